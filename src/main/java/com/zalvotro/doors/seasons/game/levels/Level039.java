/*
 * The label's callback completes the level, and isSolved returns true. The cup can be dragged only
 * sideways, between x 408 and 450. Clicking the handle button shows the label once, and only while
 * the level is unfinished.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.engine.framework.core.game.scene.level.BaseLevel;
import com.engine.framework.core.game.service.SoundManager;
import com.engine.framework.core.ui.actor.Background;
import com.engine.framework.core.ui.actor.Background2;
import com.engine.framework.core.ui.actor.Button;
import com.engine.framework.core.ui.actor.Sprite;
import com.engine.framework.core.ui.actor.TextLabel;

public class Level039 extends BaseLevel
{
    private Background2 background;
    private Sprite cup;
    private Button handle;
    private TextLabel label;

    public Level039()
    {
        levelId = 39;
    }

    @Override
    public boolean isSolved()
    {
        return true;
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelId);

        this.background = new Background2(levelId);
        this.background.setBounds(135, 135, 238, 135);

        cup = new Sprite(levelId, "cup.png");
        cup.setPosition(408, 282);

        // Added before the cup, so the cup is drawn and hit-tested above it, and the handle only
        // takes clicks where the cup does not cover it.
        handle = new Button(409, 283, 48, 78);
        handle.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The isAttached check stops a second click from showing the label again.
                if (!label.isAttached() && !isFinished())
                {
                    label.show();
                }
            }
        });

        // The runnable passed here is what calls complete(); the label starts disabled below.
        label = new TextLabel("8715", new Runnable()
        {
            @Override
            public void run()
            {
                complete();
            }
        });

        label.setEnabled(false);

        addActor(background);
        addActor(this.background);
        addActor(handle);
        addActor(cup);

        addActor(label);

        DragListener cupDragListener = new DragListener()
        {
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button)
            {
                SoundManager.getInstance().playClick();
                return super.touchDown(event, x, y, pointer, button);
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button)
            {
                SoundManager.getInstance().playClick();
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer)
            {
                // Shifts the cup by the touch x minus e() and clamps it, e.g. at 420 with x 30 and
                // e() 10 the cup goes to 440, while x 50 would give 460, held at 450; y never
                // changes.
                float newX = cup.getX();
                newX += x - e();
                cup.setX( MathUtils.clamp(newX, 408, 450));
            }
        };

        cupDragListener.a(0);

        cup.addListener(cupDragListener);
    }

    @Override
    public void dispose()
    {
        background.dispose();
    }
}
