/*
 * Shows a promotional banner built from the season's promo data, with a store badge drawn over it.
 * Pressing the banner scales it up slightly and releasing scales it back. A full click posts a
 * tracking event, unlocks the promo's achievement and opens the promo's link. A close button sits
 * below.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import ads.ExtendedEventName;
import animation.Easing;
import app.achievement.AchievementService;
import app.settings.GameSettings;
import audio.ResourceManager;
import events.EventTracker;
import platform.Context2;
import promo.PromoItem;
import scene.Size;

public class PromoBannerDialog extends BaseDialog {
    public PromoBannerDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {

        // A new PromoItem is made from the current season info each time content is built, so the
        // listener below uses the promo that was current at build time.
        final PromoItem promo = new PromoItem(GameSettings.getSeasonInfo().promo);

        Actor icon = new Image(ResourceManager.getInstance().getAtlasRegion("banner_featured_new_game", "gfx/atlas/banners.atlas"));
        Actor googleBadge = new Image(ResourceManager.getInstance().getAtlasRegion("google_play_badge", "gfx/atlas/banners.atlas"));
        // The badge is drawn at half size, and its position (-5, 105) is in the group's space,
        // relative to the banner's lower-left corner.
        googleBadge.setScale(0.5f);
        final Group group = new Group();
        group.setSize(icon.getWidth(), icon.getHeight());
        // The centered origin makes the press scaling grow from the middle instead of the
        // lower-left corner.
        group.setOrigin(Align.center);
        group.addActor(icon);
        group.addActor(googleBadge);
        googleBadge.setPosition(-5, 105);

        group.addListener(new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Over 0.2 seconds, 1.02 grows a 300-wide banner to 306, a small press cue.
                group.addAction(Actions.scaleTo(1.02f, 1.02f, 0.2f, Easing.SMOOTH));
                // Returning the superclass result lets ClickListener track the press so that
                // clicked and touchUp still fire.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonBanner", PromoBannerDialog.this));
                AchievementService.getInstance().unlockAchievement(promo.achievement);
                Context2.browser.open(promo.url);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Scaling back on every release, even when the pointer moves off, keeps the banner
                // from staying enlarged.
                group.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f, Easing.SMOOTH));
                super.touchUp(event, x, y, pointer, button);
            }
        });

        builder.setTitle("new_puzzles_accent")
                .addSpacer(30)
                .addActor(group)
                .addSpacer(30)
                .addSizedButtonWithListener("dialog_button_close", Size.MIDDLE, null, null)
                .addSpacer(30);


    }
}
