/*
 * Builds a drag-and-drop puzzle level where eleven item images lie around a box. The level is
 * solved once every start-side ("0_") item has been dropped on the box and no other item has.
 * resetCompleted creates itemGroup before the items, because each Item adds itself to it in its
 * constructor. Each Item's drag listener hit-tests the drop point against the handle region. A hit
 * hands the item to Box.addItem, which shrinks it and calls tryComplete; a miss animates it back
 * home. Tapping a placed item takes it out again, and onComplete locks input and opens the box and
 * room.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import app.assets2.AssetType;
import audio.SoundManager;

import b1.g_2;
import b1.n_2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import i1.c_2;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;

public class Level070 extends LevelBase {

    private Entrance room;
    private FadeImage hint;
    private Box box;
    /**
     * Invisible drop target over the box; dragStop compares the hit actor against it, and
     * onComplete removes it.
     */
    private DebugRegion handle;
    private Group itemGroup;

    public Level070() {
        levelId = 70;

        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        assets.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    /**
     * Runs last in resetCompleted, once every actor exists.
     */
    private void setupInput() {
        hint.disableTouch();
        hint.hide();

        handle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        handle.remove();

        // Disable touch
        box.setTouchable(Touchable.disabled);
        // Turning off the whole group stops any item being dragged or tapped out of the box while
        // the closing animations run.
        itemGroup.setTouchable(Touchable.disabled);
        box.showOpened();

        // Open the entrance
        box.addAction(sequence(
                delay(0.5f), Actions.moveBy(0, -40, 0.8f, g_2.N),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only after the 0.5 s delay and the 0.8 s, 40-pixel drop of the box,
                        // so the door opens 1.3 s after completion.
                        room.open();
                    }
                })
        ));

        // Fade-out items
        for (Item item : box.items) {
            item.addAction(alpha(0, 0.4f, g_2.y));
        }
    }

    @Override
    protected boolean checkSolved() {
        // Every child of itemGroup is an Item, so the cast holds. With five start-side items and
        // six others, solved means exactly those five are placed. A missing start-side item or any
        // placed other item fails at once.
        Item item;
        for (Actor tmp : itemGroup.getChildren()) {
            item = (Item) tmp;
            if (item.startSide && !item.placed) {
                return false;
            }
            if (!item.startSide && item.placed) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage background = new BackgroundImage("gfx/game/stages/07/bg.jpg");
        room = new Entrance(levelId, "gfx/game/stages/07/");
        room.layout(108, 115, 242, 115);
        hint = new FadeImage(levelId, "hint.png");
        box = new Box();
        // Must exist before the Item constructors below, which add themselves to it and switch it
        // off in dragStop.
        itemGroup = new Group();

        // Create items
        new Item(0, true, 236, 250);
        // "0_" and "1_" images share ids, so the id alone does not decide whether an item belongs
        // in the box; the flag does.
        new Item(1, true, 358, 49);
        new Item(2, true, -31, 85);
        new Item(3, true, 121, 485);
        new Item(4, true, 94, -5);
        new Item(0, false, 5, 472);
        new Item(1, false, 32, 285);
        new Item(2, false, 365, 507);
        new Item(3, false, -13, -14);
        new Item(4, false, 401, -12);
        new Item(5, false, 390, 259);

        hint.setPosition(229, 151);
        box.setPosition(130, 30);
        handle = new DebugRegion(130, 40, 220, 150);

        // Add order sets draw and hit order: items sit above the handle, which is why dragStop
        // must turn itemGroup off to reach the handle beneath a dropped item.
        addActor(background);
        addActor(room);
        addActor(box);
        addActor(handle);
        addActor(itemGroup);
        addActor(hint);
        setupInput();
    }

    /**
     * The startSide flag says whether the item must end in the box and placed says whether it is
     * there now; checkSolved compares the two.
     */
    private class Item extends FadeImage {

        private n_2 home;
        public boolean placed;
        public boolean startSide;

        public Item(int id, boolean start, float x, float y) {
            super(levelId, (start ? "0_" : "1_") + id + ".png");
            startSide = start;
            setPosition(x, y);
            centerOrigin();
            itemGroup.addActor(this);

            getScreenState().add(this).setScale(2.0f).draggable().animate();
            // Captured after the position is set, so reset returns the item to the coordinates
            // given to the constructor.
            home = getPosition();
            addListener(createDragListener());
        }

        /**
         * Touch stays off during the 0.3 s scale-and-move back and is restored only by the final
         * action, so the item cannot be grabbed mid-animation.
         */
        private void reset() {
            placed = false;
            disableTouch();
            addAction(sequence(
                    parallel(
                            scaleTo(1, 1, 0.3f, g_2.O),
                            moveTo(home.b, home.c, 0.3f, g_2.O)
                    ),
                    touchable(Touchable.enabled)
            ));
        }

        DragListener createDragListener() {
            DragListener listener = new DragListener() {
                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // Moving by the offset from the grab point keeps the same spot of the image
                    // under the finger.
                    moveBy(x - getTouchDownX(), y - getTouchDownY());
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // The item and its group are turned off so the hit test falls through to the
                    // handle or whatever lies below. The group comes back on right after, but the
                    // item stays off until reset or addItem re-enables it.
                    disableTouch();
                    itemGroup.setTouchable(Touchable.disabled);
                    Actor actor = Level070.this.hit(getX() + x, getY() + y, true);
                    itemGroup.setTouchable(Touchable.enabled);
                    if (handle.equals(actor)) {
                        placed = true;
                        box.addItem(Item.this);
                    } else {
                        Item.this.reset();
                    }
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClickSound();
                    // Returning true without super claims the touch but starts no drag, so tapping
                    // a placed item only sends it home. tryComplete then re-checks.
                    if (placed) {
                        box.items.n(Item.this, false);
                        Item.this.reset();
                        tryComplete();
                        return true;
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            };
            // A 1-pixel tap square makes almost any movement start a drag.
            listener.setTapSquareSize(1);
            return listener;
        }
    }

    private class Box extends Group {

        private FadeImage openedImage;
        private FadeImage closedImage;
        private c_2<Item> items;

        public void showOpened() {
            openedImage.crossFadeTo(closedImage, 0.5f);
        }

        /**
         * tryComplete runs only after the 0.5 s shrink to 40 % and touch re-enable, and dragStop
         * has already set placed, so checkSolved sees the new state.
         */
        public void addItem(final Item item) {
            SoundManager.getInstance().playExcellentSound();
            items.a(item);
            item.addAction(sequence(
                scaleTo(0.4f, 0.4f, 0.5f, g_2.N), touchable(Touchable.enabled),
                run(new Runnable() {
                    @Override
                    public void run() {
                        tryComplete();
                    }
                })
            ));
        }

        /**
         * openedImage is added second and draws on top; neither image takes touches, leaving drops
         * to the handle region.
         */
        private Box() {
            closedImage = new FadeImage(levelId, "box_closed.png");
            openedImage = new FadeImage(levelId, "box_opened.png");
            closedImage.setPosition(0, 0);
            openedImage.setPosition(0, 0);
            addActor(closedImage);
            addActor(openedImage);
            closedImage.disableTouch();
            openedImage.disableTouch();
            items = new c_2<Item>();
        }
    }

}
