package app.stages;

import app.levels.LevelState;

/**
 * The index is fixed at construction; count stays 0 and reward stays null until set.
 */
public class ShopItemData {
    private LevelState reward;
    private int count;
    private int index;

    public ShopItemData(int i) {
        index = i;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public LevelState getReward() {
        return reward;
    }

    public void setCount(int countDoors2) {
        count = countDoors2;
    }

    public void setReward(LevelState reward2) {
        reward = reward2;
    }
}
