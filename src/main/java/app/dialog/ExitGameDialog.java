/*
 * Builds the quit confirmation: a clickable promo banner that opens a link, and an exit button
 * that closes the app. The banner's target, achievement and link come from the current season's
 * exit promo. The exit button's Boolean.TRUE result is tied to exitGame through a callback.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ads.ExtendedEventName;
import ads.TextValue;
import app.achievement.AchievementService;
import app.promo.PromoItem;
import app.settings.GameSettings;
import audio.ResourceManager;
import anim.Easing;
import platform.Context2;
import scene.Size;
import analytics.EventTracker;
import analytics.GameEvents;

public class ExitGameDialog extends BaseDialog {
    public ExitGameDialog(String name, Stage stage) {
        super(name, stage);
    }

    /**
     * Runs as the callback for Boolean.TRUE, so the base reset is skipped. It publishes the click
     * and lifecycle events before asking the app to exit.
     */
    private void exitGame() {
        EventTracker.EventBus.buttonClicked.publish(new ExtendedEventName("ButtonExit", this));
        GameEvents.lifecycle.publish(new TextValue("Exit"));
        Context2.app.exit();
    }

    @Override
    protected void buildContent(BaseDialog.Builder builder) {

        final PromoItem promo = new PromoItem(GameSettings.getSeasonInfo().exitPromo);
        Actor image = new Image(ResourceManager.getInstance().getAtlasRegion("banner_featured_new_game2", "gfx/atlas/banners.atlas"));
        Image image2 = new Image(ResourceManager.getInstance().getAtlasRegion("google_play_badge", "gfx/atlas/banners.atlas"));

        // The badge is drawn at half size, and the centring below takes that scale into account.
        image2.setScale(0.5f);

        final Group group = new Group();
        group.setSize(image.getWidth(), image.getHeight());
        group.setOrigin(1);

        group.addActor(image);
        group.addActor(image2);

        // Centres the scaled badge horizontally on the banner, 28 units above its bottom. For
        // example, a 600-wide banner and a 200-wide badge give x = 300 - 200*0.5/2 = 250.
        image2.setPosition(image.getWidth() / 2f - image2.getWidth() * image2.getScaleX() / 2f, 28f);
        group.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // A press grows the banner by 2% over 0.2 seconds, and touchUp scales it back to
                // 1.0.
                group.addAction(Actions.scaleTo(1.02f, 1.02f, 0.2f, Easing.PRESS));
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // A click reports the promo target, unlocks the promo's achievement, then opens
                // the promo link.
                EventTracker.EventBus.buttonClicked.publish(new ExtendedEventName("ButtonBanner", ExitGameDialog.this, "target", promo.targetId));
                AchievementService.getInstance().unlockAchievement(promo.achievementId);
                Context2.net.openUri(promo.url);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                group.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f, Easing.PRESS));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Back and Escape from the base builder produce a null result and only reset the dialog,
        // so exitGame is reached only through the exit button.
        builder
                .setTitle("new_puzzles_accent")

                .addSpacer(30.0f)
                .addActor(group)
                .addSpacer(30.0f)
                .addSizedButton("dialog_button_exit", Size.MIDDLE, Boolean.TRUE)
                .addSpacer(20.0f)
                .addCallback(Boolean.TRUE, () -> ExitGameDialog.this.exitGame());
    }
}
