/*
 * Builds a two-screen puzzle level in which three medals are made at a forge and placed in slots
 * on the door screen. create() builds both stages first, then fills the door screen (door, silver
 * ingot, three medal slots, side panel) and the forge screen (bronze ingot, gold ingot area,
 * flame, anvil, water). Touch listeners move items through the shared inventory: pliers turn an
 * ingot into a pliers item, the flame area swaps that for a pliers_ingot_gold_hot item, the anvil
 * swaps that for a pliers_medal_gold_hot item, and the water swaps that for a medal. Placing all
 * three medals calls solve(), and tap areas on each screen call switchStage to slide between the
 * screens.
 */
package com.zalvotro.doors.seasons.game.levels;

import engine.framework.core.base.game.assets.AssetType;
import engine.framework.core.base.game.audio.SoundManager;
import engine.framework.core.base.game.level.common.LevelBase;
import engine.framework.core.base.ui.actors.ImageActor;
import engine.framework.core.base.ui.actors.ItemActor;
import engine.framework.core.base.ui.actors.PanelActor;
import engine.framework.core.base.ui.actors.TouchArea;
import f.e.a.g.t;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b_2;
import f.e.a.k.a.c.f_2;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;

public class Level035 extends LevelBase {

    /**
     * The two screens. Both are created in buildBackgrounds and must exist before buildDoorArea or
     * buildFlameArea add actors to them.
     */
    public e_2 doorStage;
    public e_2 forgeStage;

    public ImageActor door;
    public ImageActor doorBackground;
    public ImageActor forgeBackground;

    /**
     * Built in buildDoorArea. openDoor's Runnable reaches it through getSidePanel.
     */
    public PanelActor sidePanel;

    /**
     * One tap target per medal. A slot listener calls L() on its own slot, through the static
     * getter, once it accepts the matching medal.
     */
    public TouchArea bronzeSlot;
    public TouchArea silverSlot;
    public TouchArea goldSlot;

    /**
     * The medals start with T() in create(). Each one is given V() and added to the inventory only
     * in the water listener, by the matching hot pliers item.
     */
    public ItemActor bronzeMedal;
    public ItemActor silverMedal;
    public ItemActor goldMedal;
    /**
     * Kept as fields so the anonymous listeners can reach them through the static accessors. Every
     * ingot pickup requires pliers to be the selected item.
     */
    public ItemActor silverIngot;
    public ItemActor silverPliers;
    public ItemActor bronzeIngot;
    public ItemActor pliers;

    /**
     * Registers the three sounds that the water, flame and anvil listeners play by the same paths.
     */
    public Level035() {
        levelNumber = 35;
        assets.add(AssetType.SOUND, "sfx/levels/metal_water_hissing.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/flame.mp3");
        assets.add(AssetType.SOUND, "sfx/levels/hammer_anvil.mp3");
    }

    @Override
    public void create() {
        super.create();

        // Each medal gets d(0, 0) and T() here. The water listener later recomputes its d()
        // arguments from the touch point.
        bronzeMedal = new ItemActor(levelNumber, "medal_bronze.png");
        bronzeMedal.d(0, 0);
        silverMedal = new ItemActor(levelNumber, "medal_silver.png");
        silverMedal.d(0, 0);
        goldMedal = new ItemActor(levelNumber, "medal_gold.png");
        goldMedal.d(0, 0);
        bronzeMedal.T();
        silverMedal.T();
        goldMedal.T();

        // buildBackgrounds must run before the two build methods, because they call doorStage.b
        // and forgeStage.b and would throw NullPointerException on the still-null fields.
        buildBackgrounds();
        b(doorStage);
        b(forgeStage);
        buildDoorArea();
        buildFlameArea();
        // The medals are passed to the level's own b() after both stages, not to either stage's
        // b().
        b(bronzeMedal);
        b(silverMedal);
        b(goldMedal);
    }

    @Override
    public void openDoor() {
        // Plays the shared sound, then gives door one a_2.b(...) action. Its last argument is a
        // Runnable that calls b(true) on the side panel through getSidePanel.
        SoundManager.getInstance().play("sfx/main/magical_thing.mp3");

        door.a(a_2.b(
            a_2.d(1, 0, 1, t.y),
            a_2.a(),
            a_2.a(new Runnable() {
                @Override
                public void run() {
                    getSidePanel(Level035.this).b(true);
                }
            })
        ));
    }

    public final void buildDoorArea()
    {
        sidePanel = new PanelActor(levelNumber);
        sidePanel.d(138, 0);
        sidePanel.f(200, 450);

        door = new ImageActor(levelNumber, "door.png");
        door.d(139, 160);
        // The one-argument d() receives 10% of the door's own p() value.
        door.d(door.p() * 0.1f);

        // Tapping this 150 by 140 area calls slideStage with 2, which switchStage maps to the
        // forge stage entering.
        b_2 stageTwoArea = new TouchArea(0, 0, 150, 140);
        stageTwoArea.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                slideStage(Level035.this, 2);
            }
        });

        // The listener acts only when the pliers are selected. It consumes them, gives
        // silverPliers V() and adds it to the inventory, then calls L() on the ingot. For any
        // other selection it does nothing and plays no sound. For silverPliers' d(), the x
        // argument is the ingot's E() plus the touch x minus half the item's D(). For example, a
        // touch at x = 30 with D() = 60 gives E() + 30 - 30 = E().
        silverIngot = new ItemActor(levelNumber, "ingot_silver.png", new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (getInventory().isSelected(getPliers(Level035.this))) {
                    getInventory().removeSelected();
                    getSilverPliers(Level035.this).V();
                    getSilverPliers(Level035.this)
                        .d(
                            getSilverIngot(Level035.this).E() + x - getSilverPliers(Level035.this).D() / 2f,
                            getSilverIngot(Level035.this).F() + y
                        );
                    getInventory().add(getSilverPliers(Level035.this));
                    getSilverIngot(Level035.this).L();
                }
            }
        });
        silverIngot.d(402, 156);

        // Decorative images, and the three placed-medal images below, are all passed j_2.disabled.
        b_2 animals = new ImageActor(levelNumber, "animals.png");
        animals.d(4, 104);
        animals.a(j_2.disabled);

        // These three images stand for the medals once placed. They start with T(), and only a
        // matching slot tap calls o(0.2f) on one of them.
        ImageActor bronze = new ImageActor(levelNumber, "medal_bronze.png");
        bronze.d(376, 197);
        ImageActor silver = new ImageActor(levelNumber, "medal_silver.png");
        silver.d(61, 152);
        ImageActor gold = new ImageActor(levelNumber, "medal_gold.png");
        gold.d(201, 208);

        bronze.a(j_2.disabled);
        silver.a(j_2.disabled);
        gold.a(j_2.disabled);

        bronze.T();
        silver.T();
        gold.T();

        // The slot rectangles are independent of the image positions above. Each listener ties one
        // slot to one image.
        bronzeSlot = new TouchArea(325, 210, 100, 160);
        silverSlot = new TouchArea(27, 179, 120, 150);
        goldSlot = new TouchArea(172, 200, 120, 200);

        // A tap succeeds only if the bronze medal is the selected item. It then consumes the
        // medal, plays the success sound, calls o(0.2f) on the bronze image and L() on the slot.
        bronzeSlot.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (getInventory().isSelected(getBronzeMedal(Level035.this))) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().playSuccess();
                    bronze.o(0.2f);
                    getBronzeSlot(Level035.this).L();

                    // All three listeners repeat the same J() test on the three images, so the
                    // medals can be placed in any order. solve() runs from whichever tap makes the
                    // test true for all three.
                    if (bronze.J() && silver.J() && gold.J()) {
                        solve();
                    }
                } else {
                    // Any other selection, or none, only plays the click sound and leaves the
                    // inventory unchanged.
                    SoundManager.getInstance().playClick();
                }
            }
        });

        silverSlot.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Same rule as the bronze slot, applied to the silver medal and the silver image.
                if (getInventory().isSelected(getSilverMedal(Level035.this))) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().playSuccess();
                    silver.o(0.2f);
                    getSilverSlot(Level035.this).L();

                    if (bronze.J() && silver.J() && gold.J()) {
                        solve();
                    }
                } else {
                    SoundManager.getInstance().playClick();
                }
            }
        });

        goldSlot.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // Same rule as the bronze slot, applied to the gold medal and the gold image.
                if (getInventory().isSelected(getGoldMedal(Level035.this))) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().playSuccess();
                    gold.o(0.2f);
                    getGoldSlot(Level035.this).L();

                    if (bronze.J() && silver.J() && gold.J()) {
                        solve();
                    }
                } else {
                    SoundManager.getInstance().playClick();
                }
            }
        });

        doorStage.b(door);
        doorStage.b(silverIngot);
        doorStage.b(animals);
        doorStage.b(bronzeSlot);
        doorStage.b(silverSlot);
        doorStage.b(goldSlot);
        doorStage.b(bronze);
        doorStage.b(silver);
        doorStage.b(gold);
        doorStage.b(stageTwoArea);
        doorStage.b(sidePanel);
    }

    public final void buildFlameArea()
    {
        // Calls slideStage with 1, so switchStage makes the door stage the entering one.
        b_2 stageOneArea = new TouchArea(330, 0, 150, 100);
        stageOneArea.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                slideStage(Level035.this, 1);
            }
        });

        ImageActor flame = new ImageActor(levelNumber, "flame.png");
        flame.d(-120, 90);
        // The flame's c() gets 45% of its D() and 10% of its p(). f(0) is its starting value
        // before applyFlame changes it with a_2.d over the first taps.
        flame.c(flame.D() * 0.45f, flame.p() * 0.10f);
        flame.f(0);
        flame.a(j_2.disabled);

        b_2 smoke = new ImageActor(levelNumber, "smoke.png");
        smoke.d(317, 252);
        smoke.a(j_2.disabled);

        // Held only in a local variable. It is the first step of the bronze chain: pliers on
        // bronzeIngot produce it, and the flame then swaps it for ingotGoldHot1.
        final ItemActor ingotBronze = new ItemActor(levelNumber, "pliers_ingot_bronze.png");

        // The same pickup pattern as the silver ingot: the pliers are consumed, ingotBronze gets
        // V() and goes into the inventory, and bronzeIngot gets L().
        bronzeIngot = new ItemActor(levelNumber, "ingot_bronze.png", new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (getInventory().isSelected(getPliers(Level035.this))) {
                    getInventory().removeSelected();
                    ingotBronze.V();
                    ingotBronze.d(
                        getBronzeIngot(Level035.this).E() + x - ingotBronze.D() / 2f,
                        getBronzeIngot(Level035.this).F() + y
                    );
                    getInventory().add(ingotBronze);
                    getBronzeIngot(Level035.this).L();
                }
            }
        });
        bronzeIngot.d(-52, -6);

        silverPliers = new ItemActor(levelNumber, "pliers_ingot_silver.png");
        final ItemActor ingotGold = new ItemActor(levelNumber, "pliers_ingot_gold.png");

        // The three hot ingots share one image, as do the three hot pliers, but each is a separate
        // actor. The anvil and water listeners tell the chains apart by which one is selected: 1
        // is bronze, 2 is silver, 3 is gold.
        final ItemActor ingotGoldHot1 = new ItemActor(levelNumber, "pliers_ingot_gold_hot.png");
        final ItemActor ingotGoldHot2 = new ItemActor(levelNumber, "pliers_ingot_gold_hot.png");
        final ItemActor ingotGoldHot3 = new ItemActor(levelNumber, "pliers_ingot_gold_hot.png");

        final ItemActor goldPliersHot1 = new ItemActor(levelNumber, "pliers_medal_gold_hot.png");
        final ItemActor goldPliersHot2 = new ItemActor(levelNumber, "pliers_medal_gold_hot.png");
        final ItemActor goldPliersHot3 = new ItemActor(levelNumber, "pliers_medal_gold_hot.png");

        b_2 hammer = new ItemActor(levelNumber, "hammer.png");
        hammer.d(74, 360);
        hammer.a(j_2.disabled);

        // The only tool that any pickup accepts. Every pickup removes it through removeSelected,
        // and only the water listener adds it back.
        pliers = new ItemActor(levelNumber, "pliers.png");
        pliers.d(-27, 126);

        // Every intermediate item starts with T(). Each one is given V() only in the step that
        // produces it.
        ingotBronze.T();
        silverPliers.T();
        ingotGold.T();
        ingotGoldHot1.T();
        ingotGoldHot2.T();
        ingotGoldHot3.T();
        goldPliersHot1.T();
        goldPliersHot2.T();
        goldPliersHot3.T();

        // Four forge tap areas, each handling one step of the chain.
        final TouchArea goldIngotArea = new TouchArea(130, 270, 120, 120);
        final TouchArea flameArea = new TouchArea(0, 80, 120, 250);
        final TouchArea anvilArea = new TouchArea(125, 107, 200, 170);
        final TouchArea waterArea = new TouchArea(329, 129, 150, 250);

        forgeStage.b(flame);
        forgeStage.b(flameArea);
        forgeStage.b(goldIngotArea);
        forgeStage.b(anvilArea);
        forgeStage.b(waterArea);
        forgeStage.b(bronzeIngot);
        forgeStage.b(ingotBronze);
        forgeStage.b(silverPliers);
        forgeStage.b(ingotGold);
        forgeStage.b(ingotGoldHot1);
        forgeStage.b(ingotGoldHot2);
        forgeStage.b(ingotGoldHot3);
        forgeStage.b(goldPliersHot1);
        forgeStage.b(goldPliersHot2);
        forgeStage.b(goldPliersHot3);
        forgeStage.b(pliers);
        forgeStage.b(hammer);
        forgeStage.b(smoke);
        forgeStage.b(stageOneArea);

        // There is no gold ingot actor. The area takes the tap itself, hands over ingotGold, and
        // gets L() after one successful pickup.
        goldIngotArea.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (getInventory().isSelected(getPliers(Level035.this))) {
                    getInventory().removeSelected();
                    ingotGold.V();
                    ingotGold.d(
                        goldIngotArea.E() + x - ingotGold.D() / 2f,
                        goldIngotArea.F() + y
                    );
                    getInventory().add(ingotGold);
                    goldIngotArea.L();
                }
            }
        });

        // Until the flame counter runs out, taps only advance the flame. After that, each tap
        // swaps one first-step item for its hot ingot.
        flameArea.b(new f_2() {
            // Taps left before the flame burns fully
            public int frame = 4;

            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                // The flame sound plays on every tap, before the counter check, including taps
                // that change nothing.
                SoundManager.getInstance().play("sfx/levels/flame.mp3");

                // Traced from 4: the taps pass in 4, 3, 2, 1 and get back 3, 2, 1, -1. Items can
                // therefore be swapped only from the fifth tap on.
                if (frame >= 0) {
                    frame = stepFlame(Level035.this, flame, frame);
                    return;
                }

                // At most one branch runs per tap, because each returns. A selection that matches
                // none of them leaves the inventory as it was.
                if (getInventory().isSelected(ingotBronze)) {
                    getInventory().removeSelected();
                    ingotGoldHot1.V();
                    ingotGoldHot1.d(
                        flameArea.E() + x - ingotGoldHot1.D() / 2f,
                        flameArea.F() + y
                    );
                    getInventory().add(ingotGoldHot1);
                    return;
                }

                // silverPliers is the silver chain's first-step item. It is swapped for
                // ingotGoldHot2.
                if (getInventory().isSelected(getSilverPliers(Level035.this))) {
                    getInventory().removeSelected();
                    ingotGoldHot2.V();
                    ingotGoldHot2.d(
                        flameArea.E() + x - ingotGoldHot2.D() / 2f,
                        flameArea.F() + y
                    );
                    getInventory().add(ingotGoldHot2);
                    return;
                }

                // ingotGold, taken from goldIngotArea, is swapped for ingotGoldHot3.
                if (getInventory().isSelected(ingotGold)) {
                    getInventory().removeSelected();
                    ingotGoldHot3.V();
                    ingotGoldHot3.d(
                        flameArea.E() + x - ingotGoldHot3.D() / 2f,
                        flameArea.F() + y
                    );
                    getInventory().add(ingotGoldHot3);
                    return;
                }
            }
        });

        // Each hot ingot becomes the hot pliers item with the same number, placed at the touch
        // point. The hammer sound plays only on a match, and any other selection does nothing.
        anvilArea.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (getInventory().isSelected(ingotGoldHot1)) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().play("sfx/levels/hammer_anvil.mp3");
                    goldPliersHot1.V();
                    goldPliersHot1.d(
                        anvilArea.E() + x - goldPliersHot1.D() / 2f,
                        anvilArea.F() + y
                    );
                    getInventory().add(goldPliersHot1);
                } else if (getInventory().isSelected(ingotGoldHot2)) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().play("sfx/levels/hammer_anvil.mp3");
                    goldPliersHot2.V();
                    goldPliersHot2.d(
                        anvilArea.E() + x - goldPliersHot2.D() / 2f,
                        anvilArea.F() + y
                    );
                    getInventory().add(goldPliersHot2);
                } else if (getInventory().isSelected(ingotGoldHot3)) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().play("sfx/levels/hammer_anvil.mp3");
                    goldPliersHot3.V();
                    goldPliersHot3.d(
                        anvilArea.E() + x - goldPliersHot3.D() / 2f,
                        anvilArea.F() + y
                    );
                    getInventory().add(goldPliersHot3);
                }
            }
        });

        // Each hot pliers item becomes its medal: 1 gives bronze, 2 silver, 3 gold. The hissing
        // sound plays on a match, and the medal is computed from the touch point like every other
        // item.
        waterArea.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (getInventory().isSelected(goldPliersHot1)) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().play("sfx/levels/metal_water_hissing.mp3");
                    // The medal gets V() before the J() test below, so the test sees this medal
                    // after that call.
                    getBronzeMedal(Level035.this).V();

                    // The pliers come back while medals are still missing
                    if (!getBronzeMedal(Level035.this).J() || !getSilverMedal(Level035.this).J() || !getGoldMedal(Level035.this).J()) {
                        getPliers(Level035.this).V();
                        getPliers(Level035.this)
                            .d(
                                waterArea.E() + x - getPliers(Level035.this).D() / 2f,
                                waterArea.F() + y
                            );
                        getInventory().add(getPliers(Level035.this));
                    }

                    // The medal is given d() and added after the pliers' optional return, so both
                    // items come from the same tap.
                    getBronzeMedal(Level035.this)
                        .d(
                            waterArea.E() + x - getBronzeMedal(Level035.this).D() / 2f,
                            waterArea.F() + y
                        );
                    getInventory().add(getBronzeMedal(Level035.this));
                } else if (getInventory().isSelected(goldPliersHot2)) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().play("sfx/levels/metal_water_hissing.mp3");
                    // Same steps as the bronze branch, for the silver medal.
                    getSilverMedal(Level035.this).V();

                    if (!getBronzeMedal(Level035.this).J() || !getSilverMedal(Level035.this).J() || !getGoldMedal(Level035.this).J()) {
                        getPliers(Level035.this).V();
                        getPliers(Level035.this)
                            .d(
                                waterArea.E() + x - getPliers(Level035.this).D() / 2f,
                                waterArea.F() + y
                            );
                        getInventory().add(getPliers(Level035.this));
                    }

                    getSilverMedal(Level035.this)
                        .d(
                            waterArea.E() + x - getSilverMedal(Level035.this).D() / 2f,
                            waterArea.F() + y
                        );
                    getInventory().add(getSilverMedal(Level035.this));
                } else if (getInventory().isSelected(goldPliersHot3)) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().play("sfx/levels/metal_water_hissing.mp3");
                    // Same steps as the bronze branch, for the gold medal.
                    getGoldMedal(Level035.this).V();

                    if (!getBronzeMedal(Level035.this).J() || !getSilverMedal(Level035.this).J() || !getGoldMedal(Level035.this).J()) {
                        getPliers(Level035.this).V();
                        getPliers(Level035.this)
                            .d(
                                waterArea.E() +x - getPliers(Level035.this).D() / 2f,
                                waterArea.F() + y
                            );
                        getInventory().add(getPliers(Level035.this));
                    }

                    getGoldMedal(Level035.this)
                        .d(
                            waterArea.E() + x - getGoldMedal(Level035.this).D() / 2f,
                            waterArea.F() + y
                        );
                    getInventory().add(getGoldMedal(Level035.this));
                }
            }
        });
    }

    public final void buildBackgrounds()
    {
        // Both stages are created here. That is why create() must call this before the two area
        // builders.
        doorStage = new e_2();
        forgeStage = new e_2();
        // Each stage gets the level's own D() and p() through f().
        doorStage.f(D(), p());
        forgeStage.f(D(), p());

        doorBackground = new ImageActor(levelNumber, "bg1.jpg");
        forgeBackground = new ImageActor(levelNumber, "bg2.jpg");

        doorStage.b(doorBackground);
        forgeStage.b(forgeBackground);

        doorStage.c(0, 0);
        // The forge stage starts with c(D(), 0) and g(0.5f). These match the D() and 0.5f values
        // that switchStage gives the departing stage when stage 2 is chosen. The door stage starts
        // at c(0, 0).
        forgeStage.j(-D());
        forgeStage.c(D(), 0);

        forgeStage.g(0.5f);
    }

    @Override
    public boolean usesInventory() {
        return true;
    }

    /**
     * Static accessors taking the level instance. The anonymous listeners call them with
     * Level035.this.
     */
    public static PanelActor getSidePanel(Level035 instance) {
        return instance.sidePanel;
    }

    /**
     * Forwards to applyFlame. The flame listener stores the returned frame as its new counter.
     */
    public static int stepFlame(Level035 instance, ImageActor flame, int frame)
    {
        return instance.applyFlame(flame, frame);
    }

    public static ItemActor getGoldMedal(Level035 instance) {
        return instance.goldMedal;
    }

    public static ItemActor getSilverMedal(Level035 instance) {
        return instance.silverMedal;
    }

    public static ItemActor getBronzeMedal(Level035 instance) {
        return instance.bronzeMedal;
    }

    public static ItemActor getSilverIngot(Level035 instance) {
        return instance.silverIngot;
    }

    public static ItemActor getSilverPliers(Level035 instance) {
        return instance.silverPliers;
    }

    public static ItemActor getBronzeIngot(Level035 instance) {
        return instance.bronzeIngot;
    }

    public static ItemActor getPliers(Level035 instance) {
        return instance.pliers;
    }

    public static TouchArea getBronzeSlot(Level035 instance) {
        return instance.bronzeSlot;
    }

    public static TouchArea getSilverSlot(Level035 instance) {
        return instance.silverSlot;
    }

    public static TouchArea getGoldSlot(Level035 instance) {
        return instance.goldSlot;
    }

    /**
     * Forwards to switchStage. Callers pass 1 for the door screen and 2 for the forge screen.
     */
    public static void slideStage(Level035 instance, int stage)
    {
        instance.switchStage(stage);
    }

    // Slides between the door screen and the forge screen
    public final void switchStage(int stage)
    {
        // If either stage's m().b is positive, the call returns before any sound or change. Taps
        // during that time do nothing.
        if (doorStage.m().b > 0) {
            return;
        }

        if (forgeStage.m().b > 0) {
            return;
        }

        // The click plays only after both guards pass.
        SoundManager.getInstance().playClick();

        // Both stages are passed j_2.disabled. Only the entering stage is passed j_2.enabled
        // again, at the end of its action.
        doorStage.a(j_2.disabled);
        forgeStage.a(j_2.disabled);

        // Stage 1: the forge exits, the door enters, and toLeft is -1. Stage 2: the door exits,
        // the forge enters, and toLeft is 1. Any other value makes the door stage both exit and
        // enter, with toLeft 1.
        b_2 exitZone = stage == 1  ? forgeStage : doorStage;
        b_2 enterZone = stage == 2 ? forgeStage : doorStage;
        int toLeft = stage == 1 ? -1 : 1;

        // The exiting stage's a_2.b receives D() times toLeft. With D() = 800 that is -800 for
        // stage 1 and 800 for stage 2. It also gets a_2.d(0.5f, 1f), both over 0.5 seconds.
        exitZone.a(
            a_2.b(
                a_2.a(
                    a_2.b(D() * toLeft, 0, 0.5f, t.x),
                    a_2.d(0.5f, 1f, 0.5f, t.x)
                ),
                a_2.a()
            )
        );

        // The entering stage's action runs a_2.d(), then a_2.b(0, 0) with a_2.d(1f, 1f), then
        // j_2.enabled. This returns it to the door stage's starting values.
        enterZone.a(
            a_2.b(
                a_2.d(),
                a_2.a(
                    a_2.b(0, 0, 0.5f, t.x),
                    a_2.d(1f, 1f, 0.5f, t.x)
                ),
                a_2.a(j_2.enabled)
            )
        );
    }

    /**
     * Takes the current tap counter and returns the next one. Any frame above 1 yields frame - 1,
     * and 1 or below yields -1.
     */
    public final int applyFlame(ImageActor flame, int frame)
    {
        int nextFrame = -1;

        if (frame > 1) {
            nextFrame = frame - 1;

            // The value passed twice to a_2.d is 1 / frame. Starting from 4, taps give 0.25, 0.333
            // and 0.5, and the last tap uses 1 in the else branch.
            float progress = 1.0f / (nextFrame + 1);

            flame.a(a_2.d(progress, progress, 0.3f, t.O));
        } else {
            // On the last counted tap the flame gets a_2.d(1f, 1f), followed by two nested a_2.a
            // actions. Their steps come in opposite pairs: -2 then 2, and 0.05 / -0.025 then -0.05
            // / 0.025.
            flame.a(
                a_2.b(
                    a_2.d(1f, 1f, 0.3f, t.O),
                    a_2.a(
                        a_2.a(
                            a_2.b(
                                a_2.b(
                                    a_2.d(-2, 0),
                                    a_2.b(0.5f),
                                    a_2.d(2, 0),
                                    a_2.b(0.5f)
                                )
                            )
                        ),
                        a_2.a(
                            a_2.b(
                                a_2.b(
                                    a_2.c(0.05f, -0.025f, 0.4f, t.x),
                                    a_2.c(-0.05f, 0.025f, 0.4f, t.x)
                                )
                            )
                        )
                    )
                )
            );
        }

        // -1 only comes from the else branch. It is the value that makes the flame listener stop
        // calling this method.
        return nextFrame;
    }
}
