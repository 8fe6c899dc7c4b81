/*
 * A chained item puzzle that ends at a lock. A tilt gesture drops the first board into place and
 * frees the wrench. In the pipe region, the shovel, valve and wrench must be used in that order,
 * and the last step drains the hole and frees the key. Tapping the key makes the other two boards
 * touchable; laying them in the board region brings `placedBoards` to 3 and enables the lock.
 * Using the key on the lock plays its fall animation and then calls `checkSuccess`.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level085 extends GameScene {

    private Sprite hole;
    private Sprite holeWater;
    private Sprite hump;
    private Sprite pipe0;
    private Sprite pipe1;
    private Sprite lock;

    private Entity board0;
    private Entity board1;
    private Entity board2;
    private Entity valve;
    private Entity key;
    private Entity shovel;
    private Entity wrench;
    private Entry entry;


    private Tilt tilt;

    /**
     * Gate flags for the pipe-region steps: the shovel sets `isPipeShowed`, and the valve then
     * sets `isValvePlaced`.
     */
    private boolean isPipeShowed;
    private boolean isValvePlaced;
    /**
     * Set by clicking the key; until then, the board region ignores clicks.
     */
    private boolean isBoardTouchable;

    private Region pipeRegion;
    private Region boardRegion;

    /**
     * Counts board1 (landed by the tilt) plus board0 and board2 (placed in the board region). When
     * it reaches 3, the lock is enabled and the count is bumped to 4 so that step fires once.
     */
    private int placedBoards;

    public Level085() {
        super();
        levelNumber = 85;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/water_flow.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/shovel.mp3");
    }

    @Override
    public void create() {
        super.create();

        // background
        Background background = new Background("gfx/game/stages/09/bg.jpg");
        addActor(background);

        // entry
        entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
        entry.setPosition(109, 120, 238, 120);
        entry.setType(Door.Type.VERTICAL);
        addActor(entry);

        hole = new Sprite(levelNumber, "hole.png", 0, 0, this);
        key = new Entity(levelNumber, "key.png", 188, -16, this);
        holeWater = new Sprite(levelNumber, "hole_water.png", 0, 0, this);
        pipe1 = new Sprite(levelNumber, "pipe-1.png", 0, 0, this);
        hump = new Sprite(levelNumber, "hump.png", 0, 0, this);
        pipe0 = new Sprite(levelNumber, "pipe-0.png", 0, 40, this);
        valve = new Entity(levelNumber, "valve.png", 204 , 525, this);
        lock = new Sprite(levelNumber, "lock.png", 213 , 265, this);
        wrench = new Entity(levelNumber, "wrench.png", 0, 550, this);
        shovel = new Entity(levelNumber, "shovel.png", 435, 59, this);

        // Clickable area for laying board0 and board2: x 100..400 by y 0..150 if the arguments are
        // x, y, width, height.
        boardRegion = new Region(100, 0, 300, 150, this);
        board0 = new Entity(levelNumber, "board-0.png", 367, -18, this);
        board1 = new Entity(levelNumber, "board-1.png", -80, 560, this);
        board2 = new Entity(levelNumber, "board-2.png", 369, -24, this);


        pipeRegion = new Region(0, 0, 150, 120, this);

        createLogic();
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Removing both regions stops any further pipe or board clicks after the door opens.
        boardRegion.remove();
        pipeRegion.remove();
        entry.open();
    }


    private void createLogic() {
        isPipeShowed = false;
        isValvePlaced = false;
        isBoardTouchable = false;

        placedBoards = 0;
        board0.setOriginToCenter();
        board1.setOriginToCenter();
        board2.setOriginToCenter();

        board0.touchableOff();
        board1.touchableOff();
        board2.touchableOff();

        // Starting at -170, the tilt callback's `rotateBy(-190)` brings board1 to -360, a full
        // turn that looks level.
        board1.setRotation(-170);
        wrench.touchableOff();
        
        // An off-centre origin makes the valve spin around its hub when the wrench turns it.
        valve.setOriginRelative(0.5f, 0.58f);

        key.setOriginToCenter();
        // A larger touch region makes the small key easier to tap once it becomes touchable.
        key.setTouchRegionSize(100, 100);
        key.touchableOff();

        lock.setOriginToCenter();
        lock.setTouchRegionSize(150, 150);
        lock.touchableOff();

        // Runs once the tilt gesture is recognised. It removes the tilt detector, makes the wrench
        // collectable and drops board1 into place, counting it as a placed board when it lands.
        tilt = new Tilt(new float[]{2, -2, 2, -2, 2}, new Runnable() {
            @Override
            public void run() {
                tilt.remove();

                VibrateManager.instance().vibrate();
                AudioManager.instance().playExcellent();

                wrench.touchableOn();

                board1.addAction(Actions.sequence(
                        Actions.parallel(Actions.moveTo(70, 40, 1.5f, Interpolation.pow3In),
                                Actions.rotateBy(-190, 1.5f, Interpolation.pow3In)),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                placedBoards++;

                                AudioManager.instance().playBreak();
                                VibrateManager.instance().vibrate();
                            }
                        })
                ));
            }
        }, 2, 0);
        addActor(tilt);

        pipeRegion.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The shovel branch runs only while the pipe is still buried, so it digs once and
                // hides the hump over 0.5 s.
                if (inventory.isActiveEntityEquals(shovel) && !isPipeShowed){
                    inventory.removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/shovel.mp3");
                    isPipeShowed = true;
                    hump.hide(0.5f);
                }
                else if (inventory.isActiveEntityEquals(valve) && isPipeShowed && !isValvePlaced){
                    inventory.removeActiveEntity();

                    AudioManager.instance().playClick();
                    isValvePlaced = true;
                    self().addActor(valve, 4, 1, false);
                }
                else if (inventory.isActiveEntityEquals(wrench) && isValvePlaced){
                    inventory.removeActiveEntity();

                    AudioManager.instance().playClick();
                    AudioManager.instance().play("sfx/levels/water_flow.mp3");

                    holeWater.hide(2);
                    valve.addAction(Actions.rotateBy(-700, 2, Interpolation.sine));

                    // The key's reveal waits the same 2 s as the drain. It then moves on top,
                    // pulses to 1.4× and back, and only at the end becomes touchable.
                    key.addAction(
                            Actions.delay(2,
                                    Actions.sequence(
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AudioManager.instance().playExcellent();
                                                    key.setZIndex(100);
                                                }
                                            }),
                                            Actions.scaleTo(1.4f, 1.4f, 0.3f, Interpolation.sineOut),
                                            Actions.scaleTo(1, 1, 0.3f, Interpolation.sineIn),
                                            Actions.touchable(Touchable.enabled)
                                    )
                            )
                    );
                }

            }
        });

        // Inserted at index 0 so this runs before any listeners already on the key. Touching the
        // key is what unlocks board0 and board2 for pickup and placement.
        key.insertListener(0, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                isBoardTouchable = true;
                board0.touchableOn();
                board2.touchableOn();
            }
        });

        boardRegion.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (isBoardTouchable){

                    // Only the active inventory item is compared, so one click places at most one
                    // board.
                    if (inventory.isActiveEntityEquals(board0)){
                        inventory.removeActiveEntity();

                        AudioManager.instance().playClick();

                        placedBoards++;
                        addActor(board0, 70, -30, false);
                    }
                    else if (inventory.isActiveEntityEquals(board2)){
                        inventory.removeActiveEntity();

                        AudioManager.instance().playClick();

                        placedBoards++;
                        addActor(board2, 70, 5, false);

                        // If board2 is the last board placed, it takes board0's z-index, which
                        // changes how the two boards overlap.
                        if (placedBoards == 3){
                            board2.setZIndex(board0.getZIndex());
                        }
                    }

                    // This is checked after either placement branch, so the lock is enabled no
                    // matter which board comes last.
                    if (placedBoards == 3){
                        placedBoards++;

                        AudioManager.instance().playExcellent();

                        lock.touchableOn();
                    }
                }

            }
        });

        // The action fires only when the key is used on the lock; the lock is touchable only after
        // all three boards are placed.
        lock.addListener(new InventoryListener(key) {
            @Override
            protected void onAction() {
                AudioManager.instance().playLockOpening();

                // Touch is turned off at once so the lock can't be triggered again while it falls.
                lock.touchableOff();
                lock.setZIndex(100);
                // The lock swings down to y 30 and rotates to -60 degrees over 0.7 s;
                // `checkSuccess` runs only after it lands.
                lock.addAction(
                        Actions.sequence(
                                Actions.parallel(
                                        Actions.moveTo(lock.getX()+10, 30, 0.7f, Interpolation.swingIn),
                                        Actions.rotateTo(-60, 0.7f, Interpolation.swingIn)
                                ),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().playBreak();
                                        VibrateManager.instance().vibrate();
                                        
                                        checkSuccess();
                                    }
                                })
                        )
                );
            }
        });

    }
}
