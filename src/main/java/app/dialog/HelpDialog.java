/*
 * Builds a help dialog holding a two-by-two grid of social icons above a back button. Each icon's
 * click listener posts a named tracking event with this dialog as source and then opens an
 * external link through the platform browser. The first icon checks whether a profile deep link
 * can be opened and falls back to a web address when it cannot.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ads.ExtendedEventName;
import app.ServiceLocator;
import app.ui.ToggleImageButton;
import audio.ResourceManager;
import events.EventTracker;
import platform.Browser;
import platform.Context2;
import services.SocialLinks;

public class HelpDialog extends BaseDialog {
    public HelpDialog(String name, Stage stage) {
        super(name, stage);
    }

    @Override
    protected void buildContent(Builder builder) {
        // Variable names do not follow the atlas regions they load; the positions and listeners
        // below go by variable, so the region loaded decides what each grid cell shows.
        Actor fbIcon = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("banner_icon_social_fb", "gfx/atlas/banners.atlas"));
        Actor gpIcon = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("banner_icon_social_twitter", "gfx/atlas/banners.atlas"));
        Actor vkIcon = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("banner_icon_social_gp", "gfx/atlas/banners.atlas"));
        Actor vkIcon2 = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("banner_icon_social_vk", "gfx/atlas/banners.atlas"));
        // Every icon is placed by the first icon's size, so the grid only lines up when all four
        // regions match it.
        float mw = fbIcon.getWidth();
        float mh = fbIcon.getHeight();
        // With a 100 by 100 icon and a 20 gap, the cells sit at (0,120), (120,120), (0,0) and
        // (120,0), inside a 220 by 220 group.
        fbIcon.setPosition(0.0F, mh + 20.0f);
        gpIcon.setPosition(0.0F + mw + 20.0f, mh + 20.0f);
        vkIcon.setPosition(0.0F, 0.0f);
        vkIcon2.setPosition(0.0F + mw + 20.0f, 0.0F);


        fbIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SocialLinks sdkConfig = ServiceLocator.getSdkConfig();
                String url = "fb://profile/100000000000000";
                // Use the Facebook app when it can open the profile, the web page otherwise
                boolean canOpenApp = sdkConfig.canOpen("fb://profile/100000000000000");
                // The event name records which route was taken, so tracking can tell app opens
                // from web opens.
                String eventName = canOpenApp ? "ButtonFacebookApp" : "ButtonFacebookWeb";
                EventTracker.Events.EventBus.post(new ExtendedEventName(eventName, HelpDialog.this));
                Browser browser = Context2.browser;
                // The deep link stays in url when it can be opened; otherwise it is replaced with
                // the web address before the single open call.
                if (!canOpenApp) {
                    url = "http://facebook.com/100000000000000";
                }
                browser.open(url);
            }
        });

        gpIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonTwitter", HelpDialog.this));
                Browser browser = Context2.browser;
                browser.open("https://twitter.com/intent/user?user_id=1000000000");
            }
        });

        vkIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonGP", HelpDialog.this));
                Browser browser = Context2.browser;
                browser.open("https://plus.google.com/100000000000000000000");
            }
        });

        vkIcon2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventTracker.Events.EventBus.post(new ExtendedEventName("ButtonVK", HelpDialog.this));
                Browser browser = Context2.browser;
                browser.open("http://vk.com/public10000000");
            }
        });

        Group group = new Group();
        // Two icon widths plus one 20 gap, so the group bounds match the grid exactly and the
        // builder can lay it out as one actor.
        group.setSize(mw * 2 + 20, mh * 2 + 20);
        group.addActor(fbIcon);
        group.addActor(gpIcon);
        group.addActor(vkIcon);
        group.addActor(vkIcon2);

        builder.setTitle("dialog_get_help_title")
                .addSpacer(10.0F)
                .addActor(group)
                .addSpacer(20.0F)
                .addLabeledButton("dialog_button_back", false);
    }
}
