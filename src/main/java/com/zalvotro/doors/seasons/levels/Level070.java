/*
 * Runs a sorting puzzle in which eleven draggable item sprites, five marked right and six wrong,
 * are dropped into a box, and the door opens only when the box holds exactly the right ones. Each
 * Item handles its own drag. On release it hit-tests the scene under itself and either hands
 * itself to Box.place, which shrinks it and calls checkSuccess, or animates back to its start.
 * Tapping a placed item takes it out of the box's list and returns it home. checkRequirement reads
 * the flags of every child of itemsGroup, and onSuccess locks input, closes and lowers the box,
 * then opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level070 extends GameScene {

    private Entry entry;
    private Group itemsGroup;
    private Sprite hint;
    /**
     * Keeps its own list of placed items, while the items themselves stay children of itemsGroup
     * the whole time.
     */
    private Box box;
    /**
     * Invisible drop target: a release counts as a placement only when the hit test returns this
     * region.
     */
    private Region boxRegion;

    public Level070() {
        levelNumber = 70;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }

    @Override
    public void create() {
        super.create();

        Actor bg = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108, 115, 242, 115);

        hint = new Sprite(levelNumber, "hint.png");
        box = new Box();
        // Must exist before the Item constructors below run, because each Item adds itself to this
        // group rather than to the scene.
        itemsGroup = new Group();

        // Create items
        new Item(0, true, 236, 250);
        new Item(1, true, 358, 49);
        new Item(2, true, -31, 85);
        new Item(3, true, 121, 485);
        new Item(4, true, 94, -5);

        // Wrong items load 1_<index>.png, so Item(3, false, ...) uses 1_3.png while Item(3, true,
        // ...) uses 0_3.png, and indices repeat across the two sets.
        new Item(0, false, 5, 472);
        new Item(1, false, 32, 285);
        new Item(2, false, 365, 507);
        new Item(3, false, -13, -14);
        new Item(4, false, 401, -12);
        new Item(5, false, 390, 259);

        hint.setPosition(229, 151);
        box.setPosition(130, 30);
        boxRegion = new Region(130, 40, 220, 150);

        // Add order sets drawing and hit priority: itemsGroup sits above boxRegion, so items cover
        // the drop area and are hit first, which is why dragStop makes the group untouchable while
        // it probes; the hint goes on top.
        addActor(bg);
        addActor(entry);
        addActor(box);
        addActor(boxRegion);
        addActor(itemsGroup);
        addActor(hint);

        createLogic();
    }

    private void createLogic() {
        // The hint stays hidden and ignores touches, so it cannot block drags over it.
        hint.touchableOff();
        hint.hide();

        boxRegion.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        // Every item is checked, placed or not, and a right item outside the box or a wrong one
        // inside fails. Example: all five 0_ items placed and none of the 1_ items gives true, and
        // adding 1_2 makes it false.
        for (Actor actor: itemsGroup.getChildren()) {
            if ((((Item) actor).isRight && !((Item) actor).isPlaced) || (!((Item) actor).isRight && ((Item) actor).isPlaced)) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // Removing the drop target and disabling both groups stops any further placing or tapping
        // out while the ending plays.
        boxRegion.remove();

        box.setTouchable(Touchable.disabled);
        itemsGroup.setTouchable(Touchable.disabled);
        box.close();

        Action act1 = Actions.moveBy(0, -40, 0.8f, Interpolation.swingIn);

        Action act2 = Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        });

        Action act0_5 = Actions.delay(0.5f);

        // The box waits 0.5 s, sinks 40 px over 0.8 s, then opens the entry. The items are not its
        // children and would not move with it, so they fade out over 0.4 s before the drop starts.
        box.addAction(Actions.sequence(act0_5, act1, act2));

        for (Item item : box.items) {
            item.addAction((Actions.alpha(0, 0.4f, Interpolation.sineIn)));
        }
    }

    // ------------------------------------------------------------------------
    // Box
    // ------------------------------------------------------------------------

    private class Box extends Group {

        private Sprite boxClosed, boxOpened;
        private Array<Item>items;

        private Box() {
            boxClosed = new Sprite(levelNumber, "box_closed.png");
            boxOpened = new Sprite(levelNumber, "box_opened.png");

            boxClosed.setPosition(0, 0);
            boxOpened.setPosition(0, 0);

            addActor(boxClosed);
            // The opened image is added last, so it draws over the closed one until close swaps
            // them.
            addActor(boxOpened);

            boxClosed.touchableOff();
            boxOpened.touchableOff();

            items = new Array<>();
        }

        public void place (final Item item) {
            AudioManager.instance().playExcellent();

            items.add(item);

            Action act02 = Actions.touchable(Touchable.enabled);

            Action act1_1 = Actions.scaleTo(0.4f, 0.4f, 0.5f, Interpolation.swingIn);
            Action run = Actions.run(new Runnable() {
                @Override
                public void run() {
                    checkSuccess();
                }
            });

            // Touch stays off from dragStop until the 0.5 s shrink ends, so the item cannot be
            // grabbed mid-animation, and checkSuccess runs only once the item has settled.
            item.addAction(Actions.sequence(act1_1, act02, run));
        }

        public void close() {
            boxOpened.change(boxClosed, 0.5f);
        }
    }

    // ------------------------------------------------------------------------
    // Item
    // ------------------------------------------------------------------------

    private class Item extends Sprite {

        private Vector2 startPos;
        public boolean isRight;
        public boolean isPlaced;

        public Item(int index, boolean isRight, float x, float y) {
            super(levelNumber, (isRight?"0_":"1_") + index + ".png");

            this.isRight = isRight;

            setPosition(x, y);
            // A centred origin makes the 0.4 scale in Box.place and the return to 1 in reset
            // shrink and grow around the middle.
            setOriginToCenter();

            Level070.this.itemsGroup.addActor(this);

            // Taken after setPosition, so reset slides the item back to where it was created.
            startPos = getPosition();

            addDragListener();
        }

        void addDragListener() {
            addListener(new DragListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().playClick();

                    // A placed item is not dragged again: it leaves the box list, animates home
                    // and triggers a recheck. Returning true without calling super consumes the
                    // touch but leaves DragListener untracked, so no drag events follow.
                    if (isPlaced) {
                        box.items.removeValue(Item.this, false);
                        reset();
                        checkSuccess();
                        return true;
                    }

                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    // x and y are relative to the item, which moves with each call, so their
                    // offset from the touch-down point is the distance still to cover; for
                    // example, grabbed at 20 with the pointer now at 35, it moves 15.
                    moveBy(x - getTouchDownX(), y - getTouchDownY());
                }

                @Override
                public void dragStop(InputEvent event, float x, float y, int pointer) {
                    // Blocks touches during the place or reset animation, and both paths turn
                    // touch back on when they finish.
                    touchableOff();

                    Level070.this.itemsGroup.setTouchable(Touchable.disabled);
                    // Adding getX() and getY() to the local release point gives the pointer in the
                    // parent's coordinates. With itemsGroup untouchable, the hit skips all items,
                    // including this one, and finds what lies beneath them.
                    Actor actor = Level070.this.hit(getX() + x, getY() + y, true);
                    Level070.this.itemsGroup.setTouchable(Touchable.enabled);

                    // Only a release over boxRegion places the item, and any other result sends it
                    // home.
                    if (boxRegion.equals(actor)) {
                        isPlaced = true;
                        box.place(Item.this);
                    } else {
                        reset();
                    }
                }
            });
        }

        private void reset() {
            isPlaced = false;
            // Touch stays off for the 0.3 s return and is restored by the last action in the
            // sequence.
            touchableOff();

            Action act0 = Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut);
            Action act00 = Actions.moveTo(startPos.x, startPos.y, 0.3f, Interpolation.swingOut);

            Action act05 = Actions.parallel(act0, act00);

            Action act06 = Actions.touchable(Touchable.enabled);

            addAction(Actions.sequence(act05, act06));
        }
    }

}
