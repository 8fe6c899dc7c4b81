/*
 * Runs a level where nine coloured items (three each of colours 0, 1 and 2, drawn red, yellow and
 * green) must go into a basket in the repeating order red, yellow, green before the door opens. An
 * item is sent either by touching it, handled in onItemClicked, or by holding a level-wide drag on
 * it longer than holdTime, handled in each Item's act. Both paths share nextColor, the basket
 * anchor and the finished flags. A wrong colour calls reset, which sends collected items back to
 * their origins and fades the basket fill out. The basket can be dragged sideways, and checkSolved
 * needs it at x 235 or more with every item finished.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.g_2;
import b1.h_2;
import b1.n_2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.Callback;
import app.scene3.DebugRegion;
import app.scene3.Door;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;
import audio.VibrationManager;

import i1.c_2;

import tween.ActorActionEffect;

public class Level089 extends LevelBase {
    
    /**
     * Registers the stage background, both door textures and the whoosh sound with hintManager;
     * levelId is later passed to every FadeImage created for this level.
     */
    public Level089() {
        levelId = 89;
        
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/whoosh.mp3");
    }
    
    private Entrance doorScene;
    private FadeImage button;
    private Level089.Basket basket;
    
    // игровые элементы
    private c_2<Level089.Item> items;
    private Group itemGroup;
    /**
     * True only between touch-down and touch-up of the level-wide drag listener; each Item's act
     * checks it before testing the drag point.
     */
    private boolean dragging;
    /**
     * Last drag point seen by the level's listener, set through p(0, 0) again on touch-up.
     */
    private n_2 dragPosition;
    /**
     * Seconds a drag must rest on an item before it is collected; each Item compares its own
     * accumulator against this value.
     */
    private float holdTime;
    /**
     * Colour the next collected item must have; it advances 0, 1, 2 and wraps back to 0.
     */
    private int nextColor;
    
    // проверка результата
    private boolean sequenceStarted;
    
    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        basket.setTouchable(Touchable.disabled);
        basket.slideAway();
        doorScene.openAfter(0.5f);
    }
    
    @Override
    protected boolean checkSolved() {
        // The basket starts at x 240, so this passes unless the basket has been dragged left of
        // 235.
        if (basket.getX() < 235f) {
            return false;
        }
        
        if (!allItemsFinished()) return false;
        
        return true;
    }
    
    /**
     * Returns false at the first unfinished item; an item becomes finished only when its flight
     * into the basket ends, not when it is picked.
     */
    private boolean allItemsFinished() {
        for (Level089.Item item : items) {
            if (!item.finished) {
                return false;
            }
        }
        return true;
    }
    
    private static void playWhoosh() {
        SoundManager.getInstance().playSoundFile("sfx/levels/whoosh.mp3");
    }
    
    /**
     * Last step of a tapped item's flight; updateFill recounts every finished flag, so the order
     * in which flights end does not matter.
     */
    private void finishItem(final Level089.Item item) {
        item.finished = true;
        basket.updateFill();
    }
    
    /**
     * Runs on a wrong colour. Only untouchable items are reset, which covers items already
     * collected and those still flying; clearing their actions drops the pending finish step, so a
     * reset mid-flight never marks an item finished.
     */
    private void reset() {
        sequenceStarted = false;
        SoundManager.getInstance().playErrorSound();
        
        nextColor = 0;
        
        for (Level089.Item item : items) {
            if (!item.isTouchable()) {
                item.reset();
            }
        }
        
        basket.reset();
    }
    
    /**
     * Installs the listener behind the hold path: it records whether a drag is active and where,
     * and each Item polls that state every frame in act.
     */
    private void setupDragListener() {
        dragging = false;
        nextColor = 0;
        
        dragPosition = new n_2();
        
        holdTime = 0.2f;
        
        DragListener dragListener = new DragListener() {
            public void drag(InputEvent event, float x, float y, int pointer) {
                dragPosition.p(x, y);
                super.drag(event, x, y, pointer);
            }
            
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (e0.i.d.l(1)) {
                    return false;
                }
                
                dragging = true;
                dragPosition.p(x, y);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                dragging = false;
                dragPosition.p(0, 0);
                super.touchUp(event, x, y, pointer, button);
            }
        };
        // A tap square of 1 makes nearly any finger movement count as a drag rather than a tap.
        dragListener.setTapSquareSize(1);
        addListener(dragListener);
    }
    
    @Override
    public void resetCompleted() {
        super.resetCompleted();
        
        // background
        addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));
        
        // door
        doorScene = new Entrance(levelId, "gfx/game/stages/09/", true);
        doorScene.layout(109, 120, 407 - 169, 240 - 120);
        doorScene.setStyle(Door.DoorStyle.VERTICAL);
        addActor(doorScene);
        
        // additional
        button = new FadeImage(levelId, "button.png", 362, 50, this);
        
        // game content
        itemGroup = new Group();
        
        // Items must exist before the basket is built, because its constructor derives fillStep
        // from items.
        items = new c_2<Level089.Item>();
        items.a(new Level089.Item(0, 50, 450, itemGroup, (t) -> onItemClicked(t)));
        items.a(new Level089.Item(0, 120, 300, itemGroup, (t) -> onItemClicked(t)));
        items.a(new Level089.Item(0, 400, 350, itemGroup, (t) -> onItemClicked(t)));
        
        items.a(new Level089.Item(1, 200, 470, itemGroup, (t) -> onItemClicked(t)));
        items.a(new Level089.Item(1, 230, 360, itemGroup, (t) -> onItemClicked(t)));
        items.a(new Level089.Item(1, 190, 80, itemGroup, (t) -> onItemClicked(t)));
        
        items.a(new Level089.Item(2, 60, 120, itemGroup, (t) -> onItemClicked(t)));
        items.a(new Level089.Item(2, 300, 200, itemGroup, (t) -> onItemClicked(t)));
        items.a(new Level089.Item(2, 390, 470, itemGroup, (t) -> onItemClicked(t)));
        
        // Passing this makes the basket a child of the level; itemGroup is added afterwards, so
        // items draw above the basket.
        basket = new Level089.Basket(240, 50, this);
        getScreenState()
                .add(basket)
                .setAction(ActorActionEffect.ActionType.Move)
                .enable()
                .setDelay(2f);
        
        addActor(itemGroup);
        
        setupDragListener();
        
        sequenceStarted = false;
    }
    
    /**
     * Tap path. A match advances nextColor at once, so a quick second tap is judged against the
     * following colour while the first item is still flying; for example, with nextColor 2 a green
     * tap makes it 3, which wraps to 0. The item is disabled immediately so act and later taps
     * ignore it. This path leaves sequenceStarted unchanged.
     */
    private void onItemClicked(final Level089.Item item) {
        int c = item.color;
        if (c == nextColor) {
            nextColor++;
            if (nextColor == 3) nextColor = 0;
            
            VibrationManager.getInstance().vibrateDefault();
            item.setTouchable(Touchable.disabled);
            
            // Images are centred on the item's position, so the 1.2 pop and the shrink to 0 pivot
            // on the middle; the basket anchor is read now, so moving the basket mid-flight does
            // not redirect the item.
            item.addAction(Actions.sequence(
                    Actions.scaleTo(1.2f, 1.2f, 0.3f, g_2.z),
                    Actions.run(() -> playWhoosh()),
                    Actions.parallel(
                            Actions.moveTo(basket.anchor.b, basket.anchor.c, 1.0f, g_2.N),
                            Actions.scaleTo(0, 0, 1.0f, g_2.v)
                    ),
                    Actions.hide(),
                    Actions.run(() -> finishItem(item))
            ));
        } else {
            // Any wrong colour, including a first touch on a yellow or green item, restarts the
            // sequence with the error sound.
            reset();
        }
    }
    
    /**
     * One collectible: a coloured image centred on the item's position, a fixed hit box for the
     * hold path and a touch listener for the tap path; origin is where reset sends it back.
     */
    private class Item extends Group {
        private final int color;
        private n_2 origin;
        private boolean finished;
        /**
         * Time the drag has rested on this item, separate from the level's threshold of the same
         * name.
         */
        private float holdTime;
        private DebugRegion hitArea;
        
        private Item(final int color, float x, float y, Group parent, final Callback<Level089.Item> callback) {
            this.color = color;
            this.setPosition(x, y);
            parent.addActor(this);
            
            origin = new n_2(x, y);
            holdTime = 0;
            
            String colorStr = "";
            if (color == 0) {
                colorStr = "red";
            } else if (color == 1) {
                colorStr = "yellow";
            } else if (color == 2) {
                colorStr = "green";
            }
            
            Actor shape = new FadeImage(levelId, "item_" + colorStr + ".png");
            // Negative half-size offsets centre the image on the item's origin, which makes scale
            // actions pivot on the middle.
            shape.setPosition(-shape.getWidth()/2f, -shape.getHeight()/2f);
            addActor(shape);
    
            // Box reaching 50 units each way from the item's centre; act tests the drag point
            // against it.
            hitArea = new DebugRegion(-50, -50, 100, 100, this);
            
            this.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float px, float py, int pointer, int button) {
                    SoundManager.getInstance().playClickSound();
                    callback.call(Level089.Item.this);
                    
                    return super.touchDown(event, px, py, pointer, button);
                }
            });
        }
        
        /**
         * Hold-path counterpart of finishItem, run when the flight ends.
         */
        private void finishAtBasket() {
            finished = true;
            basket.updateFill();
        }
        
        @Override
        public void act(float delta) {
            super.act(delta);
    
            // With no active drag, an already disabled item, or the drag point (dragPosition
            // shifted by this item's position) outside the hit box, the timer restarts. Scale is
            // restored only on touchable items, so a flight's scale tween is not overwritten.
            if (!dragging || !isTouchable() || !hitArea.containsPoint(dragPosition.b - getX(), dragPosition.c - getY())) {
                holdTime = 0;
                if (isTouchable()) setScale(1);
                return;
            }
    
            // Hold path, matching colour: the timer grows by delta and the item swells to 1 +
            // holdTime. At a delta near 0.0167, 0.2 is first exceeded on the 13th frame, when the
            // item has reached about the 1.2 scale the tap path pops to.
            if (color == nextColor) {
                holdTime += delta;
                if (holdTime > Level089.this.holdTime) {
                    
                    // Only this path sets sequenceStarted, so a drag over a wrong colour causes a
                    // reset only after at least one item has been held into the basket.
                    if (!sequenceStarted) {
                        sequenceStarted = true;
                    }
    
                    nextColor++;
                    if (nextColor == 3) nextColor = 0;
                    
                    SoundManager.getInstance().playSoundFile("sfx/levels/whoosh.mp3");
                    VibrationManager.getInstance().vibrateDefault();
                    
                    setTouchable(Touchable.disabled);
                    
                    // No pop step here, because the hold has already grown the item.
                    addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(basket.anchor.b, basket.anchor.c, 1.0f, g_2.N),
                                    Actions.scaleTo(0, 0, 1.0f, g_2.v)
                            ),
                            Actions.hide(),
                            Actions.run(() -> finishAtBasket())
                    ));
                    
                } else {
                    setScale(1 + holdTime);
                }
            } else {
                // reset clears sequenceStarted, so lingering on a wrong item resets once rather
                // than every frame.
                if (sequenceStarted) {
                    ((Level089) Level089.this.self()).reset();
                }
            }
        }
        
        /**
         * Clearing actions cancels any flight and its pending finish step. An item already at its
         * origin is re-enabled at once; otherwise it glides back over one second and becomes
         * touchable only at the end, so it cannot be picked while returning.
         */
        public void reset() {
            clearActions();
            setVisible(true);
            finished = false;
            
            // если уже стоит на своей позиции
            if (getX() == origin.b && getY() == origin.c) {
                setScale(1);
                setTouchable(Touchable.enabled);
            } else {
                addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.moveTo(origin.b, origin.c, 1.0f, g_2.O),
                                Actions.scaleTo(1, 1, 1.0f, g_2.w)
                        ),
                        Actions.touchable(Touchable.enabled)
                ));
            }
        }
    
    }
    
    /**
     * Draggable basket that shows progress by fading a full image in over an empty one; anchor is
     * its centre, the point items fly to.
     */
    private class Basket extends Group {
        private FadeImage emptyImage;
        private FadeImage fullImage;
        /**
         * Opacity added per finished item, derived from items when the basket is built.
         */
        private float fillStep;
        private n_2 anchor;
        
        private Basket(float x, float y, Group parent) {
            this.setPosition(x, y);
            parent.addActor(this);
            
            emptyImage = new FadeImage(levelId, "basket_empty.png", 0, 0, this);
            fullImage = new FadeImage(levelId, "basket_full.png", 0, 0, this);
            setSize(emptyImage.getWidth(), emptyImage.getHeight());
            fullImage.setAlpha(0);
            
            fillStep = 1.0f/items.c;
            
            setupDrag();
        }
        
        private void setupDrag() {
            anchor = new n_2();
            // Computed after the constructor has sized the basket, so it gives the centre of the
            // basket image.
            anchor.p(getX() + getWidth()/2f, getY() + getHeight()/2f);
            
            DragListener listener = new DragListener() {
                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // x and the touch-down point are both basket-local, so their difference is how
                    // far the finger moved; the new x goes through h_2.b with 150 and 270, and the
                    // anchor is recomputed so later flights aim at the new centre.
                    float newX = getX() + (x - this.getTouchDownX());
                    setX(h_2.b(newX, 150, 270));
                    anchor.p(getX() + getWidth()/2f, getY() + getHeight()/2f);
                }
                
                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // Releasing the basket re-checks completion, since its position is part of the
                    // solved condition.
                    tryComplete();
                    super.dragStop(event, x, y, pointer);
                }
    
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClickSound();
                    // Cancelling stops the touch from bubbling up to the level's drag listener, so
                    // moving the basket never counts as dragging over items.
                    event.cancel();
                    return super.touchDown(event, x, y, pointer, button);
                }
            };
            listener.setTapSquareSize(1);
            
            addListener(listener);
        }
        
        /**
         * Only fades the full image out; the items themselves are reset by the level.
         */
        private void reset() {
            fullImage.addAction(Actions.alpha(0, 0.3f, g_2.z));
        }
        
        /**
         * Recounts finished items instead of adding one step, so repeated calls give the same
         * opacity; the sum goes through h_2.b with 0 and 1 before the 0.3 second fade, and then
         * completion is re-checked.
         */
        private void updateFill() {
            float fullAlpha = 0;
            for (Level089.Item item : items) {
                if (item.finished) fullAlpha += fillStep;
            }
            fullAlpha = h_2.b(fullAlpha, 0, 1);
            fullImage.addAction(Actions.alpha(fullAlpha, 0.3f, g_2.z));
            tryComplete();
        }
        
        /**
         * Called from onComplete: blocks further dragging and nudges the basket 5 right and 20
         * down.
         */
        public void slideAway() {
            this.setTouchable(Touchable.disabled);
            this.addAction(Actions.moveBy(5, -20, 0.4f, g_2.N));
        }
    }

}
