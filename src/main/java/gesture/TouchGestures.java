/*
 * Turns touch-down, drag and touch-up events for pointers 0 and 1 into callbacks on a Listener,
 * and ignores higher pointers. The InputAdapter overrides pass integer screen coordinates to
 * onTouchDown, onTouchDragged and onTouchUpHandler. These share state: the tap-square flag and
 * down point, the panning flag for two-finger mode, the handled flag, the tap-count history and a
 * VelocityTracker. A lone pointer-0 down opens the tap square and schedules longPressTask, and
 * leaving the square or adding a second pointer cancels it. On release the code reports a counted
 * tap, ends two-finger mode, or reports a fling from the tracked velocity.
 */
package gesture;

import math.Point;

import core.Context2;
import core.InputAdapter;

import utils.TimeUtils;
import utils.Timer;

public class TouchGestures extends InputAdapter {
    /**
     * True while a lone pointer stays inside the square around downX2/downY. Only a lone pointer-0
     * down sets it, and leaving the square or a second pointer clears it.
     */
    private boolean tapSquareActive;
    /**
     * Half extents, not full sizes: isWithinTapSquare compares absolute offsets against them with
     * a strict less-than.
     */
    private float tapSquareHeight;
    private float tapSquareWidth;
    private float downX2;
    private float downY;
    /**
     * Held in nanoseconds so it can be compared directly with TimeUtils.nanoTime differences.
     */
    private long tapCountInterval;
    /**
     * Nanoseconds; on release, a fling is reported only if the time since longPressStart is within
     * this value.
     */
    private long longPressDelay;
    /**
     * Consecutive taps; the touch-up handler resets it to 0 when the button, pointer, interval or
     * position breaks the run.
     */
    private int tapCount;
    private long lastTapTime;
    private float lastTapX;
    private float lastTapY;
    private int lastButton;
    private int lastPointer;
    /**
     * Event time of the last pointer-0 down. It is reset to 0 after a counted tap, after a fling
     * check and in reset().
     */
    private long longPressStart;
    private boolean panning;
    private final VelocityTracker velocityTracker = new VelocityTracker();
    private float flingVelocity;
    /**
     * Set by a drag outside the tap square and when two-finger mode ends; cleared at the start of
     * every accepted touch-up.
     */
    private boolean tapPending;
    final Listener listener;
    Point pointer1 = new Point();
    private final Point pointer2 = new Point();
    private final Point initialPoint1 = new Point();
    private final Point initialPoint2 = new Point();
    /**
     * Once true, drags and touch-ups are ignored until a lone pointer-0 down clears it. The
     * long-press result or cancelLongPress sets it.
     */
    boolean handled;
    // Fires the long press once, unless it was already handled or cancelled.
    private final Timer.Task longPressTask = new Timer.Task() {
        @Override
        public void run() {
            if (!handled) {
                handled = listener.longPress(pointer1.x, pointer1.y);
            }
        }
    };

    public TouchGestures(float tapSquareSize, float tapCountInterval, float flingVelocity,
                         float longPressDelay, Listener listener) {
        this(tapSquareSize, tapSquareSize, tapCountInterval, flingVelocity, longPressDelay, listener);
    }

    public TouchGestures(float tapSquareWidth, float tapSquareHeight, float tapCountInterval,
                         float flingVelocity, float longPressDelay, Listener listener) {
        if (listener == null) throw new IllegalArgumentException("listener cannot be null.");
        this.tapSquareWidth = tapSquareWidth;
        this.tapSquareHeight = tapSquareHeight;
        // Seconds to nanoseconds, truncated by the cast; for example, 0.4f becomes 400000000.
        this.tapCountInterval = (long)(tapCountInterval * 1000000000l);
        this.flingVelocity = flingVelocity;
        this.longPressDelay = (long)(longPressDelay * 1000000000l);
        this.listener = listener;
    }

    /**
     * A per-axis rectangle test rather than a radius. With a width of 20 and a point at x 100, an
     * x of 119 is inside and 120 is outside.
     */
    private boolean isWithinTapSquare(float x, float y, float pointX, float pointY) {
        return Math.abs(x - pointX) < tapSquareWidth && Math.abs(y - pointY) < tapSquareHeight;
    }

    /**
     * Marking the gesture handled also silences the rest of its drags and touch-ups, not just the
     * pending long press.
     */
    public void cancelLongPress () {
        longPressTask.cancel();
        handled = true;
    }

    public boolean isTapped() {
        return tapPending;
    }

    /**
     * Leaves panning, handled and the tap-count history unchanged; zeroing lastTime restarts the
     * tracker's time baseline.
     */
    public void reset () {
        longPressTask.cancel();
        longPressStart = 0;
        tapPending = false;
        tapSquareActive = false;
        velocityTracker.lastTime = 0;
    }

    public void setTapSquare (float halfTapSquareWidth, float halfTapSquareHeight) {
        this.tapSquareWidth = halfTapSquareWidth;
        this.tapSquareHeight = halfTapSquareHeight;
    }

    public void setTapSquare (float halfTapSquareSize) {
        setTapSquare(halfTapSquareSize, halfTapSquareSize);
    }

    public boolean onTouchDown(float x, float y, int pointer, int button) {
        // Returning false for pointers above 1 reports the event as unconsumed.
        if (pointer > 1) return false;

        if (pointer == 0) {
            pointer1.set(x, y);
            // One timestamp serves as both the long-press start and the velocity baseline.
            longPressStart = Context2.input.getCurrentEventTime();
            velocityTracker.reset(x, y, longPressStart);

            // If pointer 1 is already down, this down enters two-finger mode, and the current
            // positions become the pinch baseline.
            if (Context2.input.isTouched(1)) {
                tapSquareActive = false;
                panning = true;
                initialPoint1.set(pointer1);
                initialPoint2.set(pointer2);
                longPressTask.cancel();
            } else {
                tapSquareActive = true;
                panning = false;
                // This is the only place handled is cleared, so only a lone pointer-0 down starts
                // a fresh gesture.
                handled = false;
                downX2 = x;
                downY = y;

                // The isScheduled guard keeps the task from being posted twice; the flingVelocity
                // value is what is passed to Timer.post.
                if (!longPressTask.isScheduled()) Timer.post(longPressTask, flingVelocity);
            }
        } else {
            // A second pointer always switches to two-finger mode, snapshots both positions for
            // the pinch distances and drops the long press.
            pointer2.set(x, y);
            tapSquareActive = false;
            panning = true;
            initialPoint1.set(pointer1);
            initialPoint2.set(pointer2);
            longPressTask.cancel();
        }

        // Every accepted down reaches listener.tap, with the pointer index passed in the parameter
        // named count.
        return listener.tap(x, y, pointer, button);
    }

    public boolean onTouchDragged(float x, float y, int pointer) {
        if (pointer > 1) return false;
        if (handled) return false;

        if (pointer == 0) {
            pointer1.set(x, y);
        } else {
            pointer2.set(x, y);
        }

        // In two-finger mode, each drag reports pinchStart and pinch with the baseline and current
        // distances, and either result counts as consumed. Velocity is not sampled here.
        if (panning) {
            boolean result = listener.pinchStart(initialPoint1, initialPoint2, pointer1, pointer2);
            result |= listener.pinch(initialPoint1.dst(initialPoint2), pointer1.dst(pointer2));
            return result;
        }

        // Sampling before the square test lets panStart below receive this move's delta.
        velocityTracker.addSample(x, y, Context2.input.getCurrentEventTime());

        // Once the pointer leaves the square, the long press is cancelled for good, because only a
        // new lone down sets the flag again.
        if (tapSquareActive && !isWithinTapSquare(x, y, downX2, downY)) {
            longPressTask.cancel();
            tapSquareActive = false;
        }

        if (!tapSquareActive) {
            tapPending = true;
            // The deltas come from the sample just added: a move from 100,100 to 105,98 passes 5
            // and -2.
            return listener.panStart(x, y, velocityTracker.deltaX, velocityTracker.deltaY);
        }

        return false;
    }

    public boolean onTouchUpHandler (float x, float y, int pointer, int button) {
        if (pointer > 1) return false;

        // The release point is tested too, so a jump outside the square on release does not count
        // as a tap.
        if (tapSquareActive && !isWithinTapSquare(x, y, downX2, downY)) tapSquareActive = false;

        // The saved value matters because tapPending is false from here on, except in the panning
        // branch, so the check further down reduces to wasTapPending.
        boolean wasTapPending = tapPending;
        tapPending = false;
        longPressTask.cancel();
        // The long press is cancelled before this early return, so a handled gesture reports
        // neither a tap nor a fling.
        if (handled) return false;
        if (tapSquareActive) {
            // With a 0.4 s interval, two releases 0.3 s apart with the same button and pointer
            // inside the last tap's square give a count of 2, and a third release 0.5 s later
            // starts again at 1.
            if (lastButton != button || lastPointer != pointer || TimeUtils.nanoTime() - lastTapTime > tapCountInterval
                || !isWithinTapSquare(x, y, lastTapX, lastTapY)) tapCount = 0;
            tapCount++;
            lastTapTime = TimeUtils.nanoTime();
            lastTapX = x;
            lastTapY = y;
            lastButton = button;
            lastPointer = pointer;
            longPressStart = 0;
            // listener.pan receives tapCount and button in the parameters named deltaX and deltaY.
            return listener.pan(x, y, tapCount, button);
        }

        // Lifting either pointer ends two-finger mode, and the tracker is reseeded from the
        // pointer that is still down.
        if (panning) {
            panning = false;
            listener.panStop();
            tapPending = true;
            if (pointer == 0) {
                velocityTracker.reset(pointer2.x, pointer2.y, Context2.input.getCurrentEventTime());
            } else {
                velocityTracker.reset(pointer1.x, pointer1.y, Context2.input.getCurrentEventTime());
            }
            return false;
        }

        boolean result = false;
        if (wasTapPending && !tapPending) result = listener.touchDown2(x, y, pointer, button);
        long time = Context2.input.getCurrentEventTime();
        // A fling needs the release within longPressDelay of the down; with a 1.1 s delay, a
        // release 0.5 s after the down reports one.
        if (time - longPressStart <= longPressDelay) {
            // The release is added as a final sample before the velocity averages are read.
            velocityTracker.addSample(x, y, time);
            result |= listener.fling(velocityTracker.getVelocityX(), velocityTracker.getVelocityY(), button);
        }
        longPressStart = 0;
        return result;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // Cancelling marks the gesture handled, so no touch-up callbacks follow for it.
        cancelLongPress();
        return super.touchCancelled(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return onTouchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return onTouchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return onTouchUpHandler(screenX, screenY, pointer, button);
    }

    // Keeps the last movement samples in a ring buffer to estimate the velocity.
    static class VelocityTracker {
        /**
         * Counts every sample since reset without a cap; modulo windowSize picks the slot, and the
         * averages cap the count at windowSize.
         */
        int sampleCount;
        float lastX;
        float lastY;
        /**
         * The latest single move, read by onTouchDragged for panStart.
         */
        float deltaX;
        float deltaY;
        long lastTime;
        /**
         * Must not exceed 10, the length of the three arrays.
         */
        int windowSize = 10;
        float[] deltaXs = new float[10];
        float[] deltaYs = new float[10];
        long[] timeDeltas = new long[10];

        /**
         * With a count of 0 this float division is 0/0, which gives NaN. The velocity getters
         * never return it, because the time average is then 0 and they return 0 first.
         */
        private float average(float[] values, int count) {
            count = Math.min(windowSize, count);
            float sum = 0;
            for (int i = 0; i < count; i++) sum += values[i];
            return sum / count;
        }

        /**
         * Returns 0 for an empty window and truncates through integer division.
         */
        private long averageTime(long[] values, int count) {
            count = Math.min(windowSize, count);
            long sum = 0;
            for (int i = 0; i < count; i++) sum += values[i];
            if(count == 0) return 0;
            return sum / count;
        }

        /**
         * Mean delta over mean interval: an average move of 10 px every 16000000 ns (0.016 s)
         * gives 625 px/s.
         */
        public float getVelocityX() {
            float sum = average(deltaXs, sampleCount);
            long time = averageTime(timeDeltas, sampleCount);
            float timeSeconds = time / 1000000000.0f;
            // This covers both an empty tracker and samples that all share one timestamp.
            if (timeSeconds == 0) return 0;
            return sum / timeSeconds;
        }

        public float getVelocityY() {
            float sum = average(deltaYs, sampleCount);
            long time = averageTime(timeDeltas, sampleCount);
            float timeSeconds = time / 1000000000.0f;
            if (timeSeconds == 0) return 0;
            return sum / timeSeconds;
        }

        public void reset(float x, float y, long timeStamp) {
            lastX = x;
            lastY = y;
            deltaX = 0;
            deltaY = 0;
            sampleCount = 0;
            for(int i = 0; i < windowSize; i++) {
                deltaXs[i] = 0;
                deltaYs[i] = 0;
                timeDeltas[i] = 0;
            }
            this.lastTime = timeStamp;
        }

        /**
         * A ring buffer: once 10 samples exist, the eleventh (sampleCount 10) overwrites slot 0.
         */
        public void addSample(float x, float y, long timeStamp) {
            deltaX = x - lastX;
            deltaY = y - lastY;
            lastX = x;
            lastY = y;
            long delta = timeStamp - this.lastTime;
            this.lastTime = timeStamp;
            int index = sampleCount % windowSize;
            deltaXs[index] = deltaX;
            deltaYs[index] = deltaY;
            timeDeltas[index] = delta;
            sampleCount++;
        }
    }

    /**
     * The boolean results are returned as the consumed flag from the input methods that trigger
     * them.
     */
    public interface Listener {

        public boolean longPress(float x, float y);

        public boolean fling(float velocityX, float velocityY, int button);

        public boolean panStart(float x, float y, float deltaX, float deltaY);

        public boolean pan(float x, float y, int deltaX, int deltaY);

        public void panStop();

        public boolean pinchStart(Point initialPointer1, Point initialPointer2, Point pointer1, Point pointer2);

        public boolean pinch(float initialDistance, float distance);

        public boolean tap(float x, float y, int count, int button);

        public boolean touchDown2(float x, float y, int pointer, int button);

    }

    /**
     * Every callback returns false and panStop does nothing, so a subclass overrides only the
     * callbacks it needs.
     */
    public static class NoOpListener implements Listener {
        @Override
        public boolean tap(float x, float y, int count, int button) {
            return false;
        }

        @Override
        public void panStop() {
        }

        @Override
        public boolean longPress(float x, float y) {
            return false;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            return false;
        }

        @Override
        public boolean panStart(float x, float y, float deltaX, float deltaY) {
            return false;
        }

        @Override
        public boolean pan(float x, float y, int deltaX, int deltaY) {
            return false;
        }

        @Override
        public boolean pinchStart(Point initialPointer1, Point initialPointer2, Point pointer1, Point pointer2) {
            return false;
        }

        @Override
        public boolean pinch(float initialDistance, float distance) {
            return false;
        }

        @Override
        public boolean touchDown2(float x, float y, int pointer, int button) {
            return false;
        }
    }
}
