/*
 * Level states converted to and from ints by ordinal, so constant order fixes each number, and
 * getState throws for numbers outside 0 to 4.
 */
package com.zalvotro.doors.seasons.engine.entities;

public enum State {
    MISSING, LOCKED, AVAILABLE, OPENED, LINK;

    public int getInt() {
        return ordinal();
    }
    public static State getState(int state) {
        return values()[state];
    }
}
