/*
 * Builds a winter scene whose steps are chained through click listeners set up in aa() and checks
 * in each a(delta) call. Holding on the snowman while ba().c(hairdryerTarget) holds shows the
 * hairdryer, and a(delta) then lowers snowman.R() until carrotTarget becomes touchable. Tapping
 * the door with carrotTarget animates the carrot. Holding the door with vacuumTarget then makes
 * a(delta) step the rabbit until launched is set and the key's action re-enables its touch.
 * Tapping the lock with the key reaches Z(), while a DelayedCall separately reveals the hairdryer
 * and vacuum items.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.puzzle.engine.core.game.assets.AssetType;
import com.puzzle.engine.core.game.managers.DeviceServices;
import com.puzzle.engine.core.game.managers.ResourceManager;
import com.puzzle.engine.core.game.managers.SoundManager;
import com.puzzle.engine.core.game.screens.levels.BaseLevel;
import com.puzzle.engine.core.scene.actors.Background;
import com.puzzle.engine.core.scene.actors.Background2;
import com.puzzle.engine.core.scene.actors.Button;
import com.puzzle.engine.core.scene.actors.DelayedCall;
import com.puzzle.engine.core.scene.actors.Item;
import com.puzzle.engine.core.scene.actors.Sprite;
import f.e.a.b.b_2;

public class Level028 extends BaseLevel
{
    public Background2 overlay;
    public Sprite snowman, carrot, rabbit, hairdryer, vacuumCleaner, boxDown, boxUp, lock, hover;
    public Item key, carrotTarget, vacuumTarget, hairdryerTarget;
    public DelayedCall timer;

    public Button door;

    /**
     * Set once in a(delta) when the rabbit step ends; after that the door's vacuum branch, the
     * door release reset and the rabbit step no longer run.
     */
    public boolean launched;
    /**
     * One sound handle serves both the hairdryer and the vacuum; each press that starts it has a
     * stop() in the matching release handler.
     */
    public b_2 hairdryerSound;
  
    public Level028()
    {
        super();
        this.C = 28;

        // Both level sounds are registered here, before aa() fetches hairdryer.mp3 from
        // ResourceManager.
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/jingle_bells.mp3");
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/hairdryer.mp3");
    }
    
    @Override
    public void aa() {
        super.aa();

        Background backgroundInside = new Background(C);
        
        overlay = new Background2(C);
        overlay.d(140, 119, 241, 119);

        boxDown = new Sprite(C, "box_down.png");
        boxDown.d(158, 89);
        boxUp = new Sprite(C, "box_up.png");
        boxUp.d(161, 480);
        lock = new Sprite(C, "lock.png");
        lock.d(217, 182);
        
        rabbit = new Sprite(C, "rabbit.png");
        rabbit.d(85, 470);
        snowman = new Sprite(C, "snowman.png");
        snowman.d(0, 47);
        vacuumCleaner = new Sprite(C, "vacuum_cleaner.png");
        vacuumCleaner.d(250, 75);
        hairdryer = new Sprite(C, "hairdryer.png");
        hairdryer.d(44, 117);
        carrot = new Sprite(C, "carrot.png");
        carrot.d(355, 133);
        hover = new Sprite(C, "hover.png");
        hover.d(311, 10);
        
        // Key
        key = new Item(C, "key.png");
        key.d(61, 506);
        
        // Items
        hairdryerTarget = new Item(C, "hairdryer.png");
        hairdryerTarget.d(119, 3);
        hairdryerTarget.E = false;
        vacuumTarget = new Item(C, "vacuum_cleaner.png");
        vacuumTarget.d(167, 46);
        vacuumTarget.E = false;
        carrotTarget = new Item(C, "carrot.png");
        carrotTarget.d(34, 49);
        
        // door is a Button given 300, 15, 180, 200; its listener drives both the carrot step and
        // the vacuum step.
        door = new Button(300, 15, 180, 200);

        b(backgroundInside);
        b(overlay);
        
        b(lock);
        b(boxDown);
        b(boxUp);
        
        b(rabbit);
        b(carrotTarget);
        b(snowman);
        b(carrot);
        b(vacuumCleaner);
        b(vacuumTarget);
        b(hairdryer);
        b(hairdryerTarget);
        b(hover);
        b(key);
        b(door);

        launched = false;
        hairdryerSound = (b_2)ResourceManager.getInstance().get("sfx/levels/hairdryer.mp3");
        
        rabbit.c(rabbit.D() / 2, rabbit.p() * 0.1f);
        rabbit.b(new ClickListener()
        {
            @Override
            public void b(InputEvent event, float x, float y)
            {
                // Both checks read rabbit.m().b, so the jingle and the sequence start only when it
                // is 0. The sequence is 3 rounds of a +5 and -5 pair of 0.2 s steps, then a step
                // to 0.
                if (rabbit.m().b == 0)
                    SoundManager.getInstance().play("sfx/levels/jingle_bells.mp3");
                if (rabbit.m().b == 0) {
                    rabbit.a(Actions.b(Actions.a(3, Actions.b(Actions.c(5, 0.2f, Interpolation.x),
                                    Actions.c(-5, 0.2f, Interpolation.x))),
                                    Actions.c(0, 0.2f, Interpolation.x)));
                }
            }
        });
        
        // boxUp only gives click feedback and changes no state.
        boxUp.b(new ClickListener()
        {
            @Override
            public void b(InputEvent event, float x, float y)
            {
                SoundManager.getInstance().playClick();
            }
        });
        
        vacuumTarget.T();
        hairdryerTarget.T();
        boxDown.T();
        // The callback calls timer.L() before starting the box sequence, then moves boxUp over 0.5
        // s to boxDown's E() and F() values.
        timer = new DelayedCall(new float[]{-3, 3, -3, 3}, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            timer.L();
                            boxUp.a(Actions.b(Actions.b(boxDown.E(), boxDown.F(), 0.5f, Interpolation.n),
                                        Actions.a(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // After boxUp arrives, vibration and the success
                                                // sound play, and hairdryerTarget and vacuumTarget,
                                                // on which T() was called in aa(), get o(0.3f).
                                                DeviceServices.getInstance().vibrate();
                                                SoundManager.getInstance().playSuccess();
                                                boxUp.a(boxDown, 0.3f, null, null);
                                                vacuumTarget.o(0.3f);
                                                hairdryerTarget.o(0.3f);
                                            }
                                        })));
                        }
                    }, 2f, 0);
        b(timer);
        
        boxDown.b(new ClickListener()
        {
            @Override
            public void b(InputEvent event, float x, float y)
            {
                // Opens only when hairdryerTarget and vacuumTarget each either pass ba().a() or
                // have u() null. Touch is then disabled, so the 0.5 s move toward -300 cannot be
                // started twice.
                if ((ba().a(hairdryerTarget) || hairdryerTarget.u() == null)
                        && (ba().a(vacuumTarget) || vacuumTarget.u() == null))
                {
                    SoundManager.getInstance().playClick();
                    boxDown.a(Touchable.disabled);
                    boxDown.a(Actions.b(Actions.b(boxDown.E(), -300, 0.5f, Interpolation.n), Actions.a()));
                }
            }
        });
        hairdryer.T();
        // carrotTarget stays untouchable until the snowman branch in a(delta) enables it.
        carrotTarget.a(Touchable.disabled);
        snowman.b(new ClickListener()
        {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button)
            {
                // Only a press with ba().c(hairdryerTarget) true is accepted. It starts the shared
                // sound at the SoundManager volume and calls j() and o(0.2f) on hairdryer, whose
                // J() the snowman branch in a(delta) reads.
                if (ba().c(hairdryerTarget))
                {
                    SoundManager.getInstance().playClick();
                    hairdryerSound.a(SoundManager.getInstance().getVolume());
                    hairdryer.j();
                    hairdryer.o(0.2f);
                    return super.a(event, x, y, pointer, button);
                }
                return false;
            }
            
            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button)
            {
                // A release stops the sound and calls hairdryer.l(0.2f) whether or not the snowman
                // step has finished.
                super.b(event, x, y, pointer, button);
                hairdryerSound.stop();
                hairdryer.l(0.2f);
            }
        });

        hover.a(Touchable.disabled);
        carrot.T();
        carrot.U();

        vacuumCleaner.T();
        key.a(Touchable.disabled);
        key.U();
        door.b(new ClickListener()
        {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button)
            {
                // Two presses are accepted. The vacuum case needs carrot.J(), ba().c(vacuumTarget)
                // and launched still false, and it starts the shared sound. The other is a press
                // with ba().c(carrotTarget), which has no side effects here; any other press is
                // refused.
                if (carrot.J() && ba().c(vacuumTarget) && !launched)
                {
                    SoundManager.getInstance().playClick();
                    hairdryerSound.a(SoundManager.getInstance().getVolume());
                    vacuumCleaner.j();
                    vacuumCleaner.o(0.2f);
                    return super.a(event, x, y, pointer, button);
                }
                else if (ba().c(carrotTarget))
                    return super.a(event, x, y, pointer, button);
                
                return false;
            }
            
            @Override
            public void b(InputEvent event, float x, float y)
            {
                // ba().e() runs first, then the carrot's sequence: a 0.5 s step to 355, 15, a 0.8,
                // 0.8 step, a jump to 310, 552 and a 0.3 s step to 310, 480. After that the rabbit
                // and the key get their 1 s moves to 305, 470 and 280, 505.
                if (ba().c(carrotTarget))
                {
                    ba().e();
                    SoundManager.getInstance().playClick();
                    carrot.V();
                    carrot.a(Actions.a(Actions.b(355, 15, 0.5f, Interpolation.s),
                                Actions.e(0.8f, 0.8f),
                                Actions.b(310, 552),
                                Actions.b(310, 480, 0.3f, Interpolation.n),
                                Actions.a(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        SoundManager.getInstance().playSuccess();
                                        SoundManager.getInstance().play("sfx/levels/jingle_bells.mp3");
                                        rabbit.a(Actions.c(Actions.a(
                                                Actions.b(Actions.a(3, Actions.b(Actions.c(5, 0.2f, Interpolation.x),
                                                                Actions.c(-5, 0.2f, Interpolation.x))),
                                                        Actions.c(0, 0.2f, Interpolation.x)),
                                                Actions.b(305, 470, 1f, Interpolation.m))));
                                        key.a(Actions.b(280, 505, 1f, Interpolation.m));
                                    }
                                })));
                }
            }
            
            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button)
            {
                // This check runs before super.b(). When carrotTarget is not chosen and launched
                // is false, a release undoes a vacuum attempt: vacuumCleaner.l(0.2f) is called,
                // and the rabbit and key return to 305, 470 and 280, 505 in 0.2 s. The sound stops
                // on every release.
                if (!ba().c(carrotTarget) && !launched)
                {
                    vacuumCleaner.l(0.2f);
                    rabbit.a(Actions.b(305, 470, 0.2f, Interpolation.x));
                    key.a(Actions.b(280, 505, 0.2f, Interpolation.x));
                }
                hairdryerSound.stop();
                super.b(event, x, y, pointer, button);
            }
        });
        lock.U();
        lock.b(new ClickListener()
        {
            @Override
            public void b(InputEvent event, float x, float y)
            {
                // The lock answers only to the key. After ba().e(), Actions.a combines a 0.3 s -90
                // step with a move to 218, 45, and the runnable then plays success, vibrates and
                // calls Z().
                if (ba().c(key))
                {
                    ba().e();
                    SoundManager.getInstance().playClick();
                    lock.a(Actions.b(Actions.a(Actions.c(-90, 0.3f, Interpolation.n),
                            Actions.b(218, 45, 0.3f, Interpolation.n)),
                            Actions.a(new Runnable()
                              {
                                  @Override
                                  public void run()
                                  {
                                      SoundManager.getInstance().playSuccess();
                                      DeviceServices.getInstance().vibrate();
                                      Level028.this.Z();
                                  }
                              })));
                }
            }
        });
    }
    
    @Override
    public void ha() {
        // Completion here only starts the overlay.
        overlay.Z();
    }
    
    @Override
    public void a(float delta) {
        super.a(delta);
        
        // Runs while both hairdryer.J() and snowman.J() hold. Each call subtracts 0.005 from
        // snowman.R(), so a drop from 1.0 to the 0.099999994 threshold takes about 180 calls.
        if (hairdryer.J() && snowman.J()) {
            float r = snowman.R();
            if (r > 0.099999994f) snowman.m(r - 0.005f);
            else {
                // At the threshold the hairdryer and snowman are put away, R is set to 0,
                // carrotTarget becomes touchable and ba().e() runs.
                SoundManager.getInstance().playComplete();
                hairdryer.l(0.2f);
                snowman.T();
                snowman.L();
                snowman.m(0);
                carrotTarget.a(Touchable.enabled);
                ba().e();
            }
        }
        else if (vacuumCleaner.J() && !launched)
        {
            // Adds 0.1 through rabbit.a(0f, 0.1f) on each call while rabbit.F() is below 490. The
            // step ignores delta, so its speed depends on how often a() runs.
            if (rabbit.F() < 490) rabbit.a(0f, 0.1f);
                
            else {
                // launched is set first so that this branch and both door checks stop. door.L()
                // and carrot.l(0.3f) follow, and then the rabbit, vacuum and key animations start.
                launched = true;
                SoundManager.getInstance().playComplete();
                ba().e();
                door.L();
                carrot.l(0.3f);
                
                rabbit.a(Actions.b(Actions.b(305, 550, 0.5f, Interpolation.o),
                        Actions.e(1.2f, 1.2f),
                        Actions.b(350, -40),
                        Actions.b(350, -8, 0.5f, Interpolation.o)));
                vacuumCleaner.a(Actions.b(Actions.a(0, 60, 1f, Interpolation.x),
                        Actions.a()));
                // The key first runs its 400 step and its move to 230, 40, both lasting 1 s, and
                // only then re-enables its touch, so it cannot be used on the lock earlier.
                key.a(Actions.b(Actions.a(Actions.c(400, 1f, Interpolation.n), Actions.b(230, 40, 1f, Interpolation.n)),
                        Actions.a(Touchable.enabled),
                        Actions.a(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                DeviceServices.getInstance().vibrate();
                                SoundManager.getInstance().playSuccess();
                            }
                        })));
            }
        }
    }
    
    /**
     * Returns true regardless of the scene's state.
     */
    @Override
    public boolean Y() {
        return true;
    }
}
