/*
 * Holds a reward type and amount that Achievement hands out through receive once it is unlocked.
 * Both fields are final, so a reward never changes after construction.
 */
package com.zalvotro.doors.seasons.gameservices;

public class AchievementReward {

    public final Type type;
    public final int value;

    public AchievementReward(){
        this.type = Type.Empty;
        this.value = 0;
    }

    public AchievementReward(Type type, int value){
        this.type = type;
        this.value = value;
    }

    public void receive(){
        switch (type){
            case Money:
                break;
        }
    }

    public enum Type{
        Empty,
        Money
    }

}
