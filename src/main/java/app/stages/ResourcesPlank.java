/*
 * Shows the player's gift and coin counts as a panel that waits off the left edge, slides in with
 * show() and slides out with hide(). Tapping either row plays the click sound and opens the coins
 * screen, passing plankName. playCollectAnimation flies large gift and coin images from another
 * actor's position toward the small icons, then refreshCounts updates both labels from LazyHolder
 * and the panel slides away a second later. The two flyers are children of this group beside the
 * panel, hidden and untouchable until used.
 */
package app.stages;

import app.assets2.FontSize;
import app.settings.GameSettings;
import app.ui.ToggleImageButton;
import audio.LazyHolder;
import audio.ResourceManager;
import audio.ScreenRouter;
import audio.SoundManager;
import audio.UiStyles;
import util.Easing;
import util.Point;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Objects;

public class ResourcesPlank extends Group {
    /**
     * Passed to the coins screen as the name of the caller.
     */
    private final String plankName = "ResourcesInfoPlank";
    private Group container;
    private Image giftIcon;
    private Label giftLabel;
    private Image coinIcon;
    private Label coinLabel;
    private Actor giftLarge;
    private Actor coinLarge;

    public ResourcesPlank() {
        super();
        container = buildPanel();
        addActor(container);
        giftLarge = createGiftFlyer();
        addActor(giftLarge);
        coinLarge = createCoinFlyer();
        addActor(coinLarge);
    }

    private Group buildPanel() {
        Label.LabelStyle ls = UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, false);

        Image giftBg = new Image(ResourceManager.getInstance().getAtlasRegion("gifts_bg", "gfx/atlas/main.atlas"));
        giftBg.setColor(1, 1, 1, 0.9f);

        giftIcon = new Image(ResourceManager.getInstance().getAtlasRegion("item_gift", "gfx/atlas/main.atlas"));
        giftLabel = new Label("000", ls);
        giftIcon.setPosition(6, 12);
        giftLabel.setPosition(giftIcon.getX() + giftIcon.getWidth() + 8, 20);

        Group giftGroup = new Group();
        giftGroup.setSize(giftBg.getWidth(), giftBg.getHeight());
        // The gift row sits 55 above the coin row inside the panel.
        giftGroup.setPosition(0, 55);
        giftGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playButtonClickSound();
                ScreenRouter.getInstance().getCoinsScreen().show(plankName);
            }
        });
        giftGroup.addActor(giftBg);
        giftGroup.addActor(giftLabel);
        giftGroup.addActor(giftIcon);

        Actor coinsBg = new Image(ResourceManager.getInstance().getAtlasRegion("gifts_bg", "gfx/atlas/main.atlas"));

        coinIcon = new Image(ResourceManager.getInstance().getAtlasRegion("item_coins", "gfx/atlas/main.atlas"));
        coinLabel = new Label("000", ls);

        Actor coinsAddButton = new ToggleImageButton(ResourceManager.getInstance().getAtlasRegion("gifts_add_button", "gfx/atlas/main.atlas"));
        coinIcon.setPosition(6, 12);
        coinLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 8, 20);
        // With Align.left, the button's left edge is at x 15 and its vertical centre lies on the
        // top edge of the coin background.
        coinsAddButton.setPosition(15, coinsBg.getHeight(), Align.left);

        // Pulses forever between 0.9 and 1.1 scale, taking 0.4 seconds each way.
        coinsAddButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f, 0.4f, Easing.motion), Actions.scaleTo(1.1f, 1.1f, 0.4f, Easing.motion))));

        Group coinsGroup = new Group();
        // The width grows to reach the button's right edge if that passes the background; the
        // height is only the background's.
        coinsGroup.setSize(Math.max(coinsBg.getWidth(), coinsAddButton.getX() + coinsAddButton.getWidth()), coinsBg.getHeight());
        coinsGroup.setPosition(0, 0);
        coinsGroup.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playButtonClickSound();
                ScreenRouter.getInstance().getCoinsScreen().show(plankName);
            }
        });

        coinsGroup.addActor(coinsBg);
        coinsGroup.addActor(coinLabel);
        coinsGroup.addActor(coinIcon);
        coinsGroup.addActor(coinsAddButton);

        Group group = new Group();
        // The panel is as wide as the wider row and as tall as both rows together.
        group.setSize(Math.max(giftGroup.getWidth(), coinsGroup.getWidth()), giftGroup.getHeight() + coinsGroup.getHeight());

        // Starts off-screen to the left; show() slides it in.
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        // x = -width leaves the whole panel left of 0; the requireNonNull above throws a
        // NullPointerException if no season info is set.
        group.setPosition(-group.getWidth(), 596.0f);

        group.addActor(giftGroup);
        group.addActor(coinsGroup);

        return group;
    }

    public void hide() {
        // Clearing a running slide first keeps a show and a hide from playing at once.
        if (container.getActions().size > 0) {
            container.clearActions();
        }
        container.addAction(Actions.sequence(Actions.moveTo(-container.getWidth(), container.getY(), 0.5f, Easing.exit), Actions.hide()));
    }

    public Actor createCoinFlyer() {
        Actor coinFlyer = new Image(ResourceManager.getInstance().getAtlasRegion("item_coins_large", "gfx/atlas/main.atlas"));
        coinFlyer.setOrigin(Align.center);
        coinFlyer.setTouchable(Touchable.disabled);
        coinFlyer.setVisible(false);
        return coinFlyer;
    }

    public Actor createGiftFlyer() {
        Actor giftFlyer = new Image(ResourceManager.getInstance().getAtlasRegion("item_gift_large", "gfx/atlas/main.atlas"));
        // The gift pivots at 30% of its height instead of its centre, so scaling and rotation turn
        // around that point.
        giftFlyer.setOrigin(giftFlyer.getWidth() / 2.0f, giftFlyer.getHeight() * 0.30f);
        giftFlyer.setTouchable(Touchable.disabled);
        giftFlyer.setVisible(false);
        return giftFlyer;
    }

    public void playCollectAnimation(Actor other) {
        Point giftFlyerPos = new Point();
        other.localToStageCoordinates(giftFlyerPos);
        // The target is a point right of and below the gift icon: (panel width - 37, -25) in the
        // icon's coordinates, converted to stage coordinates.
        Point giftPlankPos = new Point(container.getWidth() - 37, -25);
        giftIcon.localToStageCoordinates(giftPlankPos);

        show();

        // Set after show(), which enables touch, so the panel ignores taps for the length of the
        // animation; only the next show() enables them again.
        container.setTouchable(Touchable.disabled);
        giftLarge.setPosition(giftFlyerPos.x, giftFlyerPos.y);
        giftLarge.setScale(other.getScaleX(), other.getScaleY());
        giftLarge.setRotation(other.getRotation());
        giftLarge.getColor().a = 1.0f;
        giftLarge.setVisible(true);
        // Over 1 second the gift moves to the target, grows to 1.3 in the first half, shrinks to
        // 0.3 in the second and fades out over the second half; it then hides, refreshes the
        // counts, waits 1 second and slides the panel out.
        giftLarge.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(giftPlankPos.x, giftPlankPos.y, 1.0f, Easing.motion), Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.5f, Easing.grow), Actions.scaleTo(0.3f, 0.3f, 0.5f, Easing.exit)), Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.5f, Easing.fade))), Actions.hide(), Actions.run(new Runnable() {
            @Override
            public void run() {
                refreshCounts();
            }
        }), Actions.delay(1.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        })));

        // The coin starts 10 right of and 40 below the gift, at 55% of the source's scale, and its
        // target uses -33 instead of -25 below its own icon.
        Point coinFlyerPos = new Point(giftFlyerPos.x + 10, giftFlyerPos.y - 40);
        Point coinPlankPos = new Point(container.getWidth() - 37, -33);
        coinIcon.localToStageCoordinates(coinPlankPos);

        coinLarge.setPosition(coinFlyerPos.x, coinFlyerPos.y);
        coinLarge.setScale(other.getScaleX() * 0.55f, other.getScaleY() * 0.55f);
        coinLarge.setRotation(other.getRotation());
        coinLarge.getColor().a = 1.0f;
        coinLarge.setVisible(true);
        // Same path and timing as the gift, but it only hides at the end; the count refresh and
        // the panel hide come from the gift sequence.
        coinLarge.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(coinPlankPos.x, coinPlankPos.y, 1.0f, Easing.motion), Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.5f, Easing.grow), Actions.scaleTo(0.3f, 0.3f, 0.5f, Easing.exit)), Actions.sequence(Actions.delay(0.5f), Actions.fadeOut(0.5f, Easing.fade))), Actions.hide()));
    }

    public void show() {
        if (container.getActions().size > 0) {
            container.clearActions();
        }
        // Touch is enabled here so a panel left untouchable by playCollectAnimation reacts to taps
        // again.
        container.setTouchable(Touchable.enabled);
        container.addAction(Actions.sequence(Actions.show(), Actions.moveTo(0, container.getY(), 0.5f, Easing.enter)));
    }

    public void refreshCounts() {
        // Counts are read fresh on each call.
        int gifts = LazyHolder.getInstance().getGifts();
        int coins = LazyHolder.getInstance().getCoins();
        giftLabel.setText(String.valueOf(gifts));
        coinLabel.setText(String.valueOf(coins));
    }
}
