/*
 * Builds level 100 as three groups stacked inside rootGroup, one for ground, one for sky and one
 * for interior, plus a Rocket actor. The rocket has three buttons and a fuel listener, and each
 * click sets one of four flags. tryLaunch calls launch() only when all four flags are set.
 * launch() then runs nested timed actions and, in its last step, moves rootGroup. ha() takes a
 * separate path: it calls launchQuick() with no flag check, then schedules the lights, entry,
 * labels and flame. aa() must create the Rocket before it calls initScene(), because the Rocket
 * constructor is what assigns reactorItem.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.t;
import f.e.a.k.a.e_2;
import f.e.a.k.a.j_2;
import f.e.a.k.a.a.a_2;
import game.app.main.common.logic.assets.AssetType;
import game.app.main.common.logic.scenes.levels.BaseLevel;
import game.app.main.common.logic.services.DeviceServices;
import game.app.main.common.logic.services.SoundManager;
import game.app.main.common.view.actors.Background;
import game.app.main.common.view.actors.Background2;
import game.app.main.common.view.actors.Button;
import game.app.main.common.view.actors.ClickListener;
import game.app.main.common.view.actors.Item;
import game.app.main.common.view.actors.ItemListener;
import game.app.main.common.view.actors.ParticleEffect;
import game.app.main.common.view.actors.Sprite;

public class Level100 extends BaseLevel {

    public ParticleEffect flameEffect;
    public Background2 background;

    /**
     * Inner-class instance. Its listeners write its flags, and launch() reaches back into this
     * level's rootGroup and ja().
     */
    public Rocket rocket;
    public Item reactorItem, fuelSprite;
    public Sprite reactorSprite, label0Sprite, label1Sprite, reactorScene2Sprite, standSprite, bg1Sprite, bg2Sprite, entrySprite, lightsSprite;
    public Button startButton;

    /**
     * rootGroup holds the other three groups. launch() moves only rootGroup, so all three sections
     * travel together.
     */
    public e_2 rootGroup, interiorGroup, skyGroup, groundGroup;

    public Level100() {

        levelNumber = 100;

        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
        Sprite.a(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");

        Sprite.a(AssetType.SOUND, "sfx/levels/water_flow_2.mp3");
        Sprite.a(AssetType.SOUND, "sfx/levels/flame.mp3");
    }

    /**
     * Dereferences sprites, reactorItem and startButton. It therefore has to run at the end of
     * aa(), after the Rocket constructor has assigned reactorItem.
     */
    public final void initScene() {

        label0Sprite.W();
        label1Sprite.W();
        entrySprite.W();
        lightsSprite.W();

        lightsSprite.c(true);
        label0Sprite.c(true);
        label1Sprite.c(true);
        entrySprite.c(true);

        label0Sprite.g(0.5f, 0);
        label1Sprite.g(0.5f, 1);

        entrySprite.U();

        reactorScene2Sprite.T();

        reactorSprite.b(new ItemListener(reactorItem));

        // The start button is a separate path from the rocket flags: it checks none of them and
        // goes straight to the level's Z().
        startButton.b(new ClickListener(reactorItem) {
            @Override
            public void onClick() {

                startButton.L();
                SoundManager.c().i();
                reactorScene2Sprite.V();

                // The qualified Level100.this makes the call reach the outer level instead of the
                // anonymous listener.
                Level100.this.Z();
            }
        });
    }

    @Override
    public void aa() {
        super.aa();

        groundGroup = new e_2();
        skyGroup = new e_2();
        interiorGroup = new e_2();

        // the three sections are stacked one screen height apart
        groundGroup.d(0, 0);
        // With the existing spacing, interiorGroup sits at p() * 2f. That is the distance launch()
        // later applies to rootGroup, negated and based on ja().p().
        skyGroup.d(0, p());
        interiorGroup.d(0, p() * 2f);

        rootGroup = new e_2();
        rootGroup.b(groundGroup);
        rootGroup.b(skyGroup);
        rootGroup.b(interiorGroup);

        b(rootGroup);

        flameEffect = new ParticleEffect(levelNumber);
        flameEffect.f(300, 300);
        flameEffect.d(90, 210);

        Background backdrop = new Background("gfx/game/stages/10/bg.jpg");
        background = new Background2(levelNumber, "gfx/game/stages/10/");
        background.d(122, 125, 244, 125);

        groundGroup.b(backdrop);
        groundGroup.b(background);

        // fuelSprite is an Item created in groundGroup. Its click handling is registered inside
        // the Rocket constructor, not here.
        fuelSprite = new Item(levelNumber, "fuel.png", 5, 82, groundGroup);
        standSprite = new Sprite(levelNumber, "stand.png", 33, 0, groundGroup);
        reactorSprite = new Sprite(levelNumber, "reactor_scene-0.png", 13, 514, groundGroup);

        bg1Sprite = new Sprite(levelNumber, "bg-1.jpg", 0, 0, skyGroup);
        bg2Sprite = new Sprite(levelNumber, "bg-2.jpg", 0, 0, interiorGroup);
        entrySprite = new Sprite(levelNumber, "entry_bg.png", 6, 133, interiorGroup);

        // The order of the interiorGroup.b calls is bg-2, entry, flame, label-1, label-0,
        // reactor_scene-2, lights, then the start button.
        interiorGroup.b(flameEffect);

        label1Sprite = new Sprite(levelNumber, "label-1.png", 77, 218, interiorGroup);
        label0Sprite = new Sprite(levelNumber, "label-0.png", 46, 317, interiorGroup);
        reactorScene2Sprite = new Sprite(levelNumber, "reactor_scene-2.png", 365, 244, interiorGroup);
        lightsSprite = new Sprite(levelNumber, "lights.png", 0, 208, interiorGroup);

        startButton = new Button(318, 198, 150, 150, interiorGroup);

        // Must come before initScene(), because the Rocket constructor assigns reactorItem and
        // initScene() passes it to two listeners.
        rocket = new Rocket(190, 85, this);

        initScene();
    }

    /**
     * Rocket is an e_2 holding the rocket's body and top sprites, three part Items, three buttons
     * and four flags. Each button listener, plus the fuel listener, sets one flag and then calls
     * tryLaunch.
     */
    private class Rocket extends e_2 {

        public Sprite topImageSprite, bodySprite;
        public Item firstItem, secondItem;
        public Button firstButton, secondButton, thirdButton;
        /**
         * All four flags start false by Java default, and the code here only ever sets them to
         * true. Nothing resets them, so after all four are set, every later tryLaunch call
         * launches again.
         */
        public boolean firstItemCollected, secondItemCollected, thirdItemCollected, reactorCollected;

        private Rocket(float x, float y, e_2 parent) {

            d(x, y);
            parent.b(this);

            topImageSprite = new Sprite(levelNumber, "rocket_item-2.png", -60, -340, this);
            bodySprite = new Sprite(levelNumber, "rocket_body.png", 0, 0, this);

            // The three parts start under Level100.this.ja(), not under Rocket. Each click
            // listener later hands its part to Rocket.this.b.
            firstItem = new Item(levelNumber, "rocket_item-0.png", 445, -60, Level100.this.ja());
            secondItem = new Item(levelNumber, "rocket_item-1.png", -17, -60, Level100.this.ja());
            reactorItem = new Item(levelNumber, "reactor.png", 13, 514, Level100.this.ja());

            reactorItem.T();

            // The values come from the body's size: for example, D() = 200 and p() = 500 give
            // (100, 150).
            c(bodySprite.D() / 2, bodySprite.p() * 0.3f);
            topImageSprite.c(125, 337);

            topImageSprite.f(0);
            topImageSprite.m(0);

            topImageSprite.T();

            // firstButton and secondButton run the same steps, differing only in the item and in
            // the offsets passed after bodySprite.G(): (-35, -40) against (102, -38).
            firstButton = new Button(-60, -50, 100, 200, this, new ClickListener(firstItem) {
                @Override
                public void onClick() {

                    SoundManager.c().g();

                    firstItemCollected = true;

                    Rocket.this.b(firstItem);
                    firstItem.d(bodySprite.G());
                    firstItem.d(-35, -40);

                    firstItem.a(j_2.disabled);
                    firstButton.b(false);
                    tryLaunch();
                }
            });

            secondButton = new Button(80, -50, 100, 200, this, new ClickListener(secondItem) {
                @Override
                public void onClick() {

                    SoundManager.c().g();

                    secondItemCollected = true;

                    Rocket.this.b(secondItem);
                    secondItem.d(bodySprite.G());
                    secondItem.d(102, -38);

                    secondItem.a(j_2.disabled);
                    secondButton.b(false);
                    tryLaunch();
                }
            });

            // Unlike the other two buttons, this one places reactorItem at the fixed point (29,
            // 212) instead of one derived from bodySprite.G(), and it calls W() on the item.
            thirdButton = new Button(10, 210, 100, 100, this, new ClickListener(reactorItem) {
                @Override
                public void onClick() {

                    SoundManager.c().g();

                    thirdItemCollected = true;

                    Rocket.this.b(reactorItem);
                    reactorItem.d(29, 212);
                    reactorItem.W();
                    thirdButton.b(false);
                    tryLaunch();
                }
            });

            // This listener is attached to Rocket itself, although the ClickListener is
            // constructed with fuelSprite.
            b(new ClickListener(fuelSprite) {
                @Override
                public void onClick() {

                    SoundManager.c().g();
                    SoundManager.c().a("sfx/levels/water_flow_2.mp3");

                    // Repeat clicks still play both sounds, but the flag and the tryLaunch call
                    // happen only on the first one.
                    if (!reactorCollected) {
                        reactorCollected = true;
                        tryLaunch();
                    }
                }
            });
        }

        // lift-off only once all four parts are in place
        public final void tryLaunch() {
            // Once all four flags are true, every call reaches launch; the fuel listener calls this
            // only on its first click.
            if (firstItemCollected && secondItemCollected && thirdItemCollected && reactorCollected) launch();
        }

        public void launch() {

            DeviceServices.a().a(150);
            SoundManager.c().a("sfx/levels/flame.mp3");

            // shake the screen
            Level100.this.ja().a(a_2.a(20, a_2.b(a_2.a(0f, -2f, 0.1f, t.x), a_2.a(0f, 2f, 0.1f, t.x))));

            // The top sprite's action is one sequence with five steps. The fourth step is the last
            // to carry numbers, (0f, 0f, 2f) and 2f, and it ends with a_2.a().
            topImageSprite.a(a_2.a(a_2.d(), a_2.a(a_2.a(1f, t.y), a_2.d(1f, 1f, 1f, t.O)), a_2.a(14, a_2.b(a_2.d(0.9f, 1f, 0.4f, t.x), a_2.d(1f, 0.9f, 0.4f, t.x))), a_2.a(a_2.d(0f, 0f, 2f, t.y), a_2.b(2f, t.y)), a_2.a()));

            // The outer action wraps a Runnable. When it runs, two actions are queued on Rocket
            // and one on rootGroup.
            a(a_2.a(1f, a_2.a(new Runnable() {
                @Override
                public void run() {

                    a(a_2.b(a_2.a(6, a_2.b(a_2.c(1f, 0.6f, t.x), a_2.c(-1f, 0.6f, t.x))), a_2.c(0f, 0.2f, t.x)));
                    // The Runnable at the end of this sequence runs only after the (-10, 400) and
                    // (0, -310) steps, so the reactor hand-off comes last.
                    a(a_2.b(a_2.a(-10f, 400f, 6f, t.m), a_2.a(0f, -310f, 6f, t.m), a_2.a(new Runnable() {
                        @Override
                        public void run() {
                            reactorItem.X();
                            // The position passed to ja() adds rocket's E() and F() to
                            // reactorItem's own values, because reactorItem is held by Rocket at
                            // this point.
                            Level100.this.ja().a(reactorItem, rocket.E() + reactorItem.E(), rocket.F() + reactorItem.F());
                        }
                    })));

                    // The factor of two matches the p() * 2f offset that aa() used for
                    // interiorGroup.
                    rootGroup.a(a_2.b(a_2.b(1f), a_2.a(0f, -Level100.this.ja().p() * 2, 10f, t.x)));
                }
            })));
        }

        /**
         * Mirrors launch() with these changes: the shake pair runs 2 then -2, the top-sprite
         * repeat count is 10 instead of 14, a single 1.5 × ja().p() move replaces the two-step
         * path, and there is no reactor hand-off and no rootGroup action. It ends with a_2.a(10f,
         * a_2.a()) on Rocket.
         */
        public void launchQuick() {

            DeviceServices.a().a(150);
            SoundManager.c().a("sfx/levels/flame.mp3");

            Level100.this.ja().a(a_2.a(20, a_2.b(a_2.a(0f, 2f, 0.1f, t.x), a_2.a(0f, -2f, 0.1f, t.x))));

            topImageSprite.a(a_2.a(a_2.d(), a_2.a(a_2.a(1f, t.y), a_2.d(1f, 1f, 1f, t.O)), a_2.a(10, a_2.b(a_2.d(0.9f, 1f, 0.4f, t.x), a_2.d(1f, 0.9f, 0.4f, t.x))), a_2.a(a_2.d(0f, 0f, 2f, t.y), a_2.b(2f, t.y)), a_2.a()));

            a(a_2.a(1f, a_2.a(new Runnable() {
                @Override
                public void run() {

                    a(a_2.b(a_2.a(6, a_2.b(a_2.c(1f, 0.6f, t.x), a_2.c(-1f, 0.6f, t.x))), a_2.c(0f, 0.2f, t.x)));
                    a(a_2.c(a_2.a(0f, Level100.this.ja().p() * 1.5f, 5f, t.m)));
                }
            })));

            a(a_2.a(10f, a_2.a()));
        }
    }

    @Override
    public void ha() {
        // Called unconditionally, so this path ignores the four rocket flags.
        rocket.launchQuick();

        lightsSprite.a(a_2.b(a_2.d(), a_2.a(1f, t.y), a_2.a(a_2.b(a_2.a(0.8f, 0.2f, t.x), a_2.a(1f, 0.15f, t.x)))));

        // The two Runnables are scheduled with first arguments 3f and 5f. The entry and label
        // actions go in the first, and turning on the flame goes in the second.
        a(a_2.a(3f, a_2.a(new Runnable() {
            @Override
            public void run() {

                entrySprite.a(a_2.b(a_2.a(a_2.d(), a_2.d(1f, 1f, 2f, t.z), a_2.a(2f, t.z)), a_2.a(a_2.b(a_2.a(0.7f, 0.9f, t.x), a_2.a(1f, 0.7f, t.x)))));
                label0Sprite.a(a_2.b(a_2.a(a_2.d(), a_2.d(1f, 1f, 1f, t.O), a_2.a(1f, t.y)), a_2.a(a_2.b(a_2.a(0.7f, 0.5f, t.x), a_2.a(0.9f, 0.4f, t.x)))));
                // label1Sprite's sequence adds a_2.b(0.5f) at the front, which label0Sprite's does
                // not.
                label1Sprite.a(a_2.b(a_2.b(0.5f), a_2.a(a_2.d(), a_2.d(1f, 1f, 0.8f, t.O), a_2.a(0.8f, t.y)), a_2.a(a_2.b(a_2.a(0.6f, 0.3f, t.x), a_2.a(0.8f, 0.4f, t.x)))));
            }
        })));

        a(a_2.a(5f, a_2.a(new Runnable() {
            @Override
            public void run() {
                flameEffect.b(true);
            }
        })));
    }

    @Override
    public boolean Y() {
        return true;
    }
}
