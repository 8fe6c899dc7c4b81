/*
 * Footprint steps that fade in and out at random horizontal spots, stacked up a column. The
 * constructor builds five invisible images, each one stepY higher than the last, at a random x
 * within rangeX. activate() gives each image a start delay of half a second per index, so the
 * steps appear one after another. Each image then loops forever: pick a new random x, fade in over
 * timeStep, hold, fade out, and wait.
 */
package com.zalvotro.doors.seasons.engine.entities.objects.effects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class TracesAnimation extends Group {

    private final float rangeX = 50f;
    private final float timeStep = .5f;

    private final int amountSteps = 5;

    private final float stepY = 30;
    private float currentPosY = 0f;

    private Array<Boolean> isFirstStep = new Array<>();

    private Texture texture;
    private Array<Image> images = new Array<>();

    public TracesAnimation(){

        // The group is 50 wide and 150 tall (5 steps of 30), matching the column the images are
        // laid out in.
        setSize(rangeX, amountSteps * stepY);

        for(int i = 0; i < amountSteps; i++){
            isFirstStep.add(true);
        }

        texture = (Texture) ResManager.instance().get("gfx/elements/basic/footprint.png");

        for(int i = 0; i < amountSteps; i++) {
            Image step = new Image(texture);
            // The pre-increment moves each image up before placing it, so the first sits at y 30
            // and the fifth at y 150, not at 0 and 120.
            step.setPosition((float)(Math.random() * rangeX), currentPosY += stepY);
            // The images start fully transparent, so nothing shows until activate() runs the
            // fade-ins.
            step.getColor().a = 0;
            addActor(step);
            images.add(step);
        }
    }

    public void activate(){

        // The loop indexes up to amountSteps, which matches images.size because the constructor
        // adds exactly that many.
        if(images.size > 0) {
            for (int i = 0; i < amountSteps; i++)
                images.get(i).addAction(getAllSequenceAction(i));
        }
    }

    private SequenceAction getAllSequenceAction(int iActor){

        SequenceAction action = new SequenceAction();

        // The delay is timeStep times the image index, so image 0 starts at once and image 4 after
        // 2 seconds.
        action.addAction(getDelayAction(iActor));
        action.addAction(getRepeatAction(iActor));

        return action;
    }

    private RepeatAction getRepeatAction(int iActor){

        RepeatAction action = new RepeatAction();

        action.setAction(getSequenceAction(iActor));

        action.setCount(RepeatAction.FOREVER);

        return action;
    }

    private SequenceAction getSequenceAction(int iActor){

        SequenceAction action = new SequenceAction();

        action.addAction(getRunnableAction(iActor));
        action.addAction(getAlphaAction( 1));
        // With timeStep 0.5 the waits are 1.5 s, so one cycle lasts 0.5 + 1.5 + 0.5 + 1.5 = 4 s.
        action.addAction(getDelayAction(3));
        action.addAction(getAlphaAction(0));
        action.addAction(getDelayAction(3));

        return action;
    }

    private AlphaAction getAlphaAction(float alpha){

        AlphaAction action = new AlphaAction();

        action.setAlpha(alpha);
        action.setDuration(timeStep);

        return action;
    }

    private RunnableAction getRunnableAction(final int iActor){

        RunnableAction action = new RunnableAction();

        action.setRunnable(new Runnable() {
            @Override
            public void run() {
                // This runs at the start of every cycle while the image is invisible, so each
                // reappearance lands at a new x in [0, rangeX).
                images.get(iActor).setX((float) Math.random() * rangeX);
            }
        });

        return action;
    }

    private DelayAction getDelayAction(float time){

        DelayAction action = new DelayAction();

        action.setDuration(timeStep * time);

        return action;
    }
}
