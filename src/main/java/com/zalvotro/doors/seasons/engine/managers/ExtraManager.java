/*
 * Shared helper that formats level numbers as zero-padded ids of at least three digits; its
 * debug-translation and timing methods take their arguments and return without doing anything.
 */
package com.zalvotro.doors.seasons.engine.managers;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ExtraManager {
    private static ExtraManager instance;
    private long markerTime = 0;
    private long totalDuration = -1;

    private StringBuilder stringBuilder = new StringBuilder();

    // DEBUG

    public void addDebugTranslatingToActor(Actor actor) {
        addDebugTranslatingToActor(actor, false);
    }

    public void addDebugTranslatingToActor(Actor actor, boolean toStagePos) {
    }

    public String getLevelId(int levelNumber) {
        // One builder is shared and cleared before each use, so calls must not overlap across
        // threads.
        stringBuilder.setLength(0);
        addLevelNumberToSb(levelNumber, stringBuilder);
        return stringBuilder.toString();
    }

    public void addLevelNumberToSb(int levelNumber, StringBuilder stringBuilder) {
        // Pads to at least three digits: 7 gives 007, 42 gives 042, and 123 and 1000 are
        // unchanged.
        if (levelNumber < 10) {
            stringBuilder.append("00");
        } else if (levelNumber < 100) {
            stringBuilder.append("0");
        }

        stringBuilder.append(levelNumber);
    }

    // Logger

    public void logTime(String msg) {
    }

    public static ExtraManager instance() {
        if (instance == null) {
            instance = new ExtraManager();
        }
        return instance;
    }
}
