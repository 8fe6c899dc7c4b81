/*
 * Runs a level where the player slides a basket and, in one continuous touch, holds a finger over
 * nine coloured balls in the repeating order 0, 1, 2 so that each ball flies into the basket. A
 * scene-wide drag listener only records whether a touch is down and where it is. Each Item polls
 * that shared state in act, times how long the touch rests on it and compares its colour index
 * with the shared targetIndex. Touching a wrong colour, or lifting the finger before every ball is
 * taken, sends the taken balls back through reset. Success needs every ball gone and the basket
 * dragged far enough right.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level089 extends GameScene {

    // region * vars

    // сущности
    private Sprite button;
    private Basket basket;
    private Entry entry;

    private Group itemsGroup;
    /**
     * Nine balls, three of each colour index. A ball that is taken or still flying has touch
     * disabled, and that is how isItemsPlaced counts it.
     */
    private Array<Item> items;

    // логика
    private Vector2 basketItemPos;

    /**
     * True only between the scene listener's touchDown and touchUp; Items ignore pos while it is
     * false.
     */
    private boolean isTouch;
    /**
     * Colour index the next ball must have. Item.act advances it and wraps 3 back to 0, so the
     * order runs 0, 1, 2, 0, 1, 2 and so on.
     */
    private int targetIndex;
    /**
     * Last touch point in scene coordinates, written by the scene drag listener and read by every
     * Item.
     */
    private Vector2 pos;
    /**
     * Seconds a touch must rest on the right ball before that ball is taken.
     */
    private float itemDelay;

    /**
     * Set when the first ball of a run is taken. reset() does nothing while it is false, so
     * touching a wrong colour or lifting the finger before any ball is taken neither plays the
     * error sound nor changes anything.
     */
    private boolean isPuzzleSequenceStarted;

    // endregion * vars

    public Level089() {

        levelNumber = 89;

        // ресурсы
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");

    }

    @Override
    public void create() {

        super.create();

        // задник
        Background bg = new Background("gfx/game/stages/09/bg.jpg");
        addActor(bg);

        // дверь
        entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
        entry.setPosition(109,120, 238, 120);
        entry.setType(Door.Type.VERTICAL);
        addActor(entry);

        // кнопка
        button = new Sprite(levelNumber, "button.png", 362,50, this);

        // шары
        itemsGroup = new Group();

        items = new Array<>();
        items.add(new Item(0, 50,450, itemsGroup));
        items.add(new Item(0, 120,300, itemsGroup));
        items.add(new Item(0, 400,350, itemsGroup));

        items.add(new Item(1, 200,470, itemsGroup));
        items.add(new Item(1, 230,360, itemsGroup));
        items.add(new Item(1, 190,80, itemsGroup));

        items.add(new Item(2, 60,120, itemsGroup));
        items.add(new Item(2, 300,200, itemsGroup));
        items.add(new Item(2, 390,470, itemsGroup));

        // корзина
        basket = new Basket(240, 50, this);

        // Added after the basket so the balls draw over it.
        addActor(itemsGroup);

        // логика
        createLogic();

        isPuzzleSequenceStarted = false;
    }

    // region * RULES

    @Override
    protected boolean checkRequirement() {
        // Dragging clamps X to 150..270, so this check accepts only basket positions from 235 to
        // 270.
        if (basket.getX() < 235) return false;// корзигна в правом положении
        return isItemsPlaced();
    }

    @Override
    protected void onSuccess() {

        AudioManager.instance().playExcellent();

        // Stops the basket from being dragged during its closing drop.
        basket.setTouchable(Touchable.disabled);
        basket.addAction(Actions.moveBy(10,-20,0.4f, Interpolation.swingIn));

        entry.open(0.5f);
    }

    /**
     * A ball counts as placed as soon as it starts flying, because its touch is disabled at that
     * moment rather than when it hides.
     */
    private boolean isItemsPlaced() {
        for (Item item : items) {
            if (item.isTouchable()) return false;
        }
        return true;
    }

    // endregion * RULES

    // region * LOGIC

    private void createLogic() {

        isTouch = false;
        targetIndex = 0;
        pos = new Vector2();
        // 0.2 seconds of hovering before a ball is taken.
        itemDelay = 1.0f/5;

        basketItemPos = new Vector2();
        // Centre of the basket in scene coordinates, where balls fly. It is recomputed on each
        // basket drag because a ball's flight target is copied into its moveTo action at the
        // moment the ball is taken.
        basketItemPos.set(basket.getX()+basket.getWidth()/2,basket.getY()+basket.getHeight()/2);

        // корзина
        DragListener basketDragListener = new DragListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                // Cancelling stops the event from bubbling to the scene-wide listener added below,
                // so grabbing the basket does not start a collecting touch.
                event.cancel();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // x is local to the basket, so adding its offset from the touch-down point keeps
                // the grab point under the finger. For example, grabbed at 40 with the finger now
                // at 55, the basket moves 15 right before the clamp.
                float newX = basket.getX() + (x-this.getTouchDownX());
                basket.setX(MathUtils.clamp(newX, 150,270));

                basketItemPos.set(basket.getX()+basket.getWidth()/2,basket.getY()+basket.getHeight()/2);
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                checkSuccess();
            }
        };
        // A one-unit tap square makes dragging start on almost any movement.
        basketDragListener.setTapSquareSize(1);
        basket.addListener(basketDragListener);

        // дракет (большой)
        DragListener dragListener = new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A new collecting touch is refused while a second finger is on the screen.
                if (Gdx.input.isTouched(1)) return false;

                isTouch = true;
                pos.set(x,y);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                isTouch = false;
                pos.set(0,0);

                // Releasing before all nine balls are taken fails the run; with all nine taken,
                // the win condition is checked instead.
                if (!isItemsPlaced()) reset();
                else checkSuccess();

                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                pos.set(x,y);
                super.drag(event, x, y, pointer);
            }
        };
        dragListener.setTapSquareSize(1);
        addListener(dragListener);
    }

    private void reset() {
        if (!isPuzzleSequenceStarted) return;
        // Cleared here so a second failure in the same touch does not repeat the error sound or
        // the reset.
        isPuzzleSequenceStarted = false;

        AudioManager.instance().playError();

        targetIndex = 0;

        for (Item item : items) {
            // Only taken or flying balls need returning; balls still in place are left as they
            // are.
            if (!item.isTouchable()) item.reset();
        }

        basket.reset();
    }

    // endregion * LOGIC

    // region * КЛАССЫ

    private class Basket extends Group {

        private Sprite basketEmpty, basketFull;
        /**
         * Opacity added to the full-basket image per ball: 1/9 with nine balls.
         */
        private float deltaAlpha;

        private Basket(float x, float y, Group parent) {

            setPosition(x,y);
            parent.addActor(this);

            basketEmpty = new Sprite(levelNumber, "basket_empty.png", 0,0, this);
            basketFull = new Sprite(levelNumber, "basket_full.png", 0,0, this);

            setSize(basketEmpty.getWidth(), basketEmpty.getHeight());

            // Starts fully transparent over the empty image; pushItem fades it in.
            basketFull.setAlpha(0);

            // items is already filled when create builds the basket, giving 1/9 here, so the
            // basket must be built after the balls.
            deltaAlpha = 1f/items.size;
        }

        private void pushItem() {

            // Balls that finished flying are hidden; the target follows their count.
            int placed = 0;
            for (Item item : items) {
                if (!item.isVisible()) placed++;
            }
            // For example, four hidden balls give 4 × 1/9 ≈ 0.44.
            float a = placed*deltaAlpha;
            // Clamped so the value never goes above fully opaque.
            a = MathUtils.clamp(a, 0,1);

            basketFull.addAction(Actions.alpha(a, 0.3f, Interpolation.sineOut));
        }

        private void reset() {
            basketFull.addAction(Actions.alpha(0,0.3f, Interpolation.sineOut));
        }

    }

    /**
     * One ball. Its position is its centre, because the sprite and the hit region are both offset
     * by half their size.
     */
    private class Item extends Group {

        private float duration;
        private Vector2 startPos;

        private final int index;
        private Region region;

        private Item(int index, float x, float y, Group parent) {

            this.index = index;
            setPosition(x,y);
            parent.addActor(this);

            // Home position that reset sends the ball back to.
            startPos = new Vector2(x,y);
            duration = 0;

            String s = "";
            if (index == 0) s = "red";
            else if (index == 1) s = "yellow";
            else if (index == 2) s = "green";

            Sprite sprite = new Sprite(levelNumber, "item_"+s+".png");
            sprite.setPosition(-sprite.getWidth()/2, -sprite.getHeight()/2);
            addActor(sprite);

            // 100 by 100 hit area centred on the ball's origin, tested in act against the shared
            // touch point.
            region = new Region(-50,-50, 100,100, this);

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playClick();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // pos is in scene coordinates and itemsGroup sits at the scene origin, so subtracting
            // the ball's position gives region-local coordinates.
            if (isTouch && isTouchable()
                    && region.contains(pos.x-getX(), pos.y-getY())
            ) {

                // A different colour under the finger fails the whole run through the scene's
                // reset.
                if (index == targetIndex) {

                    // Time accumulates only while the touch stays on this ball.
                    duration += delta;

                    if (duration > itemDelay) {

                        if (!isPuzzleSequenceStarted) isPuzzleSequenceStarted = true;

                        // Advanced at once, so the act calls of other balls in the same frame
                        // already expect the next colour.
                        targetIndex++;
                        if (targetIndex == 3) targetIndex = 0;

                        AudioManager.instance().playClick();
                        VibrateManager.instance().vibrate();

                        // Disabled immediately so this ball stops reacting and already counts as
                        // placed in isItemsPlaced.
                        setTouchable(Touchable.disabled);
                        addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.moveTo(basketItemPos.x, basketItemPos.y, 1, Interpolation.swingIn),
                                        Actions.scaleTo(0,0,1, Interpolation.pow5In)
                                ),
                                Actions.hide(),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs after the ball hides, so the basket's count of
                                        // hidden balls includes it.
                                        basket.pushItem();
                                    }
                                })
                            )
                        );
                    }
                    else {
                        // Grows while held. For example, it reaches 1.1 after 0.1 seconds and
                        // about 1.2 just before the ball is taken.
                        setScale(duration+1);
                    }
                }
                else {
                    ((Level089)self()).reset();
                }
            }
            else {
                // Moving off the ball restarts its timer and restores its size.
                duration = 0;
                // Only balls still in place are rescaled; taken balls keep their flight scale
                // animation.
                if (isTouchable()) setScale(1);
            }
        }

        public void reset() {

            // Cancels any flight to the basket, including its pushItem callback.
            clearActions();
            setVisible(true);

            // A ball that never left home is enabled at once; otherwise touch comes back only
            // after the one-second return.
            if (getX() == startPos.x && getY() == startPos.y) {
                setScale(1);
                setTouchable(Touchable.enabled);
            }
            else {
                addAction(
                        Actions.sequence(
                            Actions.parallel(
                                Actions.moveTo(startPos.x, startPos.y, 1, Interpolation.swingOut),
                                Actions.scaleTo(1, 1, 1, Interpolation.pow5Out)
                            ),
                            Actions.touchable(Touchable.enabled)
                        )
                );
            }
        }
    }

    // endregion * КЛАССЫ
}
