/*
 * Runs a level where tilting drops a battery, which goes into a box that opens and closes on each
 * tap; with the battery in and the box shut, a coin in the slot unlocks a keypad built with the
 * code 911. boxRegion and keyboardButton share isBoxOpened, isBatteryPlaced and isCoinPlaced, so
 * the coin is taken and the keypad shown only once the battery sits in a closed box. In onSuccess
 * a car drives in, the flame shrinks away, the car drives off and the entry opens.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level096 extends GameScene{
    private Entry entry;
    private Sprite phone;
    private Entity battery;
    private Sprite car;
    private boolean isBatteryPlaced;
    private Sprite boxClosed;
    private Sprite boxOpened;
    private Group carGroup;
    private Sprite flame;
    private Region boxRegion;
    private boolean isBoxOpened;
    private Keyboard keyboard;
    private Region keyboardButton;
    private boolean isCoinPlaced;
    private Entity coin;
    private Sprite cover;

    public Level096(){
        levelNumber = 96;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/car_engine_starting_idle.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/car_engine_idle.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/flame.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/water_flow.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/coin_drop_in_slot.mp3");
    }

    public void create(){
        super.create();
        Background background = new Background("gfx/game/stages/10/bg.jpg");
        addActor(background);
        entry = new Entry(levelNumber, "gfx/game/stages/10/");
        entry.setPosition(122, 125, 244, 125);
        addActor(entry);

        phone = new Sprite(levelNumber, "phone.png", -11, 172, this);
        boxClosed = new Sprite(levelNumber, "box_closed.png", 34, 140, this);
        boxOpened = new Sprite(levelNumber, "box_opened.png", -13, 140, this);
        flame = new Sprite(levelNumber, "flame.png", 93, 105, this);
        battery = new Entity(levelNumber, "battery.png", 195, 410, this);
        coin = new Entity(levelNumber, "coin.png", 45, 537, this);

        carGroup = new Group();
        carGroup.setPosition(550, 0);
        addActor(carGroup);
        car = new Sprite(levelNumber, "car.png", 0, 0, carGroup);
        // Created after carGroup is added, so the cover draws over the car.
        cover = new Sprite(levelNumber, "cover.png", 60, 426, this);

        boxRegion = new Region(10, 135, 100, 100, this);

        keyboardButton = new Region(6, 255, 100, 130, this);
        keyboard = new Keyboard("911", this);
        addActor(keyboard);

        createLogic();
    }

    protected boolean checkRequirement(){
        return true;
    }

    /**
     * Timing: a 0.5 s wait, a 2 s drive from x = 550 to -300, the flame put out, a 2 s wait, a 2 s
     * drive to -900, then the group hides and the entry opens about 6.5 s in.
     */
    protected void onSuccess(){
        AudioManager.instance().playExcellent();
        AudioManager.instance().play("sfx/levels/car_engine_starting_idle.mp3");
        carGroup.setVisible(true);
        carGroup.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveTo(-300, 0, 2, Interpolation.sineOut),
                Actions.run(new Runnable() {
                    public void run() {
                        AudioManager.instance().play("sfx/levels/car_engine_idle.mp3");
                        AudioManager.instance().play("sfx/levels/flame.mp3");
                        AudioManager.instance().play("sfx/levels/water_flow.mp3");
                        // Clearing actions stops the endless flicker, which would otherwise keep
                        // rescaling the flame against the shrink to zero.
                        flame.clearActions();
                        flame.addAction(Actions.sequence(
                                Actions.scaleTo(0, 0, 2, Interpolation.swingIn),
                                Actions.hide()
                        ));
                    }
                }),
                Actions.delay(2),
                Actions.run(new Runnable() {
                    public void run() {
                        AudioManager.instance().play("sfx/levels/car_engine_idle.mp3");
                    }
                }),
                Actions.moveTo(-900, 0, 2, Interpolation.pow3In),
                Actions.hide(),
                Actions.run(new Runnable() {
                    public void run() {
                        entry.open();
                    }
                })
        ));
    }

    /**
     * Starts the flame sound when the scene appears, to go with the flame's flicker.
     */
    public void onSceneShowed(){
        AudioManager.instance().play("sfx/levels/flame.mp3");
    }

    private void createLogic(){
        isBatteryPlaced = false;
        isBoxOpened = false;
        isCoinPlaced = false;
        carGroup.setVisible(false);
        boxOpened.hide(true);
        coin.setTouchRegionSize(70, 70);
        battery.setTouchRegionSize(100, 100);
        battery.setOriginToCenter();
        // The battery cannot be picked up while stuck high up; the fall sequence below enables its
        // touch only after it lands.
        battery.touchableOff();
        // Tilted -20 degrees at rest; the fall adds 87, so it lands at 67 degrees.
        battery.setRotation(-20);

        // The origin at the bottom centre keeps the flame's base fixed while it flickers; the
        // scale swaps between (0.9, 1) and (1, 0.9) every 1.5 s, a 3 s cycle.
        flame.setOriginRelative(0.5f, 0);
        flame.setScale(0.9f, 1);
        flame.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1, 0.9f, 1.5f, Interpolation.sine),
                Actions.scaleTo(0.9f, 1, 1.5f, Interpolation.sine)
        )));

        // When Tilt runs this, the battery falls from (195, 410) to (105, 40) in 0.8 s, speeding
        // up as it goes, then becomes touchable and plays a break sound.
        new Tilt(this, new Runnable() {
            public void run() {
                VibrateManager.instance().vibrate();
                battery.addAction(
                        Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(105, 40, 0.8f, Interpolation.pow3In),
                                Actions.rotateBy(87, 0.8f, Interpolation.pow3In)
                        ),
                        Actions.touchable(Touchable.enabled),
                        Actions.run(new Runnable() {
                            public void run() {
                                AudioManager.instance().playBreak();
                            }})
                        )
                );
            }
        });

        // Each tap toggles the box, except when the battery is active and the box is open, in
        // which case the battery goes in at (17, 137). A placed battery is shown and hidden along
        // with the open box.
        boxRegion.addListener(new ClickListener(){
            public void clicked(InputEvent e, float x, float y){
                if(inventory.isActiveEntityEquals(battery) && isBoxOpened){
                    inventory.removeActiveEntity();
                    AudioManager.instance().playClick();
                    isBatteryPlaced = true;
                    self().addActor(battery, 17, 137, false);
                }
                else if(!isBoxOpened){
                    isBoxOpened = true;
                    AudioManager.instance().playClick();
                    boxOpened.show(0.3f);
                    if(isBatteryPlaced)
                        battery.show(0.3f);
                }
                else{
                    isBoxOpened = false;
                    AudioManager.instance().playClick();
                    boxOpened.hide(0.3f);
                    if(isBatteryPlaced)
                        battery.hide(0.3f);
                }
            }
        });

        // While the coin is active it is taken only when the battery is in and the box is closed;
        // otherwise it stays in the inventory. Without the coin active, the keypad opens only when
        // all three conditions hold.
        keyboardButton.addListener(new ClickListener(){
            public void clicked(InputEvent e, float x, float y){
                if(inventory.isActiveEntityEquals(coin)){
                    if(isBatteryPlaced && !isBoxOpened){
                        inventory.removeActiveEntity();
                        AudioManager.instance().play("sfx/levels/coin_drop_in_slot.mp3");
                        isCoinPlaced = true;
                    }
                }
                else if(isCoinPlaced && isBatteryPlaced && !isBoxOpened){
                    keyboard.show();
                }
            }
        });
    }
}
