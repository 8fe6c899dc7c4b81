/*
 * Detects a shake from the accelerometer's x axis and runs a callback when the readings pass a
 * sequence of thresholds in order within a time window. Each frame, act compares baseline minus
 * current reading with the next threshold, advancing at most one step; finishing the sequence
 * fires the callback and resets. On desktop a hot key, T unless changed, fires the callback
 * directly.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class Tilt extends Actor {

    private boolean removeAfterAction;
    private int hotKey;
    private int requiredIndex;
    private float currentTime;
    private float defaultAccelerometerX;
    private float[] angles;
    private float timeout;
    private Runnable callback;

    public Tilt(Group parent, Runnable r) {
        // Defaults: alternate 2 and -2 five times within 2 s from a baseline of 0; this actor
        // removes itself after firing.
        this(new float[]{2, -2, 2, -2, 2}, r, 2, 0);
        parent.addActor(this);
        removeAfterAction = true;
    }

    public Tilt(float[] angles, Runnable r, float timeout, float accSensorDisturb) {
        this.angles = angles;
        callback = r;
        this.timeout = timeout;
        requiredIndex = 0;
        // A value of -1 takes the current reading as the baseline.
        if (accSensorDisturb == -1) {
            defaultAccelerometerX = Gdx.input.getAccelerometerX();
        } else {
            defaultAccelerometerX = accSensorDisturb;
        }
        hotKey = Input.Keys.T;
    }

    @Override
    public void act(float delta) {

        // On desktop, pressing the hot key (T by default) fires the callback directly.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (Gdx.input.isKeyJustPressed(hotKey)) {
                callback.run();
                if (removeAfterAction) remove();
            }
        }
        // Positive thresholds need the device tilted at least that far one way, negative ones the
        // other way; with baseline 0 a reading of -2.5 passes a threshold of 2.
        if (angles[requiredIndex] > 0) {
            if (defaultAccelerometerX - Gdx.input.getAccelerometerX() >= angles[requiredIndex]) {
                requiredIndex++;
            }
        } else {
            if (defaultAccelerometerX - Gdx.input.getAccelerometerX() <= angles[requiredIndex]) {
                requiredIndex++;
            }
        }
        if (requiredIndex >= angles.length) {
            callback.run();
            requiredIndex = 0;
            currentTime = 0;
            if (removeAfterAction) remove();
        }
        if (timeout != -1) {
            // Progress is dropped once the window elapses; a timeout of -1 disables the window.
            if (currentTime >= timeout) {
                requiredIndex = 0;
                currentTime = 0;
            }
            currentTime += delta;
        }
    }

    public void setHotKey(Integer hotKey) {
        this.hotKey = hotKey;
    }
}
