/*
 * Builds a two-room puzzle in which three medals are forged and placed into slots to open the
 * door. In room 2, pliers pick up an ingot. A flame lit by four clicks heats it, the anvil turns
 * the hot ingot into a hot medal, and the barrel cools that into a medal entity pushed to the
 * inventory. Room 1 holds the silver ingot and the three medal slots; filling all three calls
 * checkSuccess, and onSuccess collapses the door before showing the next-level actor. Each step is
 * a click listener that tests the inventory's active entity, removes it and pushes the next item,
 * so progress lives in which entity objects sit in the inventory plus a few visibility flags.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level035 extends GameScene {
    /**
     * Both groups span the whole scene; room2 starts one width off-screen to the left, and
     * changeRoom slides them past each other.
     */
    private Group room1;
    private Group room2;

    private NextLevel nextLevel;
    private Sprite door;

    private Entity ingotSilver;
    /**
     * A field rather than a local because room1's silver ingot listener pushes it, while it is
     * added to room2 and heated there.
     */
    private Entity pliersIngotSilver;
    private Entity pliers;
    /**
     * Each slot region is removed once filled, so it accepts a medal only once.
     */
    private Region regionMedalBronze;
    private Region regionMedalSilver;
    private Region regionMedalGold;
    /**
     * Cold medal entities carried in the inventory; they are distinct objects from the same-named
     * local sprites in createRoom1 that display filled slots.
     */
    private Entity medalBronze;
    private Entity medalSilver;
    private Entity medalGold;
    private Entity ingotBronze;

    private Sprite bg1, bg2;


    public Level035() {
        // Set before create because every Sprite and Entity constructor below receives
        // levelNumber.
        levelNumber = 35;

        // Registers the forge sounds played by the room 2 flame, anvil and barrel listeners.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/metal_water_hissing.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/flame.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/hammer_anvil.mp3");
    }

    @Override
    public void create() {
        super.create();

        // The medal entities are built before the rooms because the room listeners compare against
        // and push these fields.
        medalBronze = new Entity(levelNumber, "medal_bronze.png");
        medalBronze.setPosition(0, 0);

        medalSilver = new Entity(levelNumber, "medal_silver.png");
        medalSilver.setPosition(0, 0);

        medalGold = new Entity(levelNumber, "medal_gold.png");
        medalGold.setPosition(0, 0);

        medalBronze.hide();
        medalSilver.hide();
        medalGold.hide();

        // Must precede createRoom1 and createRoom2, which add actors to room1 and room2 and would
        // otherwise find them null.
        initRooms();

        addActor(room1);
        addActor(room2);

        // createRoom2 must also run before any click, since room1's silver ingot listener reads
        // pliers and pliersIngotSilver, both assigned there.
        createRoom1();
        createRoom2();

        // Added after the rooms so the medals draw above both groups and do not slide with either
        // of them.
        addActor(medalBronze);
        addActor(medalSilver);
        addActor(medalGold);
    }

    /**
     * Always reports the requirement met; the gate this class adds is the all-three-visible test
     * in the room1 slot listeners, which is what calls checkSuccess.
     */
    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().play("sfx/main/magical_thing.mp3");
        // Shrinks the door's height to zero over one second around the origin set in createRoom1,
        // hides it, and only then shows nextLevel.
        door.addAction(Actions.sequence(Actions.scaleTo(1f, 0f, 1f, Interpolation.sineIn), Actions.hide(), Actions.run(new Runnable() {
            @Override
            public void run() {
                nextLevel.setVisible(true);
            }
        })));
    }

    private void createRoom1() {
        // Covers the door area, x 138 to 338 at full 450 height, and is added last to room1 so it
        // sits above everything there for hits.
        nextLevel = new NextLevel(levelNumber);
        nextLevel.setPosition(138, 0);
        nextLevel.setSize(200, 450);

        door = new Sprite(levelNumber, "door.png");
        door.setPosition(139, 160);
        // Origin at 10% of the height makes the door collapse toward a point just above its bottom
        // edge.
        door.setOriginY(door.getHeight() * 0.1f);

        // The bottom-left 150 by 140 corner of room 1 leads to room 2.
        Region region1 = new Region(0, 0, 150, 140);
        region1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changeRoom(2);
            }
        });

        ingotSilver = new Entity(levelNumber, "ingot_silver.png", new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(pliers)) {
                    getInventory().removeActiveEntity();
                    pliersIngotSilver.show();
                    // Centres the carried item horizontally on the click, with its bottom at the
                    // click height; e.g. ingot at (402, 156) and local click (20, 10) give x = 422
                    // − width/2, y = 166. Removing the ingot afterwards lets it be taken only
                    // once.
                    pliersIngotSilver.setPosition(ingotSilver.getX() + x - pliersIngotSilver.getWidth() / 2, ingotSilver.getY() + y);
                    getInventory().push(pliersIngotSilver);
                    ingotSilver.remove();
                }
            }
        });
        ingotSilver.setPosition(402, 156);

        final Sprite animals = new Sprite(levelNumber, "animals.png");
        animals.setPosition(4, 104);
        animals.setTouchable(Touchable.disabled);

        // These locals shadow the medal fields: inside the slot listeners a plain name means the
        // slot sprite, and Level035.this.* means the inventory entity.
        final Sprite medalBronze = new Sprite(levelNumber, "medal_bronze.png");
        medalBronze.setPosition(376, 197);

        final Sprite medalSilver = new Sprite(levelNumber, "medal_silver.png");
        medalSilver.setPosition(61, 152);

        final Sprite medalGold = new Sprite(levelNumber, "medal_gold.png");
        medalGold.setPosition(201, 208);

        medalBronze.setTouchable(Touchable.disabled);
        medalSilver.setTouchable(Touchable.disabled);
        medalGold.setTouchable(Touchable.disabled);

        medalBronze.hide();
        medalSilver.hide();
        medalGold.hide();

        regionMedalBronze = new Region(325, 210, 100, 160);
        regionMedalSilver = new Region(27, 179, 120, 150);
        regionMedalGold = new Region(172, 200, 120, 200);

        regionMedalBronze.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the matching medal entity fills this slot; any other active item, or none,
                // just plays a click.
                if (getInventory().isActiveEntityEquals(Level035.this.medalBronze)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().playExcellent();
                    medalBronze.show(0.2f);
                    regionMedalBronze.remove();

                    // The three slot sprites' visibility records which slots are filled, so
                    // success is checked from whichever slot is filled last, in any order.
                    if (medalBronze.isVisible() && medalSilver.isVisible() && medalGold.isVisible()) {
                        checkSuccess();
                    }
                } else {
                    AudioManager.instance().playClick();
                }
            }
        });

        regionMedalSilver.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(Level035.this.medalSilver)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().playExcellent();
                    medalSilver.show(0.2f);
                    regionMedalSilver.remove();

                    if (medalBronze.isVisible() && medalSilver.isVisible() && medalGold.isVisible()) {
                        checkSuccess();
                    }
                } else {
                    AudioManager.instance().playClick();
                }
            }
        });

        regionMedalGold.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(Level035.this.medalGold)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().playExcellent();
                    medalGold.show(0.2f);
                    regionMedalGold.remove();

                    if (medalBronze.isVisible() && medalSilver.isVisible() && medalGold.isVisible()) {
                        checkSuccess();
                    }
                } else {
                    AudioManager.instance().playClick();
                }
            }
        });

        room1.addActor(door);
        room1.addActor(ingotSilver);
        room1.addActor(animals);
        room1.addActor(regionMedalBronze);
        room1.addActor(regionMedalSilver);
        room1.addActor(regionMedalGold);
        room1.addActor(medalBronze);
        room1.addActor(medalSilver);
        room1.addActor(medalGold);
        room1.addActor(region1);
        room1.addActor(nextLevel);
    }

    private void createRoom2() {
        // The bottom-right 150 by 100 area of room 2 returns to room 1.
        Region region2 = new Region(330, 0, 150, 100);
        region2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                changeRoom(1);
            }
        });

        final Sprite flame = new Sprite(levelNumber, "flame.png");
        // The flame starts at scale 0 and is grown by fireFlame; the origin at 45% width and 10%
        // height makes it grow and flicker from its base.
        flame.setPosition(-120, 90);
        flame.setOrigin(flame.getWidth() * 0.45f, flame.getHeight() * 0.1f);
        flame.setScale(0);
        flame.setTouchable(Touchable.disabled);

        final Sprite smoke = new Sprite(levelNumber, "smoke.png");
        smoke.setPosition(317, 252);
        smoke.setTouchable(Touchable.disabled);

        // Local because only this method's ingot and flame listeners use it.
        final Entity pliersIngotBronze = new Entity(levelNumber, "pliers_ingot_bronze.png");

        // Same pick-up flow as the silver ingot: pliers must be active, and the ingot can be taken
        // once.
        ingotBronze = new Entity(levelNumber, "ingot_bronze.png", new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(pliers)) {
                    getInventory().removeActiveEntity();
                    pliersIngotBronze.show();
                    pliersIngotBronze.setPosition(ingotBronze.getX() + x - pliersIngotBronze.getWidth() / 2, ingotBronze.getY() + y);
                    getInventory().push(pliersIngotBronze);
                    ingotBronze.remove();
                }
            }
        });
        ingotBronze.setPosition(-52, -6);

        pliersIngotSilver = new Entity(levelNumber, "pliers_ingot_silver.png");

        final Entity pliersIngotGold = new Entity(levelNumber, "pliers_ingot_gold.png");

        // Separate objects for each metal, hot ingot and hot medal alike, so the anvil and barrel
        // tell the metals apart by object identity.
        final Entity pliersIngotBronzeHot = new Entity(levelNumber, "pliers_ingot_gold_hot.png");
        final Entity pliersIngotSilverHot = new Entity(levelNumber, "pliers_ingot_gold_hot.png");
        final Entity pliersIngotGoldHot = new Entity(levelNumber, "pliers_ingot_gold_hot.png");

        final Entity pliersMedalBronzeHot = new Entity(levelNumber, "pliers_medal_gold_hot.png");
        final Entity pliersMedalSilverHot = new Entity(levelNumber, "pliers_medal_gold_hot.png");
        final Entity pliersMedalGoldHot = new Entity(levelNumber, "pliers_medal_gold_hot.png");

        final Entity hammer = new Entity(levelNumber, "hammer.png");
        hammer.setPosition(74, 360);
        hammer.setTouchable(Touchable.disabled);

        // A field because the ingot listeners compare against it and the barrel pushes it back
        // after each medal.
        pliers = new Entity(levelNumber, "pliers.png");
        pliers.setPosition(-27, 126);

        // Every carried form starts hidden and is shown only at the moment it is pushed to the
        // inventory.
        pliersIngotBronze.hide();
        pliersIngotSilver.hide();
        pliersIngotGold.hide();

        pliersIngotBronzeHot.hide();
        pliersIngotSilverHot.hide();
        pliersIngotGoldHot.hide();

        pliersMedalBronzeHot.hide();
        pliersMedalSilverHot.hide();
        pliersMedalGoldHot.hide();

        // The gold ingot is picked up through a bare region, and removing that region ends the
        // pickup.
        final Region regionIngotGold = new Region(130, 270, 120, 120);
        final Region regionFlame = new Region(0, 80, 120, 250);
        final Region regionAnvil = new Region(125, 107, 200, 170);
        final Region regionBarrel = new Region(329, 129, 150, 250);

        // Regions are added before the ingot and pliers entities, so those lie above them for
        // hits; region2 goes last and is topmost.
        room2.addActor(flame);
        room2.addActor(regionFlame);
        room2.addActor(regionIngotGold);
        room2.addActor(regionAnvil);
        room2.addActor(regionBarrel);
        room2.addActor(ingotBronze);
        room2.addActor(pliersIngotBronze);
        room2.addActor(pliersIngotSilver);
        room2.addActor(pliersIngotGold);
        room2.addActor(pliersIngotBronzeHot);
        room2.addActor(pliersIngotSilverHot);
        room2.addActor(pliersIngotGoldHot);
        room2.addActor(pliersMedalBronzeHot);
        room2.addActor(pliersMedalSilverHot);
        room2.addActor(pliersMedalGoldHot);
        room2.addActor(pliers);
        room2.addActor(hammer);
        room2.addActor(smoke);
        room2.addActor(region2);

        regionIngotGold.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(pliers)) {
                    getInventory().removeActiveEntity();
                    pliersIngotGold.show();
                    // With the region at (130, 270) and local click (20, 30), the item lands at x
                    // = 150 − minWidth/2, y = 300.
                    pliersIngotGold.setPosition(regionIngotGold.getX() + x - pliersIngotGold.getMinWidth() / 2, regionIngotGold.getY() + y);
                    getInventory().push(pliersIngotGold);
                    regionIngotGold.remove();
                }
            }
        });

        regionFlame.addListener(new ClickListener() {
            // One counter per listener instance: 4 means four clicks light the flame, and a
            // negative value means it is lit.
            private int touchCount = 4;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flame sound plays on every click, whether or not anything else happens.
                AudioManager.instance().play("sfx/levels/flame.mp3");
                // Until fireFlame returns −1, clicks only feed the flame, and an ingot held in the
                // pliers is ignored and stays active.
                if (touchCount >= 0) {
                    touchCount = fireFlame(flame, touchCount);
                } else if (getInventory().isActiveEntityEquals(pliersIngotBronze)) {
                    getInventory().removeActiveEntity();

                    pliersIngotBronzeHot.show();
                    pliersIngotBronzeHot.setPosition(regionFlame.getX() + x - pliersIngotBronzeHot.getWidth() / 2, regionFlame.getY() + y);
                    getInventory().push(pliersIngotBronzeHot);
                } else if (getInventory().isActiveEntityEquals(pliersIngotSilver)) {
                    getInventory().removeActiveEntity();
                    pliersIngotSilverHot.show();
                    pliersIngotSilverHot.setPosition(regionFlame.getX() + x - pliersIngotSilverHot.getWidth() / 2, regionFlame.getY() + y);
                    getInventory().push(pliersIngotSilverHot);
                } else if (getInventory().isActiveEntityEquals(pliersIngotGold)) {
                    getInventory().removeActiveEntity();
                    pliersIngotGoldHot.show();
                    pliersIngotGoldHot.setPosition(regionFlame.getX() + x - pliersIngotGoldHot.getWidth() / 2, regionFlame.getY() + y);
                    getInventory().push(pliersIngotGoldHot);
                }
            }
        });

        regionAnvil.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // A hot ingot becomes a hot medal of the same metal at the click point; any other
                // active item is ignored without a sound.
                if (getInventory().isActiveEntityEquals(pliersIngotBronzeHot)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/hammer_anvil.mp3");
                    pliersMedalBronzeHot.show();
                    pliersMedalBronzeHot.setPosition(regionAnvil.getX() + x - pliersMedalBronzeHot.getWidth() / 2, regionAnvil.getY() + y);
                    getInventory().push(pliersMedalBronzeHot);
                } else if (getInventory().isActiveEntityEquals(pliersIngotSilverHot)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/hammer_anvil.mp3");
                    pliersMedalSilverHot.show();
                    pliersMedalSilverHot.setPosition(regionAnvil.getX() + x - pliersMedalSilverHot.getWidth() / 2, regionAnvil.getY() + y);
                    getInventory().push(pliersMedalSilverHot);
                } else if (getInventory().isActiveEntityEquals(pliersIngotGoldHot)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/hammer_anvil.mp3");
                    pliersMedalGoldHot.show();
                    pliersMedalGoldHot.setPosition(regionAnvil.getX() + x - pliersMedalGoldHot.getWidth() / 2, regionAnvil.getY() + y);
                    getInventory().push(pliersMedalGoldHot);
                }
            }
        });

        regionBarrel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(pliersMedalBronzeHot)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/metal_water_hissing.mp3");

                    // Shown before the test below so the medal just made counts toward the three.
                    medalBronze.show();

                    // Pliers come back until all three medals are made
                    if (!medalBronze.isVisible() || !medalSilver.isVisible() || !medalGold.isVisible()) {
                        pliers.show();
                        pliers.setPosition(regionBarrel.getX() + x - pliers.getWidth() / 2, regionBarrel.getY() + y);
                        getInventory().push(pliers);
                    }

                    // The medal is pushed after the pliers, at the same click point.
                    medalBronze.setPosition(regionBarrel.getX() + x - medalBronze.getWidth() / 2, regionBarrel.getY() + y);
                    getInventory().push(medalBronze);
                } else if (getInventory().isActiveEntityEquals(pliersMedalSilverHot)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/metal_water_hissing.mp3");

                    medalSilver.show();
                    if (!medalBronze.isVisible() || !medalSilver.isVisible() || !medalGold.isVisible()) {
                        pliers.show();
                        pliers.setPosition(regionBarrel.getX() + x - pliers.getWidth() / 2, regionBarrel.getY() + y);
                        getInventory().push(pliers);
                    }

                    medalSilver.setPosition(regionBarrel.getX() + x - medalSilver.getWidth() / 2, regionBarrel.getY() + y);
                    getInventory().push(medalSilver);
                } else if (getInventory().isActiveEntityEquals(pliersMedalGoldHot)) {
                    getInventory().removeActiveEntity();

                    AudioManager.instance().play("sfx/levels/metal_water_hissing.mp3");

                    medalGold.show();
                    if (!medalBronze.isVisible() || !medalSilver.isVisible() || !medalGold.isVisible()) {
                        pliers.show();
                        pliers.setPosition(regionBarrel.getX() + x - pliers.getWidth() / 2, regionBarrel.getY() + y);
                        getInventory().push(pliers);
                    }

                    medalGold.setPosition(regionBarrel.getX() + x - medalGold.getWidth() / 2, regionBarrel.getY() + y);
                    getInventory().push(medalGold);
                }
            }
        });
    }

    /**
     * Returns the new counter for the listener to store. From 4, the first three clicks leave 3, 2
     * and 1 and scale the flame to 1/4, 1/3 and 1/2. On the fourth click the counter is 1, not
     * above 1, so it becomes −1 and the flame reaches full size.
     */
    private int fireFlame(Sprite flame, int touchCount) {
        if (touchCount > 1) {
            touchCount--;
            float scale = 1f / (touchCount + 1);
            flame.addAction(Actions.scaleTo(scale, scale, (float) 0.3, Interpolation.swingOut));
        } else {
            touchCount = -1;

            // After the grow, two endless loops run together: an instant scaleBy(−2, 0) flips X
            // from 1 to −1 and back every half second, mirroring around the origin, while a sine
            // wobble widens by 0.05 and shortens by 0.025 over 0.4 s, then reverses.
            flame.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, (float) 0.3, Interpolation.swingOut),
                    Actions.parallel(
                            Actions.forever(Actions.parallel(
                                    Actions.sequence(
                                            Actions.scaleBy(-2f, 0f),
                                            Actions.delay(0.5f),
                                            Actions.scaleBy(2f, 0f),
                                            Actions.delay(0.5f)))),
                            Actions.forever(Actions.parallel(Actions.sequence(
                                    Actions.scaleBy(0.05f, -0.025f, 0.4f, Interpolation.sine),
                                    Actions.scaleBy(-0.05f, 0.025f, 0.4f, Interpolation.sine)))))));
        }

        return touchCount;
    }

    private void initRooms() {
        room1 = new Group();
        room2 = new Group();

        // Both rooms take the full scene size, so moving one by getWidth() takes it fully
        // off-screen.
        room1.setSize(getWidth(), getHeight());
        room2.setSize(getWidth(), getHeight());

        bg1 = new Sprite(levelNumber, "bg1.jpg");
        bg2 = new Sprite(levelNumber, "bg2.jpg");

        room1.addActor(bg1);
        room2.addActor(bg2);

        room1.setOrigin(0, 0);
        // room2 waits one width to the left at half width, with its origin on its right edge so it
        // squeezes toward the edge that meets room1; this matches where changeRoom sends it when
        // leaving.
        room2.setX(-getWidth());
        room2.setOrigin(getWidth(), 0);
        room2.setScaleX(0.5f);
    }

    private void changeRoom(int id) {
        // Any running action on either room means a slide is still in progress, so further clicks
        // on the exits are dropped.
        if (room1.getActions().size <= 0 && room2.getActions().size <= 0) {
            AudioManager.instance().playClick();

            // Both rooms stop taking input during the slide; only nextRoom is re-enabled at the
            // end, so the room that left stays untouchable.
            room1.setTouchable(Touchable.disabled);
            room2.setTouchable(Touchable.disabled);

            float duration = 0.5f;
            float scale = 0.5f;

            // Only 1 and 2 are passed: 1 brings room1 in from the right, and 2 brings room2 in
            // from the left.
            Group curRoom = id == 1 ? room2 : room1;
            Group nextRoom = id == 2 ? room2 : room1;

            // Leaving room1 moves it to +width (right); leaving room2 moves it to −width (left),
            // back to its start position.
            int direction = id == 1 ? -1 : 1;

            // The outgoing room squeezes to half width as it slides, then hides; the incoming one
            // is shown first and restored to full size at x = 0.
            curRoom.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(getWidth() * direction, 0f, duration, Interpolation.sine),
                            Actions.scaleTo(scale, 1f, duration, Interpolation.sine)),
                    Actions.hide()));

            nextRoom.addAction(Actions.sequence(
                    Actions.show(),
                    Actions.parallel(
                            Actions.moveTo(0, 0, duration, Interpolation.sine),
                            Actions.scaleTo(1f, 1f, duration, Interpolation.sine)),
                    Actions.touchable(Touchable.enabled)));
        }
    }
}
