/*
 * Builds a shooting level in which five bullet pickups feed a six-slot ammo bar, and the rifle is
 * armed once the bar holds all six. Tapping the bar with the rifle item selected lowers every
 * target, refills the bar and starts the sight. Taps on the sight's hit area then step it through
 * two sweeps and a shot. Each shot spends one loaded bullet and raises at most one target, and Y
 * reports true only when all five targets stand. Bar, Rifle, Sight and Target are inner classes
 * that reach each other through the level's fields, so aa must have filled those fields before any
 * listener fires.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.B;
import f.e.a.g.t;
import f.e.a.g.u;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.b.p;
import f.e.a.k.a.b_2;
import f.e.a.k.a.c.i_2;
import f.e.a.k.a.c.q;
import f.e.a.k.a.e_2;
import f.e.a.k.a.f_2;
import f.e.a.k.a.h_2;
import f.e.a.k.a.j_2;
import game.engine.core.base.system.assets.AssetType;
import game.engine.core.base.system.managers.Fonts;
import game.engine.core.base.system.managers.SoundManager;
import game.engine.core.base.system.scene.levels.BaseLevel;
import game.engine.core.base.ui.actors.Background;
import game.engine.core.base.ui.actors.Background2;
import game.engine.core.base.ui.actors.DelayedCall;
import game.engine.core.base.ui.actors.Item;
import game.engine.core.base.ui.actors.Sprite;

import java.util.Stack;

public class Level033 extends BaseLevel
{
    public Background2 background2;
    public Sprite box, boxUp, snowBullet, strip, stripCover, table;
    /**
     * The two strip bullets are fields, not locals, because the strip's drag listener moves them
     * along with the strip.
     */
    public Bullet stripBullet1, stripBullet2;
    public Bullet upBullet, snowBulletItem, boxBullet;
    public Item rifleItem;
    /**
     * Holds exactly five targets, each added once in aa; Y, resetAll and Rifle.shoot all walk this
     * list in insertion order.
     */
    public f.e.a.l.a_2<Target> targets;
    public e_2 targetGroup;
    public h_2 trigger;
    public DelayedCall delayedCall;
    public Rifle rifle;
    public Bar bar;
    public Sight sight;



    public Level033()
    {
        C = 33;

        // These two sounds are registered here because Rifle.shoot and Sight.reload play them by
        // the same paths.
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/gun_shot.mp3");
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/gun_reload.mp3");
    }



    @Override
    public boolean Y()
    {
        for (Target target : targets)
        {
            if (!target.isStanding())
            {
                return false;
            }
        }

        return true;
    }



    @Override
    public void aa()
    {
        super.aa();

        Background background = new Background(C);

        background2 = new Background2(C);
        background2.d(145, 111, 231, 111);

        box = new Sprite(C, "box.png");
        box.d(381, 96);

        boxUp = new Sprite(C, "box_up.png");
        boxUp.d(385, 480);

        snowBullet = new Sprite(C, "snow_bullet.png");
        snowBullet.d(44, -57);

        strip = new Sprite(C, "strip.png");
        strip.d(93, 152);

        stripCover = new Sprite(C, "strip_cover.png");
        stripCover.d(55, 204);

        table = new Sprite(C, "table.png");
        table.d(106, 30);

        stripBullet1 = new Bullet(C, "bullet_strip.png");
        stripBullet1.d(92, 172);

        stripBullet2 = new Bullet(C, "bullet_strip.png");
        stripBullet2.d(90, 242);

        upBullet = new Bullet(C, "bullet_up.png");
        upBullet.d(9, 449);

        snowBulletItem = new Bullet(C, "bullet_snow.png");
        snowBulletItem.d(165, 12);

        boxBullet = new Bullet(C, "bullet_box.png");
        boxBullet.d(385, 44);
        // Tapping a Bullet calls flyIn once per count, so the pickups add up to 1+1+1+1+2 = 6
        // bullets, exactly the bar's capacity, and the sixth one to land arms the rifle.
        boxBullet.setCount(2);

        rifleItem = new Item(C, "rifle.png");
        rifleItem.d(88, 180);

        rifle = new Rifle();

        bar = new Bar();
        bar.d(330, 3);

        sight = new Sight(80, 350, 155, 285);
        sight.d(0, 0);

        targets = new f.e.a.l.a_2<Target>();
        targets.add(new Target(123, 224));
        targets.add(new Target(173, 224));
        targets.add(new Target(223, 224));
        targets.add(new Target(273, 224));
        targets.add(new Target(323, 224));

        targetGroup = new e_2();
        // The table is marked disabled while the group is marked childrenOnly, so taps inside the
        // group reach the targets but not the table.
        table.a(j_2.disabled);
        targetGroup.a(j_2.childrenOnly);
        targetGroup.b(table);

        for (Target target : targets)
        {
            targetGroup.b(target);
        }

        b(background);
        b(background2);

        b(box);
        b(boxUp);

        b(snowBulletItem);
        b(snowBullet);

        b(strip);
        b(stripBullet2);
        b(stripCover);
        b(stripBullet1);

        b(upBullet);
        b(boxBullet);
        b(rifleItem);

        b(targetGroup);

        b(rifle);
        b(sight);
        b(bar);

        // bar.d(2) is called only after the bar has been passed to b, and the bar starts out
        // disabled; Bar.flyIn switches it to enabled once the sixth bullet lands.
        bar.d(2);
        bar.a(j_2.disabled);

        // Dragging the strip moves it vertically and carries the bullets still lying on it
        i_2 clickListener = new i_2()
        {
            @Override
            public boolean a(f_2 event, float x, float y, int pointer, int button)
            {
                SoundManager.getInstance().playClick();
                return super.a(event, x, y, pointer, button);
            }



            @Override
            public void b(f_2 event, float x, float y, int pointer, int button)
            {
                SoundManager.getInstance().playClick();
                super.b(event, x, y, pointer, button);
            }



            @Override
            public void c(f_2 event, float x, float y, int pointer)
            {
                // The strip's new value starts from its current F() plus the drag offset y - f(),
                // and u.a is given the bounds 42 and 151.
                float position = u.a(strip.F() + (y - f()), 42, 151);
                strip.k(position);

                // The offsets match the starting layout: the strip starts at 152, stripBullet1 at
                // 172 (152 + 20) and stripBullet2 at 242 (152 + 90), so a carried bullet keeps its
                // distance from the strip.
                if (stripBullet2.J() && stripBullet2.m().b == 0)
                {
                    stripBullet2.k(position + 90);
                }
                if (stripBullet1.J() && stripBullet1.m().b == 0)
                {
                    stripBullet1.k(position + 20);
                }
            }
        };
        // The listener is set up with a(2.0F) before it is attached to the strip.
        clickListener.a(2.0F);
        strip.b(clickListener);

        // Rubbing the snow fades it out until the bullet underneath is uncovered
        trigger = new i_2()
        {
            @Override
            public void c(f_2 event, float x, float y, int pointer)
            {
                // The hit test asks the whole level for the actor under the pointer, so the
                // rubbing only counts while the pointer is over snowBullet and snowBullet.J()
                // holds.
                b_2 hit = Level033.this.a(x, y, true);

                if (hit != null && hit.equals(snowBullet) && snowBullet.J())
                {
                    f.e.a.e.b_2 color = snowBullet.n();
                    // Each drag event takes 0.02 off the colour's M component, so the snow fades
                    // gradually rather than on a single tap.
                    color.M = (float) (color.M - 0.02);

                    if (snowBullet.R() < 0.4f)
                    {
                        SoundManager.getInstance().playSuccess();

                        snowBullet.T();
                        snowBullet.L();

                        // Once R() falls below 0.4, the success sound plays and the listener
                        // passes itself to d, which ends the rubbing for this level.
                        Level033.this.d(trigger);
                    }
                }
            }
        };
        b(trigger);

        box.T();
        box.m(0.0F);

        boxBullet.T();

        // When the delayed call fires, its runnable first calls L() on itself, then runs an action
        // on boxUp built from box's E() and F() over 0.5 seconds; at the end of that action it
        // plays the open sound and brings in boxBullet over 0.2 seconds.
        delayedCall = new DelayedCall(new float[]{2.0F, -2.0F, 2.0F, -2.0F}, new Runnable()
        {
            @Override
            public void run()
            {
                delayedCall.L();

                boxUp.a(a_2.b(a_2.b(box.E(), box.F(), 0.5f, t.n), a_2.a(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SoundManager.getInstance().playOpen();

                        boxUp.a(box, 0.2f, null, null);
                        boxBullet.o(0.2f);
                    }
                })));
            }
        }, 2.0F, 0.0F);
        b(delayedCall);

        // The sight starts out with b(false) and stays that way until a bar tap calls
        // sight.b(true).
        sight.b(false);
    }



    @Override
    public void ha()
    {
        SoundManager.getInstance().playSuccess();

        bar.a(j_2.disabled);
        targetGroup.a(j_2.disabled);
        sight.a(j_2.disabled);
        rifle.a(j_2.disabled);
        strip.a(j_2.disabled);

        targetGroup.a(a_2.b(a_2.b(0.5f, t.y), a_2.a()));
        sight.a(a_2.b(a_2.b(0.5f, t.y), a_2.a()));
        rifle.a(a_2.b(a_2.b(0.5f, t.y), a_2.a()));

        strip.l(0.5f);

        // background2.Z() is run only after a 0.5 second delay, the same length as the closing
        // actions above.
        a(a_2.a(0.5f, a_2.a(new Runnable()
        {
            @Override
            public void run()
            {
                background2.Z();
            }
        })));
    }



    /**
     * Lowers every target and returns the sight to step 0; the bar tap calls this before
     * sight.reload, so the following reload always starts at step 1.
     */
    public final void resetAll()
    {
        for (Target target : targets)
        {
            target.lower();
        }

        sight.reset();
    }



    private class Bullet extends Sprite
    {
        /**
         * How many bullets one pickup supplies; it is 1 unless setCount changes it, and only
         * boxBullet uses 2.
         */
        public int count;



        private Bullet(int levelIndex, String fileName)
        {
            super(levelIndex, fileName);

            count = 1;

            final Bullet bullet = this;
            this.b(new f.e.a.k.a.c.f_2()
            {
                @Override
                public void b(f_2 event, float x, float y)
                {
                    SoundManager.getInstance().playSound("sfx/main/pick_up.mp3");

                    // The pickup is marked disabled on the first tap, so the same pickup cannot be
                    // sent to the bar a second time.
                    bullet.a(j_2.disabled);
                    bar.flyIn(bullet);

                    // Together with the call above, the loop sends the same sprite to flyIn count
                    // times, and each flyIn pops one spare bar bullet when it finishes.
                    if (count > 1)
                    {
                        for (int i = 1; i < count; i++)
                        {
                            bar.flyIn(bullet);
                        }
                    }
                }
            });
        }



        public void setCount(int count)
        {
            this.count = count;
        }
    }



    private class Bar extends e_2
    {
        /**
         * Six slots; the spare stack, the count label and the arming check in flyIn all use this
         * value.
         */
        public final int capacity;
        public Sprite boardBullets;
        public p countLabel;

        public final q bulletRegion;
        public final float spacing;

        /**
         * Every bar bullet is in exactly one of these two stacks: load moves one from spare to
         * loaded, and takeLoaded moves it back.
         */
        public Stack<Sprite> spare;
        public Stack<Sprite> loaded;
        public e_2 bulletGroup;



        private Bar()
        {
            capacity = 6;

            boardBullets = new Sprite(Level033.this.C, "singleboard_bullets.png");
            boardBullets.j(2.0F);
            b(boardBullets);
            f(boardBullets.D(), boardBullets.p());

            p.a_2 style = Fonts.getInstance().getLabelStyle("default");
            countLabel = new p("0/" + capacity, style);
            countLabel.d(-65, 10);
            countLabel.a(j_2.disabled);
            b(countLabel);

            bulletRegion = Level033.this.b("bullet_bar.png");
            // The gap between loaded bullets is 0.4 times bulletRegion.a().
            spacing = bulletRegion.a() * 0.4f;

            // Tapping the bar with the rifle selected resets the targets and starts aiming
            b(new f.e.a.k.a.c.f_2()
            {
                @Override
                public void b(f_2 event, float x, float y)
                {
                    // The bar reacts only when Level033.this.ba().c(rifleItem) holds and the rifle
                    // is armed; before the sixth bullet lands, taps do nothing.
                    if (Level033.this.ba().c(rifleItem) && rifle.isArmed())
                    {
                        resetAll();
                        // Despite its name, unloadAll moves every spare bullet back onto the
                        // loaded stack, refilling the bar to 6/6 before aiming starts.
                        unloadAll();
                        sight.b(true);
                        sight.reload();
                    }
                }
            });

            spare = new Stack<Sprite>();
            for (int i = 0; i < capacity; i++)
            {
                Sprite bullet = new Sprite(bulletRegion);
                bullet.a(j_2.disabled);
                spare.push(bullet);
            }

            loaded = new Stack<Sprite>();

            bulletGroup = new e_2();
            b(bulletGroup);
        }



        public void flyIn(final Sprite bullet)
        {
            // The bullet runs one action to the bar, E() + 0.2·D() and F() + 0.2·p(), over 0.5
            // seconds, alongside a scale out to 2 and back to 1, then the final runnable loads a
            // bar bullet.
            bullet.a(a_2.b(
                    a_2.a(a_2.b(E() + D() * 0.2f, F() + p() * 0.2f, 0.5f, t.x),
                            a_2.b(a_2.d(2.0F, 2.0F, 0.25f, t.z), a_2.d(1.0F, 1.0F, 0.25f, t.y))),
                    a_2.a(), a_2.a(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            load(spare.pop());

                            // The rifle is armed only once, when the sixth bullet lands; the
                            // isArmed check keeps the success sound from playing again.
                            if (loaded.size() == capacity && !rifle.isArmed())
                            {
                                SoundManager.getInstance().playSuccess();

                                rifle.arm();
                                a(j_2.enabled);
                                d(100);
                            }
                        }
                    })));
        }



        public final void load(Sprite bullet)
        {
            loaded.push(bullet);

            // The x value counts down from the right: the first bullet loaded, at size 1, gets
            // 5·spacing, and the sixth gets 0.
            bullet.d((capacity - loaded.size()) * spacing, -10);
            bulletGroup.b(bullet);

            countLabel.a(loaded.size() + "/" + capacity);
        }



        public int loadedCount()
        {
            return loaded.size();
        }



        /**
         * canShoot gets its answer by taking a loaded bullet, so a true result has already spent
         * one round; Rifle.shoot relies on this to use one bullet per shot.
         */
        public boolean canShoot()
        {
            return takeLoaded() != null;
        }



        public final Sprite takeLoaded()
        {
            if (!loaded.isEmpty())
            {
                Sprite bullet = loaded.pop();
                spare.push(bullet);

                bullet.L();

                if (loaded.size() > 0)
                {
                    countLabel.a(loaded.size() + "/" + capacity);
                }
                else
                {
                    // When the last bullet is taken, the label changes from a count to the reload
                    // prompt; the next bar tap restores 6/6 through unloadAll.
                    countLabel.a("        RELOAD!");
                }

                return bullet;
            }

            return null;
        }



        public void unloadAll()
        {
            // The loop runs until spare is empty, so the bar ends at 6/6 whatever its count was
            // before.
            while (!spare.isEmpty())
            {
                load(spare.pop());
            }
        }
    }



    private class Rifle extends e_2
    {
        public boolean armed;
        public Sprite trace = new Sprite(Level033.this.C, "bullet_trace.png");



        public Rifle()
        {
            trace.b(false);
            b(trace);

            armed = false;
        }



        public boolean isArmed()
        {
            return armed;
        }



        public void arm()
        {
            armed = true;
        }



        public void shoot(B point)
        {
            // Does nothing unless the rifle is armed and a bullet could be taken; an empty bar
            // means no sound, no trace and no hit test.
            if (armed && bar.canShoot())
            {
                SoundManager.getInstance().playSound("sfx/levels/gun_shot.mp3");

                trace.j();
                trace.d(point.d - trace.D() * 0.45f, point.e - trace.p() * 0.55f);
                trace.V();
                trace.m(1.0F);
                // The trace is reset with m(1.0F) and then fades over 0.5 seconds after a 2 second
                // delay.
                trace.a(a_2.a(2.0F, a_2.b(a_2.b(0.5f, t.y), a_2.a())));

                for (int i = 0; i < targets.b; i++)
                {
                    Target target = targets.get(i);

                    // Targets are checked in list order, and the break means one shot raises at
                    // most the first target whose getCenter().a(point) is below its radius.
                    if (target.getCenter().a(point) < target.getRadius())
                    {
                        target.raise();
                        Level033.this.Z();

                        break;
                    }
                }
            }
        }
    }



    private class Sight extends e_2
    {
        /**
         * The constructor is given (80, 350, 155, 285); reload passes these values out of order,
         * for example (startY, endX) = (350, 155).
         */
        public final float startX, startY, endX, endY;
        public float firstDuration, secondDuration;

        public B aim;
        public Sprite sight;
        public b_2 hitArea;
        public int reloadStep;



        private Sight(float startX, float startY, float endX, float endY)
        {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;

            firstDuration = 1.15f;
            secondDuration = 0.7f;

            aim = new B();

            sight = new Sprite(Level033.this.C, "sight.png");
            sight.U();
            b(sight);

            hitArea = new b_2();
            hitArea.f(Level033.this.D(), Level033.this.p());
            // The hit area is sized from the level's D() and p(); its listener returns false after
            // handling a tap.
            hitArea.b(new f.e.a.k.a.c.f_2()
            {
                @Override
                public boolean a(f_2 event, float x, float y, int pointer, int button)
                {
                    // Taps advance the sight only with the rifle item selected and at least one
                    // bullet loaded, so an empty bar stops aiming until the bar is tapped again.
                    if (Level033.this.ba().c(rifleItem) && bar.loadedCount() > 0)
                    {
                        SoundManager.getInstance().playClick();
                        reload();
                    }
                    return false;
                }
            });
            b(hitArea);

            reloadStep = 0;
        }



        public B getAim()
        {
            // The same B instance is filled and returned on every call, so a later call overwrites
            // a value the caller still holds; Target.getCenter works the same way.
            aim.b(sight.E() + sight.s(), sight.F() + sight.t());
            return aim;
        }



        // First tap starts the sweep, second tap sweeps vertically at the current x, third tap fires
        public void reload()
        {
            // The step counter runs 1, 2, 3 and goes back to 0 after the shot; reset also sets it
            // to 0.
            reloadStep++;

            b(true);
            sight.j();

            if (reloadStep == 1)
            {
                SoundManager.getInstance().playSound("sfx/levels/gun_reload.mp3");

                sight.V();
                sight.d(startX, endY);
                sight.a(a_2.a(a_2.b(a_2.b(startY, endX, firstDuration, t.x),
                        a_2.b(startX, endY, firstDuration, t.x))));
            }
            else if (reloadStep == 2)
            {
                sight.V();
                // The second sweep keeps sight.E() as it stood when the tap came in, and moves
                // only between endY and endX.
                sight.a(a_2.a(a_2.b(a_2.b(sight.E(), endY, secondDuration, t.x),
                        a_2.b(sight.E(), endX, secondDuration, t.x))));
            }
            else if (reloadStep == 3)
            {
                sight.T();
                // getAim is read after sight.T(), so the shot goes to the point where the sweep
                // stopped.
                rifle.shoot(getAim());

                reloadStep = 0;
            }
        }



        public void reset()
        {
            // reset hides the sight group with b(false) and returns the counter to 0, so the next
            // reload starts again at step 1.
            sight.j();
            b(false);
            reloadStep = 0;
        }
    }



    private class Target extends e_2
    {
        public final float radius;

        public boolean standing;
        public Sprite targetOn, targetOff;
        public B center;



        private Target(float x, float y)
        {
            d(x, y);
            standing = true;

            targetOn = new Sprite(Level033.this.C, "target_on.png");
            targetOff = new Sprite(Level033.this.C, "target_off.png");

            targetOff.a(j_2.disabled);
            targetOn.T();

            b(targetOn);
            b(targetOff);

            f(targetOn.D(), targetOn.p());
            c(D() / 2, p() / 2);

            center = new B();
            // The hit radius is 0.6 times the target's D(); a D() of 60 would give a radius of 36.
            radius = D() * 1.2f / 2;
        }



        public B getCenter()
        {
            center.b(E() + s(), F() + t());
            return center;
        }



        public float getRadius()
        {
            return radius;
        }



        public boolean isStanding()
        {
            return standing;
        }



        /**
         * Sets standing to false whatever the current state, then picks one of two transitions
         * depending on whether targetOff.J() holds.
         */
        public void lower()
        {
            standing = false;

            targetOn.j();
            targetOff.j();

            if (targetOff.J())
            {
                targetOff.a(targetOn, 0.1f, null, null);
            }
            else
            {
                targetOn.V();
            }
        }



        public void raise()
        {
            // Raising a target that already stands does nothing, so hitting it again leaves it
            // unchanged.
            if (!standing)
            {
                standing = true;
                targetOn.a(targetOff, 0.1f, "", null);
            }
        }
    }
}
