/*
 * Builds a level where two items are used on the door. Clicking the table enables hat1, while the
 * scarf is never disabled. Using either item on the door reveals its matching placeholder sprite
 * and calls checkSolved. isSolved needs both placeholders shown, so the level completes on the
 * second placement, in either order. onComplete plays the success sound, calls door.L(), and runs
 * a table sequence whose last step hides the table and opens the ground. Listeners read the fields
 * only when clicked, and create assigns every field before passing any of them to b.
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
import com.puzzle.doors.seasons.ui.actor.Button;
import com.puzzle.doors.seasons.ui.actor.Item;
import com.puzzle.doors.seasons.ui.actor.Sprite;

public class Level009 extends BaseLevel
{
    /**
     * Source item whose matching placeholder is scarfRight.
     */
    public Item scarf;
    /**
     * Starts untouchable; only the table listener enables it.
     */
    public Item hat1;
    public Button door;
    /**
     * Placeholder revealed when hat1 is used on the door; it is built concealed.
     */
    public Sprite hat2;
    public Sprite scarfRight;
    public Sprite tableWanted;
    public Background2 ground;

    public Level009()
    {
        levelNumber = 9;
    }

    @Override
    public boolean isSolved()
    {
        // Both must be shown, so after only one placement this is still false and that first
        // checkSolved call does not complete the level.
        return (scarfRight.isShown() && hat2.isShown());
    }

    @Override
    public void create()
    {
        /* Base method execution. */
        super.create();

        /* Ground. */
        ground = new Background2(levelNumber);
        ground.setPositions(110, 137, 227, 137);

        /* Hat 1. */
        hat1 = new Item(levelNumber, "hat1.png");
        hat1.d(40, 85);
        // Disabled here so the hat can only be taken after the table has been clicked.
        hat1.a(Touchable.disabled);

        /* Scarf. */
        scarf = new Item(levelNumber, "scarf.png");
        scarf.d(-60, 268);

        /* Item placers. */
        hat2 = new Sprite(levelNumber, "hat2.png");
        hat2.d(388, 290);
        // Both placeholders start concealed, so isSolved stays false until the door branches raise
        // their opacity.
        hat2.conceal();

        scarfRight = new Sprite(levelNumber, "scarf.png");
        scarfRight.d(389, 137);
        scarfRight.conceal();

        /* Table. */
        tableWanted = new Sprite(levelNumber, "table_wanted.png");
        tableWanted.d(14, -70);
        tableWanted.c(tableWanted.D() * 0.7f, 0);
        tableWanted.b(new ClickListener()
        {
            @Override
            public void b(InputEvent event, float x, float y)
            {
                /* Sound and vibrations. */
                SoundManager.getInstance().playClick();
                // Sound and vibration run on every click that reaches this listener, even when the
                // guarded branch below does nothing.
                DeviceServices.getInstance().vibrate();

                /* Only while the table is untouched. */
                if(tableWanted.w() == 0)
                {
                    /* Move the table. */
                    tableWanted.a(Actions.c(-20, 1, Interpolation.x));

                    /* Make the hat available. */
                    hat1.a(Touchable.enabled);

                    /* Make interaction disabled. */
                    tableWanted.a(Touchable.disabled);
                }
            }
        });

        /* Door. */
        door = new Button(363, 195, 120, 175);
        // Checks hat1 before scarf. Only the selected item is consumed, and only its own
        // placeholder is revealed. A click with neither item selected does nothing at all.
        door.b(new ClickListener()
        {
            @Override
            public void b(InputEvent event, float x, float y)
            {
                if(getInventory().isSelected(hat1))
                {
                    /* Use the item. */
                    getInventory().removeSelected();

                    /* Sound. */
                    SoundManager.getInstance().playClick();

                    /* Opacity. */
                    hat2.setOpacity(1.0f);

                    /* Check solution. */
                    checkSolved();
                }
                else if(getInventory().isSelected(scarf))
                {
                    /* Use the item. */
                    getInventory().removeSelected();

                    /* Sound. */
                    SoundManager.getInstance().playClick();

                    /* Opacity. */
                    scarfRight.setOpacity(1.0f);

                    /* Check solution. */
                    checkSolved();
                }
            }
        });

        /* Background. */
        b(new Background(levelNumber));

        /* Ground. */
        b(ground);

        /* Source items. */
        b(hat1);
        b(scarf);

        /* Item placeholders. */
        b(hat2);
        b(scarfRight);

        /* Table. */
        b(tableWanted);

        /* Door. */
        b(door);
    }

    @Override
    public void onComplete()
    {
        /* Sound. */
        SoundManager.getInstance().playSuccess();

        /* Hide door. */
        door.L();

        /* Table animation. */
        SequenceAction sequence = Actions.b(Actions.a(Actions.repeat(7,
                Actions.b(Actions.b(5, 0.2f, Interpolation.z), Actions.b(-5, 0.2f, Interpolation.z))),
                Actions.b(tableWanted.E(), -500, 3.0f, Interpolation.n)),
                Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The ground opens only from this last step, so it waits for the whole
                        // table animation.
                        tableWanted.b(false);
                        ground.open();
                    }
                }));
        // The shake repeats seven times a pair of 0.2-second steps, 2.8 seconds in all, and the
        // step toward y -500 keeps the table's current E() and lasts 3.0 seconds.
        tableWanted.a(sequence);
    }
}
