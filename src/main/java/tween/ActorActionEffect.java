/*
 * Plays a short tween (rotate, move, scale or fade) on an actor, plus a sound, when a listened
 * actor is pressed; the listened actor is the same actor unless changed. The constructor attaches
 * a ClickListener whose touchDown and clicked callbacks call startEffect and playSound, and the
 * hideCheck flags choose which callback runs each one. startEffect checks the required and
 * blocking entities against the inventory from getSettings. It builds a new sequence only when the
 * previous one is no longer on the actor. The nested builder changes fields on an effect that
 * already exists, so listenTo has to move the already attached listener.
 */
package tween;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import b1.g_2;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import i1.g0_2;
import i1.k0_2;
import app.scene3.Entity;
import audio.SoundManager;

public class ActorActionEffect extends EffectBase<ActorActionEffect>
{
    /**
     * A single pool shared by every instance; createSequence hands it to each sequence through
     * setPool.
     */
    private static g0_2<Action> actionPool = new k0_2<>(Action.class);

    /**
     * Offsets per unit of amount: degrees for Rotate, stage units for Move and scale factor for
     * Scale.
     */
    final float rotateStep = 5;
    final float moveStep = 2;
    final float scaleStep = 0.05f;

    /**
     * Total length in seconds, which createSequence splits among the steps of a sequence.
     */
    float duration = 0.3f;
    boolean reverse = false;
    /**
     * Multiplies every offset; for Fade it is used directly as an alpha value.
     */
    float amount = 1;
    /**
     * Per-axis weights for Move and Scale; a value of 0 keeps that axis still, as zeroDistanceY
     * and noOffset do.
     */
    float distanceX = 1;
    float distanceY = 1;
    /**
     * When true, a click that followed a drag produces no effect or sound.
     */
    boolean clickOnly;

    Actor actor;
    Entity requiredCondition;
    Entity blockingCondition;
    /**
     * The last sequence started. startEffect reads its actor to tell whether it is still running
     * on the actor, since getActor returns null once the action is removed.
     */
    private SequenceAction currentSequence;
    private ClickListener clickListener;
    /**
     * Set by touchDragged and cleared on a touch down by the first pointer, then read by clicked
     * when clickOnly is on.
     */
    private boolean dragged;
    boolean enabled = true;
    boolean soundEnabled = true;
    String soundName = null;
    /**
     * The actor that carries the listener, which can differ from the actor being animated.
     */
    Actor listenedActor;
    ActionType mode = ActionType.Rotate;
    // When set, the effect (A) or the sound (B) fires on touch down instead of on click
    boolean hideCheckA, hideCheckB;

    /**
     * The listener is attached right away, so actor must not be null.
     */
    public ActorActionEffect(Actor actor)
    {
        this.actor = actor;
        this.listenedActor = actor;
        addClickListener();
    }

    private void addClickListener()
    {
        clickListener = new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning false leaves the rest of this touch untracked by the ClickListener, so
                // clicked doesn't fire for it either.
                if (!enabled) return false;

                // Only the first pointer resets the drag state, so a second finger touching down
                // doesn't erase a drag made by the first.
                if (pointer <= 0)
                {
                    dragged = false;
                }

                if (hideCheckA) startEffect(false);
                if (hideCheckB) playSound();

                // super.touchDown marks the press as tracked, and clicked can only follow a
                // tracked press.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (!enabled) return;

                // Without clickOnly every click fires; with it, only a click that had no drag
                // since the last first-pointer touch down fires.
                if (!clickOnly || !dragged)
                {
                    // These are the negations of the touchDown checks, so the effect and the sound
                    // each fire in exactly one of the two phases.
                    if (!hideCheckA) startEffect(false);
                    if (!hideCheckB) playSound();
                }
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                if (!dragged) dragged = true;
                // The super call lets ClickListener keep its own tap tracking while the pointer
                // moves.
                super.touchDragged(event, x, y, pointer);
            }
        };

        listenedActor.addListener(clickListener);
    }

    /**
     * Targets are taken from the actor's current values so the last step returns the actor to
     * them. For Rotate from 0 with amount 1 and duration 0.3, it turns to -5 over 0.06s, then to
     * +5 over 0.135s, then back to 0 over 0.105s; reverse flips the signs.
     */
    private SequenceAction createSequence()
    {
        SequenceAction action = null;

        switch (mode)
        {
            case Rotate:
                float startAngle = actor.getRotation();
                float startingPushAngle = startAngle - amount * rotateStep * (reverse ? -1 : 1);
                float maxRotateAngle = startAngle + amount * rotateStep * (reverse ? -1 : 1);

                action = sequence(
                        rotateTo(startingPushAngle, duration * 0.2f, g_2.z),
                        rotateTo(maxRotateAngle, duration * 0.45f, g_2.x),
                        rotateTo(startAngle, duration * 0.35f, g_2.x));
                break;
            case Move:
                float startX = actor.getX();
                float startY = actor.getY();
                float startingPushX = startX - distanceX * moveStep * amount * (reverse ? -1 : 1);
                float startingPushY = startY - distanceY * moveStep * amount * (reverse ? -1 : 1);
                float maxMoveX = startX + distanceX * moveStep * amount * (reverse ? -1 : 1);
                float maxMoveY = startY + distanceY * moveStep * amount * (reverse ? -1 : 1);

                // Unlike Rotate, Move goes to the far side first: from x 100 with distanceX 1 and
                // amount 1 it moves to 102, then 98, then 100.
                action = sequence(
                        moveTo(maxMoveX, maxMoveY, duration * 0.2f, g_2.z),
                        moveTo(startingPushX, startingPushY, duration * 0.45f, g_2.x),
                        moveTo(startX, startY, duration * 0.35f, g_2.x));
                break;
            case Scale:
                float startScaleX = actor.getScaleX();
                float startScaleY = actor.getScaleY();
                float startingPushScaleX = startScaleX - distanceX * scaleStep * amount * (reverse ? -1 : 1);
                float startingPushScaleY = startScaleY - distanceY * scaleStep * amount * (reverse ? -1 : 1);
                float maxScaleX = startScaleX + distanceX * scaleStep * amount * (reverse ? -1 : 1);
                float maxScaleY = startScaleY + distanceY * scaleStep * amount * (reverse ? -1 : 1);

                // From scale 1 with amount 1 this goes to 1.05, then 0.95, then back to 1.
                action = sequence(
                        scaleTo(maxScaleX, maxScaleY, duration * 0.2f, g_2.z),
                        scaleTo(startingPushScaleX, startingPushScaleY, duration * 0.45f, g_2.x),
                        scaleTo(startScaleX, startScaleY, duration * 0.35f, g_2.x));
                break;
            case Fade:
                float startOpacity = actor.getColor().a;
                // Without reverse and with amount 0.3, alpha goes to 0.7, back to the start value,
                // then to 0.3 and back, each step taking a quarter of the duration.
                float minimum = reverse ? amount * 1 : 1 - amount * 1;
                float maximum = reverse ? 1 - amount * 1 : 1 * amount;

                action = sequence(
                        alpha(minimum, duration * 0.25f, g_2.x),
                        alpha(startOpacity, duration * 0.25f, g_2.x),
                        alpha(maximum, duration * 0.25f, g_2.x),
                        alpha(startOpacity, duration * 0.25f, g_2.x));
                break;
        }

        // Color has no case above, so action stays null for that mode.
        if (action != null)
        {
            action.setPool(actionPool);
        }

        return action;
    }

    /**
     * forceShow skips the inventory checks, but every call in this class passes false.
     */
    private void startEffect(boolean forceShow)
    {
        if (!forceShow)
        {
            // The effect runs only if requiredCondition is highlighted and blockingCondition is
            // not; a null entity means that check is skipped.
            if (requiredCondition != null)
            {
                if (!getSettings().isHighlightedItem(requiredCondition)) return;
            }
            if (blockingCondition != null)
            {
                if (getSettings().isHighlightedItem(blockingCondition)) return;
            }
        }

        // Repeated presses during a running tween don't stack. A new sequence starts only when
        // none exists, the old one has finished, or setActor changed the target.
        if (currentSequence == null || currentSequence.getActor() == null ||
                currentSequence.getActor() != actor)
        {
            currentSequence = createSequence();
            actor.addAction(currentSequence);
        }
    }

    private void playSound()
    {
        if (soundEnabled)
        {
            // A null name falls back to the default click sound.
            if (soundName == null)
            {
                SoundManager.getInstance().playClickSound();
            } else
            {
                SoundManager.getInstance().playSoundFile(soundName);
            }
        }
    }

    /**
     * Both listener callbacks return at once while disabled, but show still runs the effect and
     * sound.
     */
    public void disable()
    {
        enabled = false;
    }

    public void enable()
    {
        enabled = true;
    }

    /**
     * Triggers the effect and sound from code; the same inventory conditions apply but the enabled
     * flag doesn't.
     */
    public void show()
    {
        startEffect(false);
        if (soundEnabled) playSound();
    }

    public ClickListener getClickListener()
    {
        return clickListener;
    }

    /**
     * Only the tween target changes; the listener stays on listenedActor.
     */
    public void setActor(Actor actor)
    {
        this.actor = actor;
    }

    public enum ActionType
    {
        Rotate,
        Move,
        Scale,
        Fade,
        Color
    }

    /**
     * The effect, and its listener, exist as soon as the builder is constructed, and each setter
     * writes straight into it.
     */
    public static class ActorActionEffectBuilder extends BuilderBase<ActorActionEffectBuilder, ActorActionEffect>
    {
        public ActorActionEffectBuilder(Actor actor)
        {
            target = new ActorActionEffect(actor);
        }

        /**
         * The listener is removed from the current actor before being added to the new one, so
         * only one actor triggers it. listenedActor must not be null.
         */
        public ActorActionEffectBuilder listenTo(Actor listenedActor)
        {
            if (target.listenedActor != null)
            {
                target.listenedActor.removeListener(target.clickListener);
            }

            target.listenedActor = listenedActor;
            target.listenedActor.addListener(target.clickListener);
            return this;
        }

        public ActorActionEffectBuilder disableEffect()
        {
            target.enabled = false;
            return this;
        }

        public ActorActionEffectBuilder duration(float duration)
        {
            target.duration = duration;
            return this;
        }

        public ActorActionEffectBuilder zeroDistanceY()
        {
            target.distanceY = 0;
            return this;
        }

        public ActorActionEffectBuilder withBlocking(Entity entity)
        {
            target.blockingCondition = entity;
            return this;
        }

        public ActorActionEffectBuilder amount(float amount)
        {
            target.amount = amount;
            return this;
        }

        public ActorActionEffectBuilder reverse()
        {
            target.reverse = true;
            return this;
        }

        /**
         * Reverse flips the sign of every offset, and for Fade it swaps the two alpha formulas.
         */
        public ActorActionEffectBuilder reverseAmount(float amount)
        {
            target.reverse = true;
            target.amount = amount;
            return this;
        }

        /**
         * Because distanceY is zeroed, the move runs along X only.
         */
        public ActorActionEffectBuilder moveMode()
        {
            target.mode = ActionType.Move;
            zeroDistanceY();
            return this;
        }

        /**
         * Because distanceX is zeroed, the move runs along Y only.
         */
        public ActorActionEffectBuilder moveModeNoOffset()
        {
            target.mode = ActionType.Move;
            noOffset();
            return this;
        }

        public ActorActionEffectBuilder moveModeWithAmount(float amount)
        {
            target.mode = ActionType.Move;
            noOffset();
            amount(amount);
            return this;
        }

        /**
         * Despite the name, loop sets soundEnabled, so this turns the sound off.
         */
        public ActorActionEffectBuilder noLoop()
        {
            return loop(false);
        }

        public ActorActionEffectBuilder clickOnly()
        {
            target.clickOnly = true;
            return this;
        }

        public ActorActionEffectBuilder requiredCondition(Entity entity)
        {
            target.requiredCondition = entity;
            return this;
        }

        public ActorActionEffectBuilder sound(String name)
        {
            target.soundName = name;
            return this;
        }

        /**
         * With false, neither the listener nor show plays any sound.
         */
        public ActorActionEffectBuilder loop(boolean flag)
        {
            target.soundEnabled = flag;
            return this;
        }

        /**
         * Sets hideCheckB, so the sound plays on touch down instead of on click.
         */
        public ActorActionEffectBuilder ignoreHidden()
        {
            target.hideCheckB = true;
            return this;
        }

        public ActorActionEffectBuilder mode(ActionType type)
        {
            target.mode = type;
            return this;
        }

        /**
         * Zeroes distanceX, so Move and Scale leave the X axis unchanged.
         */
        public ActorActionEffectBuilder noOffset()
        {
            target.distanceX = 0;
            return this;
        }
    }
}
