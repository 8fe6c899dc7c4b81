/*
 * Runs a sorting puzzle: each fruit and vegetable Item wobbles in place and can be dragged, and
 * dropping it on its own basket shrinks it away. Dropping it on the wrong basket plays an error,
 * and resetItems returns every item to its start, including the ones already sorted. The level is
 * solved when no item in itemGroup is visible, which tryComplete checks after each shrink ends.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static math.Easing.*;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;

import math.MathUtil;
import math.Point;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import tween.ActorActionEffect;

public class Level062 extends LevelBase {

    private Entrance entrance;
    private Group itemGroup;
    private FadeImage fruitBasket, vegBasket;

    public Level062() {
        levelId = 62;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    protected void onComplete() {
        entrance.open();
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage("gfx/game/stages/07/bg.jpg");
        entrance = new Entrance(levelId, "gfx/game/stages/07/");
        entrance.layout(108, 115, 242, 115);

        fruitBasket = new FadeImage(levelId, "basket_fruit.png");
        vegBasket = new FadeImage(levelId, "basket_vegetables.png");

        fruitBasket.setPosition(82, 0);
        vegBasket.setPosition(242, 0);

        // Each Item adds itself to this group in its constructor, so the group must exist before
        // the bare new Item statements below run.
        itemGroup = new Group();

        // index, is fruit, x, y
        new Item(1, true, -5, 542);
        new Item(2, true, 210, 523);
        new Item(3, true, -13, 329);
        new Item(4, true, 339, 543);
        new Item(5, true, 68, 556);
        new Item(6, true, 128, 165);
        new Item(7, true, 156, 294);
        new Item(8, true, 416, 186);
        new Item(9, true, 410, -33);

        // Vegetable indices 5 and 6 are not used, which gives nine fruits and ten vegetables.
        new Item(1, false, 301, 148);
        new Item(2, false, 259, 425);
        new Item(3, false, -14, -17);
        new Item(4, false, -7, 67);
        new Item(7, false, 159, 436);
        new Item(8, false, 397, 326);
        new Item(9, false, 408, 443);
        new Item(10, false, 417, 86);
        new Item(11, false, 270, 337);
        new Item(12, false, 278, 495);


        addActor(bg);
        addActor(entrance);
        addActor(fruitBasket);
        addActor(vegBasket);
        addActor(itemGroup);
    }

    @Override
    protected boolean checkSolved() {
        // Solved only when every item is hidden, which in this code only a finished dismiss does;
        // an empty group counts as solved.
        for (Actor child : itemGroup.getChildren()) {
            if (child.isVisible()) return false;
        }

        return true;
    }

    /**
     * Locks the group for 0.5 s, the length of each item's return animation, so nothing can be
     * grabbed while items fly back.
     */
    protected void resetItems() {
        itemGroup.setTouchable(Touchable.disabled);

        for (Actor child : itemGroup.getChildren()) {
            ((Item) child).reset();
        }

        itemGroup.addAction(delay(0.5f, touchable(Touchable.enabled)));
    }

    private class Item extends FadeImage {

        public boolean fruit;
        private Point origin;
        private Action pendingAction;

        public Item(int index, boolean fruit, float x, float y) {
            // The texture name is built from the kind and the index; fruit 3, for example, loads
            // f_3.png.
            super(levelId, (fruit ? "f_" : "v_") + index + ".png");

            this.fruit = fruit;

            setPosition(x, y);

            origin = new Point(x, y);

            centerOrigin();

            // Each item wobbles forever between two random angles within 5 degrees either way, at
            // its own random pace of 0.3 to 0.6 s per swing.
            float duration = MathUtil.randomFloat(0.3f, 0.6f);
            float smin = -5, smax = 5;

            addAction(forever(sequence(rotateTo(MathUtil.randomFloat(smin, smax), duration, EASE_IN_OUT),
                    rotateTo(MathUtil.randomFloat(smin, smax), duration, EASE_IN_OUT))));

            itemGroup.addActor(this);

            getScreenState().add(this).setType(ActorActionEffect.Type.Move).enable().setOffset(-5);

            addDragListener();
        }

        private void checkComplete() {
            tryComplete();
        }

        void addDragListener() {
            final DragListener dl = new DragListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClickSound();

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // x and y are local to the item, which moves with the pointer, so shifting by
                    // their distance from the touch-down point keeps the grabbed spot under the
                    // finger.
                    moveBy(x - getTouchDownX(), y - getTouchDownY());
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // Turning off the item's touch first lets the hit test below see through it to
                    // whatever lies beneath.
                    Item.this.disableTouch();

                    // hit-test in level coordinates to find the basket under the item
                    Actor target = Level062.this.hit(getX() + x, getY() + y, true);

                    // A match shrinks the item away and a wrong basket resets every item; anything
                    // else, such as another item or empty space, sends only this item home.
                    if (target != null) {
                        if (fruit && target.equals(fruitBasket)) {
                            dismiss();
                            return;
                        } else if (!fruit && target.equals(vegBasket)) {
                            dismiss();
                            return;
                        } else {
                            if (target.equals(fruitBasket) || target.equals(vegBasket)) {
                                SoundManager.getInstance().playErrorSound();
                                resetItems();
                                return;
                            }
                        }
                    }

                    Item.this.reset();
                }
            };

            // A zero tap square means any movement at all counts as a drag.
            dl.setTapSquareSize(0);
            addListener(dl);
        }

        void dismiss() {
            SoundManager.getInstance().playExcellentSound();

            // The action is kept so reset can cancel a shrink still in progress; checkComplete
            // runs only after the item is hidden.
            addAction(pendingAction = sequence(
                    scaleTo(0, 0, 0.5f, EASE_IN_BACK),
                    Actions.hide(),
                    run(this::checkComplete)
            ));
        }

        void reset() {
            // Removes the saved action only while it still reports an actor, that is, while it has
            // not finished and been detached.
            if (pendingAction != null && pendingAction.getActor() != null) {
                removeAction(pendingAction);
            }

            show();
            enableTouch();

            // Undoes a dismiss or a failed drop: the item reappears, takes touches again and
            // glides back to its start at full size over 0.5 s.
            addAction(parallel(
                    scaleTo(1, 1, 0.5f, EASE_OUT_QUAD),
                    moveTo(origin.x, origin.y, 0.5f, EASE_OUT_QUAD)
            ));
        }
    }
}
