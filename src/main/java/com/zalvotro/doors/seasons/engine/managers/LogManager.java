/*
 * Writes tagged messages and errors through the libGDX application logger under a fixed prefix;
 * debugLog calls do nothing.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.Gdx;

public class LogManager {
    private static LogManager instance;

    public void debugLog(Object message) {
        debugLog("", message);
    }

    public void debugLog(Object tag, Object message) {
    }

    public void formatLog(String message, Object... args) {
        String text = "";

        // Throws if the format string and the arguments do not match.
        text = String.format(message, args);

        log("", text);
    }

    public void log(Object message) {
        log("", message);
    }

    public void log(Object tag, Object message) {
        // The tag is compared by reference: the one-argument overloads pass the literal empty
        // string, so they get the bare prefix.
        if (tag == "") {
            Gdx.app.log("[DS1]", String.valueOf(message));
        } else {
            Gdx.app.log("[DS1]: " + tag, String.valueOf(message));
        }
    }

    public void err(Class errClass, String message, Exception e) {
        Gdx.app.error("[DS1]: [ERROR]", "[" + errClass + "]." + message);
        Gdx.app.error(e.getMessage(), e.getClass().getName());
        // Each stack frame is written on its own indented line.
        for (StackTraceElement elem : e.getStackTrace()) {
            Gdx.app.error("     ", elem.toString());
        }
    }

    public void err(Object tag, Object message) {
        Gdx.app.error("[DS1]: [ERROR] " + tag.toString(), message.toString());
    }

    public static LogManager instance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }
}
