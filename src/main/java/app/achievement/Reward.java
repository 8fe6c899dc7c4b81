/*
 * Immutable pairing of reward type and amount; Achievement creates none for the Null type.
 */
package app.achievement;

public class Reward {

    public final RewardType type;
    public final int amount;


    public Reward(RewardType type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public enum RewardType {
        Null,
        Money
    }
}
