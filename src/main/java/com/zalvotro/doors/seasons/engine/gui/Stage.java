package com.zalvotro.doors.seasons.engine.gui;

import com.zalvotro.doors.seasons.engine.entities.State;

/**
 * The id is fixed at construction; cost stays 0 and state stays null until set.
 */
public class Stage {
    private State state;
    private int cost;
    private int id;

    public Stage(int i) {
        id = i;
    }

    public int getCost() {
        return cost;
    }

    public int getId() {
        return id;
    }

    public State getState() {
        return state;
    }

    public void setCost(int countDoors2) {
        cost = countDoors2;
    }

    public void setState(State reward2) {
        state = reward2;
    }
}
