/*
 * Builds a dress-up puzzle where a figure standing behind a table is finished by dropping a coat,
 * a head, a cap and gloves onto it. create() lays out the sprites, puts the figure's parts in one
 * group and calls createLogic(), which sets the starting visibility and touch state and wires the
 * click listeners. Tipping the table uncovers the gloves and the head. A click on the body with
 * the matching inventory entity active shows the matching part and calls placeItem(). The fourth
 * accepted item lets checkRequirement() pass, and onSuccess() then drops the figure away and opens
 * the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level061 extends GameScene {

    /**
     * Counts accepted items; placeItem() is the only place it is raised, and createLogic() resets
     * it to zero.
     */
    private int itemsCount;
    /**
     * Set to 4 in createLogic(), one for each branch of the body listener (coat, head, cap,
     * gloves).
     */
    private int itemsRequired;
    private Entry entry;

    /**
     * Holds the figure's parts, so onSuccess() can slide and hide them as one unit.
     */
    private Group bogeyGroup;
    private Sprite body;
    private Sprite bodyCoat;
    private Sprite gloveLeft;
    private Sprite gloveRight;
    private Sprite headScene;
    private Sprite headCap;
    private Sprite table;
    private Entity cap;
    private Entity coat;
    private Entity head;
    private Entity glovesInv;




    /**
     * Registers this level's stage textures in resources by type; create() builds its actors from
     * the same paths.
     */
    public Level061() {
        levelNumber = 61;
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
        body = new Sprite(levelNumber, "body.png");
        bodyCoat = new Sprite(levelNumber, "body_coat.png");
        gloveLeft = new Sprite(levelNumber, "glove_left.png");
        gloveRight = new Sprite(levelNumber, "glove_right.png");
        headScene = new Sprite(levelNumber, "head_scene.png");
        headCap = new Sprite(levelNumber, "head_cap.png");
        table = new Sprite(levelNumber, "table.png");
        cap = new Entity(levelNumber, "cap.png");
        coat = new Entity(levelNumber, "coat.png");
        glovesInv = new Entity(levelNumber, "gloves_scene.png");
        head = new Entity(levelNumber, "head.png");

        body.setPosition(0f, 35f);
        bodyCoat.setPosition(0f, 38f);
        gloveLeft.setPosition(-9f, 416f);
        gloveRight.setPosition(432f, 379f);
        headScene.setPosition(20f, 63f);
        headCap.setPosition(148f, 440f);
        table.setPosition(-35f, -35f);
        cap.setPosition(46f, 529f);
        coat.setPosition(427f, 133f);
        glovesInv.setPosition(3f, 234f);
        head.setPosition(183f, 440f);

        bogeyGroup = new Group();
        bogeyGroup.addActor(body);
        bogeyGroup.addActor(bodyCoat);
        bogeyGroup.addActor(gloveLeft);
        bogeyGroup.addActor(gloveRight);
        // head starts in the group but createLogic() hides it; when it is dropped on the body it
        // is added again with addActor.
        bogeyGroup.addActor(head);
        bogeyGroup.addActor(headCap);

        // Actors added later are drawn over earlier ones, so the table is drawn over headScene,
        // cap, coat and glovesInv.
        addActor(background);
        addActor(entry);
        addActor(bogeyGroup);
        addActor(headScene);
        addActor(cap);
        addActor(coat);
        addActor(glovesInv);
        addActor(table);

        createLogic();
    }

    /**
     * coat and cap stay touchable from the start, while glovesInv and headScene are switched off
     * until the table has tipped.
     */
    private void createLogic() {
        itemsCount = 0;
        itemsRequired = 4;
        head.hide();
        headCap.hide();
        bodyCoat.hide();
        gloveLeft.hide();
        gloveRight.hide();
        bodyCoat.touchableOff();
        head.touchableOff();
        headCap.touchableOff();
        // The overlay sprites are untouchable, so body is the only drop target; its larger touch
        // region lets a drop anywhere on the 480 by 600 figure area count.
        body.setTouchRegionSize(480f, 600f);
        // Puts the rotation pivot on the table's bottom edge, 35% of the way across, so the table
        // tips around that point.
        table.setOriginRelative(0.35f, 0f);
        glovesInv.touchableOff();
        headScene.touchableOff();

        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
                // Switching the table off before the tilt means it reacts only to the first click;
                // rotateTo uses an absolute -15 degrees, so the table ends at the same angle every
                // time.
                table.touchableOff();
                table.addAction(Actions.sequence(
                        Actions.rotateTo(-15f, 1f, Interpolation.swing),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Runs only after the 1 second tilt ends, so the uncovered pieces
                                // can't be taken while the table is still moving.
                                glovesInv.touchableOn();
                                headScene.touchableOn();
                            }
                        })
                ));
            }
        });

        headScene.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // push may refuse the head; headScene is hidden and head moved to its spot only
                // when the push succeeds.
                if (inventory.push(head)) {
                    headScene.hide();
                    head.setPosition(headScene);
                }
            }
        });

        body.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Each accepted branch removes the active entity from the inventory, so the same
                // item can't be counted twice toward the four.
                if (inventory.isActiveEntityEquals(coat)) {

                    inventory.removeActiveEntity();
                    // Setting the alpha to zero instead of hiding body keeps it in place as the
                    // click target under the untouchable bodyCoat, so later items can still be
                    // dropped.
                    body.setAlpha(0f);
                    bodyCoat.show();
                    placeItem();

                } else if (inventory.isActiveEntityEquals(head)) {

                    inventory.removeActiveEntity();
                    // head is made visible again at the same 183, 440 spot it was given in
                    // create() and kept untouchable, which the cap branch below checks for.
                    addActor(head);
                    head.touchableOff();
                    head.show();
                    head.setPosition(183f, 440f);
                    placeItem();

                } else if (inventory.isActiveEntityEquals(cap)) {

                    // The cap is accepted only once the head is on the figure: headScene must be
                    // hidden and head no longer in the inventory. Otherwise the cap stays active
                    // and nothing is counted.
                    if (!headScene.isVisible() && !inventory.contains(head) && !head.isTouchable()) {
                        inventory.removeActiveEntity();
                        // headCap replaces the head image instead of being drawn on top of it.
                        head.hide();
                        headCap.show();
                        placeItem();
                    }

                } else if (inventory.isActiveEntityEquals(glovesInv)) {

                    inventory.removeActiveEntity();
                    gloveLeft.show();
                    gloveRight.show();
                    placeItem();

                }

            }
        });
    }


    /**
     * Each call plays the success sound, adds one and asks checkSuccess(), which relies on
     * checkRequirement(); only the fourth call can make it pass.
     */
    private void placeItem() {
        AudioManager.instance().playExcellent();
        itemsCount++;
        checkSuccess();
    }

    @Override
    protected boolean checkRequirement() {
        return itemsCount == itemsRequired;
    }

    @Override
    protected void onSuccess() {
        // The figure waits 0.5 s, sinks 500 units over 1 s and is hidden. The table rotates back
        // to 0 at the same time, and the entry is opened with 1.5f.
        bogeyGroup.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0f, -500f, 1f, Interpolation.swingIn),
                Actions.hide()
        ));
        table.addAction(Actions.rotateTo(0f, 0.8f, Interpolation.swingOut));
        entry.open(1.5f);
    }
}
