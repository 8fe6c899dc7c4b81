/*
 * Polls the device accelerometer on every act call and passes each enabled axis reading that
 * clears its dead zone to the x, y and z hooks. The hooks do nothing here, so subclasses supply
 * the behaviour. X and Y readings are sign-flipped before the check and Z is not. On desktop
 * builds, holding the X, Y or Z key with an arrow key builds up a simulated reading that is fed
 * into the same hooks. Because scene2d only calls act on actors in a stage, the listener must be
 * added to a group to do anything.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalvotro.doors.seasons.Config;

public class AccelerometerListener extends Actor {

    /**
     * Flags choosing which axes are read and forwarded; an axis left false is skipped both for
     * real readings and for the desktop keys.
     */
    protected boolean isX, isY, isZ;

    /**
     * Minimum absolute reading per axis; they start at 0, so any nonzero reading passes, and a
     * reading exactly equal to the dead zone is dropped because the test is strict.
     */
    private float deadZoneX, deadZoneY, deadZoneZ;
    /**
     * debugValue is one accumulator shared by all three axes; debugRange is how much it moves on
     * each frame an arrow key is held.
     */
    private float debugValue, debugRange;

    public AccelerometerListener(boolean isX, boolean isY, boolean isZ) {
        this.isX = isX;
        this.isY = isY;
        this.isZ = isZ;
        deadZoneX = 0;
        deadZoneY = 0;
        deadZoneZ = 0;

        debugValue = 0;
        debugRange = 0.15f;
    }

    /**
     * Adding itself to the parent is what makes the stage call act on it every frame.
     */
    public AccelerometerListener(boolean isX, boolean isY, boolean isZ, Group parent) {
        this(isX, isY, isZ);
        parent.addActor(this);
    }

    /**
     * Called with the already-negated reading, only when its magnitude exceeds deadZoneX.
     */
    protected void x(float value) {
    }

    protected void y(float value) {
    }

    protected void z(float value) {
    }

    @Override
    public void act(float delta) {
        if (isX) {
            // X and Y readings are negated, Z is used as is
            final float value = -Gdx.input.getAccelerometerX();
            if (Math.abs(value) > deadZoneX) x(value);
        }
        if (isY) {
            final float value = -Gdx.input.getAccelerometerY();
            if (Math.abs(value) > deadZoneY) y(value);
        }
        if (isZ) {
            final float value = Gdx.input.getAccelerometerZ();
            if (Math.abs(value) > deadZoneZ) z(value);
        }
        // Runs after the real readings, so on desktop a hook can be called twice in one frame.
        if (Config.IS_DESKTOP) desktopHotKeysAct();
    }

    /**
     * Sets one threshold for all three axes at once.
     */
    public void setDeadZone(float value) {
        this.deadZoneX = value;
        this.deadZoneY = value;
        this.deadZoneZ = value;
    }

    /**
     * Use the X, Y or Z key together with the left and right arrows for testing
     */
    private void desktopHotKeysAct() {
        // Only the first held axis key in X, Y, Z order is handled. The value grows without limit:
        // holding X and RIGHT for 10 frames gives 10 × 0.15 = 1.5.
        if (isX && Gdx.input.isKeyPressed(Input.Keys.X)) {
            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                debugValue -= debugRange;
            } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                debugValue += debugRange;
            }
            if (Math.abs(debugValue) > deadZoneX) x(debugValue);
        } else if (isY && Gdx.input.isKeyPressed(Input.Keys.Y)) {
            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                debugValue -= debugRange;
            } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                debugValue += debugRange;
            }
            if (Math.abs(debugValue) > deadZoneY) y(debugValue);
        } else if (isZ && Gdx.input.isKeyPressed(Input.Keys.Z)) {
            if (Gdx.input.isKeyPressed(Input.Keys.LEFT)) {
                debugValue -= debugRange;
            } else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT)) {
                debugValue += debugRange;
            }
            if (Math.abs(debugValue) > deadZoneZ) z(debugValue);
        } else {
            // Releasing every enabled axis key resets the simulated reading without calling any
            // hook.
            debugValue = 0f;
        }
    }
}
