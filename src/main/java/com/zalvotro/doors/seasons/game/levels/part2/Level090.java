/*
 * Runs a level where mushrooms are dragged from a basket onto four stands until the stands hold 1,
 * 2, 1 and 3, after which the stands are cleared away and the door opens. The basket keeps a stack
 * of hidden Mushroom actors; a drag pops one and moves it with the finger, and on release it is
 * either pushed onto the stand under the finger or animated back into the basket stack. Clicking a
 * stand pops its top mushroom and sends it back the same way. Stand counts are stack sizes, which
 * change at once, before any animation, and every placement or removal re-checks completion
 * through tryComplete.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.g_2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.Door;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import config.AppConfig;

import audio.SoundManager;
import audio.Tracker;

import java.util.Stack;

public class Level090 extends LevelBase {
    
    /**
     * Registers the background, door textures and the two mushroom sounds with hintManager for
     * level 90.
     */
    public Level090() {
        levelId = 90;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/scissors_paper.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
    }
    
    private Entrance doorScene;
    
    // графика
    private FadeImage clock;
    private FadeImage standsImage;
    
    // игровое
    
    private Level090.Basket basket;
    private Level090.Stand[] stands;
    /**
     * Capacity of each stand and the basis of the basket's pool size; resetCompleted sets it
     * before any stand or the basket is built, since both constructors read it.
     */
    private int mushroomsPerStand;

    /**
     * Required count for each stand, matched to stands by index.
     */
    private int[] targetCounts;
    /**
     * Parent of every mushroom, so mushrooms are not children of a stand or the basket; hiding a
     * stand leaves its mushrooms visible.
     */
    private Group mushroomGroup;
    
    /**
     * Only makes the clock image ignore touches.
     */
    private void startClock() {
        clock.disableTouch();
    }

    /**
     * Mushrooms wait 0.6 seconds, then rise 600 units over one second and hide; stands vanish at
     * once, and the stands image slides 480 units left after 1.6 seconds, when the mushrooms are
     * gone.
     */
    private void hideStands() {
        SoundManager.getInstance().playExcellentSound();
        for (Level090.Stand stand : stands) {
            for (Level090.Mushroom mushroom : stand.mushrooms) {
                mushroom.addAction(Actions.sequence(
                        Actions.delay(0.6f),
                        Actions.moveBy(0, 600, 1.0f, g_2.n),
                        Actions.hide()
                ));
            }
            
            stand.setVisible(false);
        }
        standsImage.addAction(Actions.sequence(
                Actions.delay(1.6f),
                Actions.moveBy(-480, 0, 1.0f, g_2.N),
                Actions.hide()
        ));
    }
    
    @Override
    protected void onComplete() {
        // Touch is turned off first so no placement or removal can change the counts during the
        // exit; hideStands starts after 0.5 seconds and the door opens at 2 seconds.
        basket.setTouchable(Touchable.disabled);
        for (Level090.Stand stand : stands) {
            stand.setTouchable(Touchable.disabled);
        }
        
        addAction(Actions.delay(0.5f, Actions.run(() -> hideStands())));
        
        doorScene.openAfter(2f);
    }
    
    @Override
    protected boolean checkSolved() {
        // In debug builds the counts are logged, for example "1 - 2 - 1 - 3 - " for the solved
        // state.
        if (AppConfig.debug) {
            StringBuilder affs = new StringBuilder();
            for (Level090.Stand s : stands) {
                affs.append(s.getCount());
                affs.append(" - ");
            }
            Tracker.getInstance().log(affs.toString());
        }
        
        // Each stand must match exactly; holding more than its target fails just as holding fewer
        // does.
        for (int i = 0; i < stands.length; ++i) {
            if (stands[i].getCount() != targetCounts[i]) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void resetCompleted() {
        super.resetCompleted();
        
        mushroomsPerStand = 5; // общее для всех складов
        
        // background
        addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));
        
        // door
        doorScene = new Entrance(levelId, "gfx/game/stages/09/", true);
        doorScene.layout(109, 120, 407 - 169, 240 - 120);
        doorScene.setStyle(Door.DoorStyle.VERTICAL);
        addActor(doorScene);
        
        // additional
        clock = new FadeImage(levelId, "clock.png", 175, 446, this);
        standsImage = new FadeImage(levelId, "stands.png", 46, 55, this);
        
        // game content
        stands = new Level090.Stand[4];
        stands[0] = new Level090.Stand(0, 25,50, this);
        stands[1] = new Level090.Stand(1, 133, 50, this);
        stands[2] = new Level090.Stand(2, 241, 50, this);
        stands[3] = new Level090.Stand(3, 349, 50, this);
        mushroomGroup = new Group();
        
        // mushroomGroup must exist before the basket, whose constructor fills it.
        basket = new Level090.Basket(338, -75, this);
        
        // Added after the basket so carried mushrooms draw above both basket and stands; the group
        // stays at the origin, so its coordinates match the level's.
        addActor(mushroomGroup);
        
        targetCounts = new int[]{1, 2, 1, 3};
        
        startClock();
    }
    
    /**
     * Drop target holding a stack of placed mushrooms; its 100 by 450 size is the area the
     * basket's hit test can find.
     */
    private class Stand extends Group {
        public Stack<Level090.Mushroom> mushrooms;
        private float[] heightSteps;
        private int index;
        
        private Stand(int index, float x, float y, Group parent) {
            this.index = index;
            this.setPosition(x, y);
            parent.addActor(this);

            this.setSize(100, 450);

            // The debug region is made untouchable so hits inside the stand return the Stand
            // itself, which the basket's instanceof check relies on.
            Actor test = new DebugRegion(0, 0, this.getWidth(), this.getHeight());
            test.setTouchable(Touchable.disabled);
            this.addActor(test);

            // Resting height of each slot: 70 plus the slot's share of 80% of the 450 height,
            // which gives 70, 142, 214, 286 and 358 for five slots.
            heightSteps = new float[mushroomsPerStand];
            for (int i = 0; i < mushroomsPerStand; ++i) {
                heightSteps[i] = 70 + (getHeight() * 0.80f) * (( (float) i) / mushroomsPerStand);
            }
            
            mushrooms = new Stack<Level090.Mushroom>();
            
            this.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    takeMushroom();
                }
            });
        }
        
        private void returnToBasket(final Level090.Mushroom mushroom) {
            basket.returnMushroom(mushroom);
        }

        public boolean isComplete() {
            // A full stand rejects drops; the basket checks this before placeMushroom, because
            // heightSteps has no entry past the last slot.
            return this.getCount() == mushroomsPerStand;
        }

        /**
         * Does nothing on an empty stand. The top mushroom is popped at once, so getCount falls
         * before the mushroom flies to the stand's top and then back to the basket.
         */
        public void takeMushroom() {
            if (mushrooms.isEmpty()) return;
            
            SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
            
            final Level090.Mushroom mushroom = mushrooms.pop();
            
            mushroom.clearActions();
            mushroom.addAction(Actions.sequence(
                    Actions.moveTo(this.getX() + this.getWidth()/2f, this.getY() + this.getHeight() * 0.95f, 0.3f, g_2.z),
                    Actions.run(() -> returnToBasket(mushroom))
            ));
            
            tryComplete();
        }
        
        public void placeMushroom(final Level090.Mushroom mushroom) {
            SoundManager.getInstance().playSoundFile("sfx/levels/scissors_paper.mp3");
            
            // Pushed before the target height is chosen, so getCount()-1 is this mushroom's own
            // slot: the third mushroom drops to heightSteps[2], 214 above the stand's base.
            mushrooms.push(mushroom);
            
            mushroom.clearActions();
            // It first rises to the top centre at 95% of the stand's height, then drops to its
            // slot, while scaling to full size from the basket's pop-in.
            mushroom.addAction(
                Actions.parallel(
                        Actions.scaleTo(1f, 1f, 0.6f, g_2.z),
                        Actions.sequence(
                                Actions.moveTo(this.getX() + this.getWidth()/2f, this.getY() + this.getHeight() * 0.95f, 0.3f, g_2.z),
                                Actions.moveTo(this.getX() + this.getWidth()/2f, this.getY() + heightSteps[this.getCount()-1], 0.3f, g_2.x)
                        )
                )
            );
            tryComplete();
        }

        public int getCount() {
            return mushrooms.size();
        }
        
    }
    
    /**
     * Pool and drag source for all mushrooms.
     */
    private class Basket extends Group {
        private Stack<Level090.Mushroom> mushrooms;
        
        private Basket(float x, float y, Group parent) {
            this.setPosition(x, y);
            parent.addActor(this);
            
            Actor basketImage = new FadeImage(levelId, "basket.png", this);
            // Height is stretched to 1.3 times the image, enlarging the area that starts a drag.
            this.setSize(basketImage.getWidth(), basketImage.getHeight() * 1.3f);
    
            TextureRegionDrawable mushroomImage = getDrawable("mushroom.png");
        
            mushrooms = new Stack<>();
            // Enough mushrooms to fill every stand: 5 per stand times 4 stands gives 20.
            final int I_Max = mushroomsPerStand * 4;
            for (int i = 0; i < I_Max; ++i) {
                Level090.Mushroom mushroom = new Level090.Mushroom(mushroomImage);
                mushroom.setVisible(false);
                mushrooms.add(mushroom);
                mushroomGroup.addActor(mushroom);
            }
            
            DragListener dragListener = new DragListener() {
                // Mushroom carried by the current drag, or null when the pool was empty at
                // touch-down.
                Level090.Mushroom mushroom;
                
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer starts a drag, so a second finger cannot pop another
                    // mushroom.
                    if (pointer >= 1) {
                        return false;
                    }
                    
                    mushroom = removeMushroom();
                    // An empty pool, with every mushroom on a stand or still flying back, refuses
                    // the touch so no drag events follow.
                    if (mushroom == null) return false;
                    
                    SoundManager.getInstance().playClickSound();
                    
                    mushroom.clearActions();
                    // Brings the carried mushroom to the front within mushroomGroup.
                    mushroom.setZIndex(100);

                    mushroom.setScale(0);
                    mushroom.addAction(Actions.scaleTo(1f, 1f, 0.3f, g_2.O));

                    mushroom.setVisible(true);
                    // Touch coordinates are basket-local; adding the basket's position turns them
                    // into level coordinates, which mushroomGroup shares.
                    mushroom.setPosition(getX() + x, getY() + y);
                    
                    return super.touchDown(event, x, y, pointer, button);
                }
                
                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    if (mushroom == null) return;
                    // The deltas are the movement since the previous drag event, so the mushroom
                    // keeps its offset from the finger.
                    mushroom.moveBy(getDeltaX(), getDeltaY());
                }
                
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (mushroom == null) return;
                    
                    // если на весу до завершения - сразу выключаем
                    if (isDragging()) {
                        // Basket touch stays off while the drop is resolved and is switched back
                        // on below unless the level has completed.
                        setTouchable(Touchable.disabled);
                    }
                    
                    // вот тут нужно определить, куда поместить грибочек
                    // или не помещать никуда и вернуть в корзину
                    Actor a = self().hit(getX() + x, getY() + y, true);

                    // Mushrooms are untouchable, so the hit test looks through the carried one; a
                    // drop between stands or onto a full stand sends it back to the basket.
                    if (a != null && a instanceof Level090.Stand) { // нужно найти стенд
                        Level090.Stand stand = (Level090.Stand) a;
                        if (!stand.isComplete()) {
                            stand.placeMushroom(mushroom);
                        } else {
                            returnMushroom(mushroom);
                        }
                    } else { // иначе возвращаем грибочек
                        returnMushroom(mushroom);
                    }
                    
                    if (!isCompleted()) {
                        setTouchable(Touchable.enabled);
                    }
                    
                    super.touchUp(event, x, y, pointer, button);
                }
            };
            dragListener.setTapSquareSize(1);
            addListener(dragListener);
        }
        
        /**
         * Runs only when the return animation ends, so until then the mushroom cannot be drawn
         * from the pool again.
         */
        private void storeMushroom(Mushroom mushroom) {
            mushrooms.push(mushroom);
        }
        
        public Mushroom removeMushroom() {
            if (mushrooms.isEmpty()) return null;
            return mushrooms.pop();
        }
        
        /**
         * Any earlier action is cleared, then the mushroom flies to the basket's centre at 60%
         * height while shrinking to 0 over 0.5 seconds, hides and is stored back.
         */
        public void returnMushroom(final Mushroom mushroom) {
            mushroom.clearActions();
            mushroom.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(this.getX() + this.getWidth() * 0.5f, this.getY() + this.getHeight() * 0.6f, 0.5f, g_2.x),
                            Actions.scaleTo(0, 0, 0.5f, g_2.v)
                    ),
                    Actions.hide(),
                    Actions.run(() -> storeMushroom(mushroom))
            ));
        }
    }
    
    /**
     * Untouchable holder with its image centred on its position, so moves and scaling pivot on the
     * middle and hit tests pass through it.
     */
    private class Mushroom extends Group {
        private Mushroom(TextureRegionDrawable drawable) {
            this.setTouchable(Touchable.disabled);
            Actor image = new FadeImage(drawable);
            image.setPosition(-image.getWidth()/2f, -image.getHeight()/2f);
            this.addActor(image);
            
            setSize(image.getWidth(), image.getHeight());
        }
    }

}
