/*
 * Builds panel i: i of 5 or less gives a StageButton from catalog entry i, shifted by 5 outside
 * season 1 (i = 3 gives 8); higher i gives DoorButton(i - 5).
 */
package app.stages;

import java.util.Objects;

import app.settings.GameSettings;
import audio.StageCatalog;

public class ScreenFactory {
    public ItemGridPanel createScreen(int i) {
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        int indexFrom = 5;
        if (i <= 5) {
            int index = i + (GameSettings.isSeason1 ? 0 : indexFrom);
            ShopItemData data = StageCatalog.getInstance().getItemData(index);
            StageButton button = new StageButton(data);
            return button;
        }
        return new DoorButton(i - 5);
    }
}
