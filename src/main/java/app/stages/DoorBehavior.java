/*
 * Handles the press, release and click of a promo door tile, reading every detail from the owning
 * DoorButton's PromoItem. A click logs an event tagged with the current scene name, unlocks the
 * door's achievement and opens its link. Pressing tints the OPENED image orange, and releasing
 * sets it back to white.
 */
package app.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.HashMap;

import app.achievement.AchievementService;
import app.analytics.EventTracker;
import ads.EventName;
import app.model.LevelState;
import app.platform.Context2;
import app.scene2.SceneManager;

class DoorBehavior extends ItemGridPanel.ItemPressHandler {
    final DoorButton parent;
    final HashMap images;

    DoorBehavior(DoorButton parent, HashMap images) {
        // ItemPressHandler is an inner class of ItemGridPanel, so the qualified super call binds
        // this handler to the given DoorButton as its enclosing instance.
        parent.super();
        this.parent = parent;
        this.images = images;
    }

    @Override
    protected void onClick() {
        String sceneName = SceneManager.getInstance().getCurrentScene().getName();

        // Логируем нажатие баннера ButtonBannerStage
        EventTracker.secondary.track(new EventName(DoorButton.getDoor(this.parent).eventName, sceneName, "ButtonBannerStage"));

        // Разблокируем ачивку
        AchievementService.getInstance().unlockAchievement(DoorButton.getDoor(this.parent).achievementId);

        // Открываем ссылку
        Context2.instance.openLink(DoorButton.getDoor(this.parent).link);
    }

    @Override
    protected void onPress() {
        ((Image)this.images.get(LevelState.OPENED)).setColor(Color.ORANGE);
    }

    @Override
    protected void onRelease() {
        ((Image)this.images.get(LevelState.OPENED)).setColor(Color.WHITE);
    }
}
