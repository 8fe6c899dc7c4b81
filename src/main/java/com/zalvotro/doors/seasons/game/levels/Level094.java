/*
 * Runs a five-slot symbol code: each of four buttons writes its symbol into the current slot, then
 * the cursor moves to the next slot, wrapping to the first after the fifth. Each press calls
 * checkSuccess, and isSolved compares every slot's symbol with the solution, so the door opens
 * once the row reads 2, 0, 2, 1, 0. The current field is the cursor shared by the buttons and
 * nextItem, and the slots themselves ignore touches.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.zalvotro.doors.seasons.config.Settings;
import com.zalvotro.doors.seasons.core.assets.AssetType;
import com.zalvotro.doors.seasons.core.game.level.BaseLevel;
import com.zalvotro.doors.seasons.ui.actors.Background;
import com.zalvotro.doors.seasons.ui.actors.Door;
import com.zalvotro.doors.seasons.ui.actors.SceneImage;
import com.zalvotro.doors.seasons.ui.actors.TouchZone;

public class Level094 extends BaseLevel {
    private static final int UNUSED_VALUE = 100;

    private Door door;
    private SceneImage buttonsImage, hint;
    private Button[] buttons;
    private Group itemsGroup;
    private Item[] items;

    private int current;

    /**
     * Expected symbol per slot, left to right; pressing buttons 2, 0, 2, 1, 0 from the first slot
     * fills it exactly.
     */
    private final int[] solution = {2, 0, 2, 1, 0};
    private final int[] unusedCode = {7, 8, 7, 7, 8, 3};

    public Level094() {
        levelId = 94;

        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        assets.add(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
    }

    @Override
    public boolean isSolved() {
        // A slot never pressed holds -1, which no solution entry matches, so the check fails until
        // all five are set.
        for (int i = 0; i < items.length; i++)
            if (items[i].selected != solution[i])
                return false;

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addActor(new Background("gfx/game/stages/10/bg.jpg"));

        door = new Door(levelId, "gfx/game/stages/10/");
        door.setTouchArea(122, 125, 244, 125);
        addActor(door);

        buttonsImage = new SceneImage(levelId, "buttons.png", 0, 0, this);
        hint = new SceneImage(levelId, "hint.png", 1, 300, this);

        buttons = new Button[4];
        // Buttons are 120 wide at x 0, 120, 240 and 360, side by side; button i selects symbol i.
        for (int i = 0; i < 4; i++)
            buttons[i] = new Button(i, i * 120, 0, this);

        itemsGroup = new Group();
        itemsGroup.setPosition(55, 435);
        addActor(itemsGroup);

        Drawable[] d = new Drawable[4];
        for (int i = 0; i < 4; i++)
            d[i] = getLevelDrawable("symbol-" + i + ".png");

        items = new Item[5];
        // Slots are 80 apart inside itemsGroup, which is offset to (55, 435); each slot gets all
        // four symbol drawables.
        for (int i = 0; i < 5; i++)
            items[i] = new Item(i * 80, 0, itemsGroup, d);

        hint.toFront();
        buttonsImage.toFront();

        itemsGroup.setTouchable(Touchable.disabled);

        current = 0;
    }

    @Override
    public void onSolved() {
        // On success the hint and the slot row slide up 120 while the buttons stop responding.
        hint.addAction(Actions.moveBy(0, 120, 1, Interpolation.N));
        itemsGroup.addAction(Actions.moveBy(0, 120, 1, Interpolation.N));

        for (Button b : buttons)
            b.setTouchable(Touchable.disabled);

        door.open();
    }

    private void nextItem() {
        current++;

        // Wraps the cursor: after slot 4 the next press overwrites slot 0.
        if (current == items.length)
            current = 0;

        // Pulses the slot that is now current.
        items[current].addAction(Actions.a(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.2f, Interpolation.x), Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.x))));
    }

    private class Button extends Group {
        private final int index;

        private Button(int index, float x, float y, Group parent) {
            this.index = index;

            setPosition(x, y);
            parent.addActor(this);
            setSize(120, 120);

            if (Settings.debug)
                addActor(new TouchZone(0, 0, getWidth(), getHeight()));

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent x, float y, float z) {
                    com.zalvotro.doors.seasons.core.services.SoundManager.getInstance().playTap();

                    // The current slot is written before the cursor advances and the check runs,
                    // so the fifth press is counted in the same click.
                    items[current].select(index);

                    nextItem();
                    checkSuccess();
                }
            });
        }
    }

    private class Item extends Group {
        private SceneImage[] images;

        private int selected;

        private Item(float x, float y, Group parent, Drawable[] symbols) {
            setPosition(x, y);
            parent.addActor(this);

            images = new SceneImage[4];
            for (int i = 0; i < 4; i++) {
                SceneImage e = new SceneImage(symbols[i]);
                e.hide();
                addActor(e);

                images[i] = e;
            }

            // Origin at the centre of the first symbol so scaling pulses around the middle.
            setOrigin(images[0].getWidth() / 2, images[0].getHeight() / 2);

            // -1 means no symbol shown yet.
            selected = -1;
        }

        public void select(int index) {
            // clearActions drops any pulse from nextItem so the press bounce starts fresh; the
            // bounce plays even when the same symbol is pressed again.
            clearActions();
            addAction(Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.1f, Interpolation.z), Actions.scaleTo(1, 1, 0.1f, Interpolation.y)));

            if (index == selected)
                return;

            // Fades the old symbol out while the new one fades in, both over 0.3 s.
            if (selected != -1)
                images[selected].fadeOut(0.3f);

            images[index].fadeIn(0.3f);

            selected = index;
        }
    }
}
