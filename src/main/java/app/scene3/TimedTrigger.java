/*
 * Actor that runs a callback when the value from Context2.input.getReading() swings past a series
 * of thresholds measured from a start value, or on desktop when a set key is pressed. Each act
 * call advances at most one step, and an optional interval resets progress, so the whole series
 * must finish within that many seconds.
 */
package app.scene3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.core.AppPlatform;
import app.core.Context2;

public class TimedTrigger extends Actor {

    private float[] triggerTimes;
    private float startTime;
    private float interval;

    private int key;
    private float elapsed;
    private Runnable callback;
    private boolean autoRemove;

    private int index;

    public TimedTrigger(Group parentNode, Runnable callback) {
        // With start 0, the reading must fall to -2 or below, then rise to 2 or above, alternating
        // five times within the 2 second interval.
        this(new float[] { 2, -2, 2, -2, 2 }, callback, 2, 0);

        parentNode.addActor(this);

        autoRemove = true;
    }

    public TimedTrigger(float[] triggerTimes, Runnable callback, float interval, float startTime) {
        this.triggerTimes = triggerTimes;
        this.callback = callback;
        this.interval = interval;
        this.index = 0;

        // -1 means take the current reading as the start.
        if (startTime == -1) {
            this.startTime = Context2.input.getReading();
        } else {
            this.startTime = startTime;
        }

        // key code checked on desktop
        this.key = 48;
    }

    @Override
    public void act(float dt) {
        // listen for keypress
        if (Context2.app.getType() == AppPlatform.Type.Desktop && Context2.input.isKeyPressed(key)) {
            callback.run();

            // remove automatically if specified
            if (autoRemove) {
                remove();
            }
        }

        // advance when the reading crosses the next threshold
        if (triggerTimes[index] > 0) {
            // A positive entry needs the reading at least that far below startTime; any other
            // entry needs it at least that far above.
            if (startTime - Context2.input.getReading() >= triggerTimes[index]) {
                index++;
            }
        } else {
            if (startTime - Context2.input.getReading() <= triggerTimes[index]) {
                index++;
            }
        }

        if (index >= triggerTimes.length) {
            callback.run();

            index = 0;
            elapsed = 0;

            // remove automatically if specified
            if (autoRemove) {
                remove();
            }
        }

        // reset timed trigger
        if (interval != -1) {
            // elapsed is checked before it grows, so the reset happens on the first frame after
            // interval is reached.
            if (elapsed >= interval) {
                index = 0;
                elapsed = 0;
            }

            elapsed += dt;
        }
    }
}
