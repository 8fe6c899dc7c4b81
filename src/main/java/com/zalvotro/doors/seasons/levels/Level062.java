package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level062 extends GameScene {

    private Entry entry;
    private Sprite basketFruit;
    private Sprite basketVegetables;
    /**
     * Must hold only Item actors: resetItems() casts every child to Item, and checkRequirement()
     * scans the same children.
     */
    private Group itemsGroup;

    public Level062() {
        levelNumber = 62;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108f, 115f, 242f, 115f);
        basketFruit = new Sprite(levelNumber, "basket_fruit.png");
        basketVegetables = new Sprite(levelNumber, "basket_vegetables.png");

        basketFruit.setPosition(82f, 0f);
        basketVegetables.setPosition(242f, 0f);

        // Has to exist before any Item is built, because each Item adds itself to itemsGroup in
        // its constructor.
        itemsGroup = new Group();
        // Nine fruits and ten vegetables; the flag and number pick the image (for example f_3 or
        // v_10), and x, y becomes the item's start position.
        new Item(1, true, -5f, 542f);
        new Item(2, true, 210f, 523f);
        new Item(3, true, -13f, 329f);
        new Item(4, true, 339f, 543f);
        new Item(5, true, 68f, 556f);
        new Item(6, true, 128f, 165f);
        new Item(7, true, 156f, 294f);
        new Item(8, true, 416f, 186f);
        new Item(9, true, 410f, -33f);
        new Item(1, false, 301f, 148f);
        new Item(2, false, 259f, 425f);
        new Item(3, false, -14f, -17f);
        new Item(4, false, -7f, 67f);
        new Item(7, false, 159f, 436f);
        new Item(8, false, 397f, 326f);
        new Item(9, false, 408f, 443f);
        new Item(10, false, 417f, 86f);
        new Item(11, false, 270f, 337f);
        new Item(12, false, 278f, 495f);

        addActor(background);
        addActor(entry);
        addActor(basketFruit);
        addActor(basketVegetables);
        // itemsGroup is added last, so the items are drawn above the baskets.
        addActor(itemsGroup);
    }

    /**
     * True once every item is hidden, which only placeToBasket() does in this file; a wrong drop
     * shows every item again, so progress can be lost. An empty group would also return true.
     */
    @Override
    protected boolean checkRequirement() {
        boolean result = true;
        for (Actor i : itemsGroup.getChildren()) {
            if (i.isVisible()) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

    /**
     * Sends every item back, sorted ones included. Touch is off for 0.5 s, the same length as the
     * move back in reset(), so nothing can be dragged while items are still moving.
     */
    protected void resetItems() {
        itemsGroup.setTouchable(Touchable.disabled);
        for (Actor i : itemsGroup.getChildren()) {
            Item item = (Item) i;
            item.reset();
        }
        itemsGroup.addAction(Actions.delay(0.5f, Actions.touchable(Touchable.enabled)));
    }

    private class Item extends Sprite {

        /**
         * Picks both the image prefix in the constructor and the basket that counts as correct in
         * dragStop.
         */
        public boolean isFruit;
        /**
         * The spot reset() moves the item back to.
         */
        private Vector2 startPos;

        public Item(int number, boolean isFruit, float x, float y) {
            super(Level062.this.levelNumber, (isFruit ? "f_" : "v_") + number + ".png");
            this.isFruit = isFruit;
            setPosition(x, y);
            startPos = new Vector2(x, y);
            setOriginToCenter();
            // Each item picks its own duration (0.3 to 0.6 s) and two angles within ±5 degrees
            // once, and the endless loop swings between them; reset() clears all actions, so the
            // wobble stops after a reset.
            float duration = MathUtils.random(0.3f, 0.6f);
            addAction(Actions.forever(Actions.sequence(
                    Actions.rotateTo(MathUtils.random(-5f, 5f), duration, Interpolation.sine),
                    Actions.rotateTo(MathUtils.random(-5f, 5f), duration, Interpolation.sine)
            )));
            itemsGroup.addActor(this);
            addDragListener();
        }

        void addDragListener() {
            DragListener itemDragListener = new DragListener() {

                Vector2 startPos;

                {
                    startPos = getPosition();
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playClick();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // x and y are local to the item, so moving by their offset from the touch-down
                    // point keeps the grabbed spot under the pointer: grabbed at (10, 20), pointer
                    // now at (15, 18), item moves by (5, -2).
                    moveBy(x - getTouchDownX(), y - getTouchDownY());
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // The item is switched off before the hit test, so hit() returns the actor
                    // under it, not the item itself; adding getX()/getY() turns the local drop
                    // point into the parent's coordinates.
                    touchableOff();
                    Actor basket = Level062.this.hit(Item.this.getX() + x, Item.this.getY() + y, true);
                    // A correct basket returns early and leaves the item untouchable for good. A
                    // wrong basket resets every item, and any other actor resets only this one. If
                    // nothing is hit, the item stays where it was dropped. In every case but a
                    // correct drop, touch is turned back on.
                    if (basket != null) {
                        if (isFruit && basket.equals(basketFruit)) {
                            placeToBasket();
                            return;
                        } else if (!isFruit && basket.equals(basketVegetables)) {
                            placeToBasket();
                            return;
                        } else if (basket.equals(basketFruit) || basket.equals(basketVegetables)) {
                            AudioManager.instance().playError();
                            resetItems();
                        } else {
                            reset();
                        }
                    }
                    touchableOn();
                }
            };
            // A tap square of zero starts the drag on the first pointer movement.
            itemDragListener.setTapSquareSize(0);
            addListener(itemDragListener);
        }

        /**
         * The item shrinks to nothing and is hidden before checkSuccess() runs, so
         * checkRequirement() already sees it as invisible.
         */
        void placeToBasket() {
            AudioManager.instance().playExcellent();
            addAction(Actions.sequence(
                    Actions.scaleTo(0f, 0f, 0.5f, Interpolation.swingIn),
                    Actions.hide(),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Level062.this.checkSuccess();
                        }
                    })
            ));
        }

        /**
         * Clearing actions first stops any running basket animation or wobble, so the item returns
         * at full scale from wherever it is, over 0.5 s.
         */
        void reset() {
            getActions().clear();
            touchableOn();
            show();
            addAction(Actions.parallel(
                    Actions.scaleTo(1f, 1f, 0.5f, Interpolation.swingOut),
                    Actions.moveTo(startPos.x, startPos.y, 0.5f, Interpolation.swingOut)
            ));
        }
    }
}
