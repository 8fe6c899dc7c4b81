/*
 * Builds a rate-us dialog with a no button and a rate button placed side by side, followed by a
 * row of four social icons. No stores 100 with the rating dialog singleton, posts a tracking event
 * and dismisses. Rate stores 101, posts an event, asks the SDK config to start the rating flow and
 * dismisses. Each icon posts its own named event and then opens an external link in the platform
 * browser, with the first icon choosing between a deep link and a web address.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import ads.ExtendedEventName;
import app.ServiceLocator;
import app.assets2.FontSize;
import app.ui.SoundTextButton;
import app.ui.ToggleImageButton;
import audio.RatingDialog;
import audio.ResourceManager;
import audio.Translator;
import events.EventTracker;
import platform.Browser;
import platform.Context2;
import scene.Size;
import services.SocialLinks;

public class RateUsDialog extends BaseDialog {
    public RateUsDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {
        Size size = Size.MIDDLE;
        // Both buttons start with empty text and middle size; Translator then fills in their
        // localized labels.
        final Actor rateBtn = new SoundTextButton("", size);
        final SoundTextButton noBtn = new SoundTextButton("", size);

        Translator.localize(noBtn, "dialog_button_no");
        Translator.localize(rateBtn, "dialog_rate_us_button_rate");

        noBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonNo", RateUsDialog.this));
                // Each path stores its value before dismiss, so the stored value is already set
                // when the dialog closes.
                RatingDialog.getInstance().setRating(100);
                RateUsDialog.this.dismiss();
            }
        });

        rateBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonRateUs", RateUsDialog.this));
                // The value is set before rateApp is called, so it is stored even if the rating
                // flow does not open.
                RatingDialog.getInstance().setRating(101);

                ServiceLocator.getSdkConfig().rateApp();
                RateUsDialog.this.dismiss();
            }
        });

        float padding = 60;
        // Placing rate at noBtn's width minus 30 overlaps the two buttons by 30; with a preferred
        // width of 200, rate starts at 170 and the group is 370 wide.
        rateBtn.setX(noBtn.getPrefWidth() - padding / 2);
        Group actions = new Group();
        actions.setSize(noBtn.getPrefWidth() * 2 - padding / 2, noBtn.getPrefHeight());
        actions.addActor(noBtn);
        actions.addActor(rateBtn);

        // Variable names do not follow the regions they load; each listener below is bound by
        // variable, not by region.
        Actor fbIcon = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("banner_icon_social_fb", "gfx/atlas/banners.atlas"));
        Actor gpIcon = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("banner_icon_social_twitter", "gfx/atlas/banners.atlas"));
        Actor vkIcon = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("banner_icon_social_gp", "gfx/atlas/banners.atlas"));
        Actor vkIcon2 = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("banner_icon_social_vk", "gfx/atlas/banners.atlas"));
        float width = 90;
        float height = 90;
        // A fixed 90 by 90 size overrides the region sizes, so the row spacing does not depend on
        // the art.
        fbIcon.setSize(width, height);
        vkIcon2.setSize(width, height);
        vkIcon.setSize(width, height);
        gpIcon.setSize(width, height);
        // Centered origins make any scaling of an icon grow from its middle.
        fbIcon.setOrigin(Align.center);
        vkIcon2.setOrigin(Align.center);

        vkIcon.setOrigin(Align.center);
        gpIcon.setOrigin(Align.center);

        float spaces = 15;

        // Icons sit at x 0, 105, 210 and 315, each one icon width plus a 15 gap after the last.
        fbIcon.setPosition(0, 0);
        vkIcon2.setPosition(width + spaces, 0);

        vkIcon.setPosition(width*2 + spaces*2, 0);
        gpIcon.setPosition(width*3 + spaces*3, 0);

        fbIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SocialLinks sdkConfig = ServiceLocator.getSdkConfig();
                String url = "fb://profile/100000000000000";
                // Use the Facebook app when it can open the profile, the web page otherwise
                boolean canOpenApp = sdkConfig.canOpen("fb://profile/100000000000000");
                String eventName = canOpenApp ? "ButtonFacebookApp" : "ButtonFacebookWeb";
                EventTracker.Events.EventBus.post(new ExtendedEventName(eventName, RateUsDialog.this));
                Browser browser = Context2.browser;
                if (!canOpenApp) {
                    url = "http://facebook.com/100000000000000";
                }
                browser.open(url);
            }
        });

        vkIcon2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonVK", RateUsDialog.this));
                Browser browser = Context2.browser;
                browser.open("http://vk.com/public10000000");
            }
        });

        gpIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonTwitter", RateUsDialog.this));
                Browser browser = Context2.browser;
                browser.open("https://twitter.com/intent/user?user_id=1000000000");
            }
        });

        vkIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonGP", RateUsDialog.this));
                Browser browser = Context2.browser;
                browser.open("https://plus.google.com/100000000000000000000");
            }
        });

        Group group = new Group();
        // Four widths and three gaps give 405, the right edge of the last icon, so the group fits
        // the row exactly.
        group.setSize(width*4 + spaces*3, height);
        group.addActor(fbIcon);
        group.addActor(gpIcon);
        group.addActor(vkIcon);
        group.addActor(vkIcon2);

        // The title is added as large styled text rather than through setTitle, so it sits in the
        // body with the other content.
        builder.addStyledText("dialog_rate_us_title", FontSize.LARGE)
                .addSpacer(50.0F)
                .addStyledText("dialog_rate_us_rating_label_1", FontSize.DEFAULT)
                .addSpacer(10.0F)
                .addActor(actions)
                .addSpacer(90.0F)
                .addText("dialog_rate_us_join_us")
                .addSpacer(0.0F)
                .addActor(group)
                .addSpacer(20.0F);

        // getCell looks up the actions group in the dialog's button table, and the negative pads
        // widen its cell by 14 on each side to fit the overlapped pair.
        getDialog().getButtonTable().getCell(actions).padLeft(-14.0F).padRight(-14.0F);

    }
}
