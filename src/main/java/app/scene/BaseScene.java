/*
 * Base for menu scenes that run a one-time create step and a per-show enter step, record when they
 * were last shown, and report back presses. show2 drives this order: onCreate only on the first
 * call, then onEnter on every call, then the timestamp.
 */
package app.scene;

import com.badlogic.gdx.scenes.scene2d.Group;

import util.TimeUtils;

import app.scene2.SceneManager;

import analytics.EventTracker;

import events.EventChannel;

import ads.EventName;

public abstract class BaseScene extends Group implements SceneLifecycle {

    private long lastShownTime;
    private boolean created = false;

    public void onBackPressed(boolean isHardwareButton) {
        EventChannel<EventName> channel = EventTracker.buttons;
        String name = getName();
        EventName eventname = new EventName("ButtonBack", name, (String) null, new String[] {
                "is_hardware_button", String.valueOf(isHardwareButton)
        });
        channel.send(eventname);
        SceneManager.getInstance().update();
    }

    /**
     * Divides the elapsed time by 1000 and rounds up, so 1500 gives 2 and 1 gives 1.
     */
    public long getElapsedSeconds() {
        return (long) Math.ceil(TimeUtils.since(lastShownTime) / 1000.0f);
    }

    public boolean isCreated() {
        return created;
    }

    public void show2() {
        // created is set only after onCreate returns, so if onCreate throws, the next show2 runs
        // it again.
        if (!created) {
            onCreate();
            created = true;
        }
        onEnter();
        // Stamped after onEnter, so time spent inside onEnter is not counted by getElapsedSeconds.
        lastShownTime = TimeUtils.now();
    }
}
