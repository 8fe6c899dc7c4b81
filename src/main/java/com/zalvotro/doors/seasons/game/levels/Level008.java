/*
 * Builds a level solved in three stages. First, the trigger's runnable runs an action on the candy
 * cane and, only at the end of that action, makes the cane touchable. Next, with the cane selected
 * in the inventory, five accepted clicks on the ice each shake it, and the fifth consumes the item
 * and starts the break sequence. Finally, the run step at the end of that sequence calls
 * checkSolved; isSolved always returns true, so that call decides the level, and onComplete then
 * locks the ice and calls ground.open(). The listener and runnables read the fields when they
 * fire, so create must have assigned them first.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.puzzle.doors.seasons.core.scene.level.BaseLevel;
import com.puzzle.doors.seasons.core.service.DeviceServices;
import com.puzzle.doors.seasons.core.service.SoundManager;
import com.puzzle.doors.seasons.ui.actor.Background;
import com.puzzle.doors.seasons.ui.actor.Background2;
import com.puzzle.doors.seasons.ui.actor.DelayedCall;
import com.puzzle.doors.seasons.ui.actor.Item;
import com.puzzle.doors.seasons.ui.actor.Phone;
import com.puzzle.doors.seasons.ui.actor.Sprite;

public class Level008 extends BaseLevel
{
    /* Game environments */
    public Sprite ice;
    /**
     * Both the item used on the ice and the key the ice listener checks with isSelected; it starts
     * untouchable and is enabled only by the trigger's runnable.
     */
    public Item candyCane;
    public Background2 ground;
    /**
     * Its runnable calls trigger.L() before doing anything else, then changes the phone and
     * releases the candy cane.
     */
    public DelayedCall trigger;
    public Phone phone;

    /* Constructor. */
    public Level008()
    {
        levelNumber = 8;
    }

    @Override
    public void create()
    {
        /* Base method execution. */
        super.create();

        /* Background. */
        b(new Background(levelNumber));

        /* Ground. */
        ground = new Background2(levelNumber);
        ground.setPositions(116, 134, 236, 134);
        ground.d(true);
        b(ground);

        /* Ice. */
        ice = new Sprite(levelNumber, "ice.png");
        ice.d(45, 159);
        ice.b(new ClickListener()
        {
            // Counts down per accepted click: the fifth accepted click takes it from 1 to 0 and
            // breaks the ice, and afterwards the <= 0 guard ignores every further click.
            public int hitsLeft = 5;
            // Read once, when the listener is built after ice.d(45, 159) above, so every shake is
            // offset from these same values and its last step returns to them instead of drifting
            // from a shake still in progress.
            public float iceX = ice.E();
            public float iceY = ice.F();

            @Override
            public void b(InputEvent event, float x, float y)
            {
                /* Return if the candy cane isn't selected or no hits left. */
                if(!getInventory().isSelected(candyCane) || hitsLeft <= 0)
                {
                    return;
                }

                /* Effects. */
                SoundManager.getInstance().playHit();
                DeviceServices.getInstance().vibrate();

                /* Ice shake. */
                ice.a(Actions.a(Actions.b(iceX + 2, iceY - 1, 0.05f, Interpolation.z),
                        Actions.b(iceX - 3, iceY + 2, 0.05f, Interpolation.z),
                        Actions.b(iceX - 3, iceY - 3, 0.05f, Interpolation.z),
                        Actions.b(iceX + 2, iceY - 1, 0.05f, Interpolation.z),
                        Actions.b(iceX - 1, iceY + 2, 0.05f, Interpolation.z),
                        Actions.b(iceX + 2, iceY - 3, 0.05f, Interpolation.z),
                        Actions.b(iceX, iceY, 0.1f, Interpolation.z)
                ));

                /* Reduce hits. */
                hitsLeft--;

                /* Break the ice. */
                if(hitsLeft <= 0)
                {
                    /* Use the candy cane. */
                    getInventory().removeSelected();

                    /* Ice break. */
                    SequenceAction action;
                    // The item is removed before this sequence starts, so the solve happens at the
                    // sequence's run step, after the break animation, not on the click itself.
                    action = Actions.b(Actions.a(0, -800, 1, Interpolation.s),
                            Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SoundManager.getInstance().playHit();
                            DeviceServices.getInstance().vibrate();
                            // This is the only checkSolved call in the level; since isSolved
                            // always returns true, it is enough to complete it.
                            checkSolved();
                            ice.b(false);
                        }
                    }));
                    ice.a(action);
                }
            }
        });
        b(ice);

        /* Candy cane. */
        candyCane = new Item(levelNumber, "candy_cane.png");
        candyCane.d(211, 514);
        candyCane.prepare();
        // Kept untouchable until the trigger's runnable re-enables it, so the cane cannot be
        // collected before it is released.
        candyCane.a(Touchable.disabled);
        b(candyCane);

        /* Delayed call. */
        float delays[] =
        {
            -2.0f, 2.0f,
            -2.0f, 2.0f
        };
        // The delays array and the 3.0f and 0.0f arguments go to DelayedCall as given. The
        // runnable reads phone and candyCane when it fires, and phone is only assigned further
        // down, so it relies on not firing during create.
        trigger = new DelayedCall(delays, new Runnable()
        {
            @Override
            public void run()
            {
                /* Stop. */
                trigger.L();

                /* Phone. */
                phone.j();
                phone.d(false);
                SoundManager.getInstance().playSuccess();

                /* Candy cane fall. */
                candyCane.a(Actions.b(
                        Actions.a(
                                Actions.b(220, 20, 1.0f, Interpolation.s),
                                Actions.c(160, 1.0f, Interpolation.s)
                        ),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                SoundManager.getInstance().playHit();
                                DeviceServices.getInstance().vibrate();
                                // Enabling touch in the final run step keeps the cane from being
                                // taken while its fall animation is still playing.
                                candyCane.a(Touchable.enabled);
                            }
                        })
                ));
            }
        }, 3.0f, 0.0f);
        b(trigger);

        /* Phone. */
        phone = new Phone(Phone.Type.PHONE);
        b(phone);
    }

    /**
     * Uses the phone built in create(), so create must have run first or the phone calls here
     * dereference null.
     */
    @Override
    public void start()
    {
        /* Base method execution. */
        super.start();

        /* Phone hint. */
        phone.show(240, 200, Phone.Effect.SHAKE);
        phone.n().M = 0.0f;
        phone.a(Actions.a(2.0f, Actions.a(1.0f, 1.0f, Interpolation.y)));
    }

    @Override
    public void onComplete()
    {
        /* Ground and ice. */
        ice.a(Touchable.disabled);
        // Disabling touch keeps further clicks from reaching the ice listener once the level is
        // complete.
        ground.open();
    }

    @Override
    public boolean isSolved()
    {
        // Always true, so the level counts as solved exactly when the ice break calls checkSolved.
        return true;
    }
}
