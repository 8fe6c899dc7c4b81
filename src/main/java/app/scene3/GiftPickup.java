/*
 * Clickable gift that shows either a pulsing gift or, once its level state is OPENED, a pulsing
 * arrow. The first click on the gift starts the level through LevelController, swaps the gift for
 * the arrow and plays a pickup sound; a click while the arrow shows completes the level instead.
 * The group starts hidden, its setVisible override starts the matching animation on each change
 * from hidden to visible, and its setSize override keeps both images centred horizontally.
 */
package app.scene3;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import audio.InputHelper;
import audio.ResourceManager;
import audio.SoundManager;
import app.levels.LevelController;
import app.levels.LevelStateStore;
import app.levels.state.LevelState;
import app.math.Easing;
import app.settings.GameSettings;

public class GiftPickup extends Group {

    private int pickupId;
    private boolean opened;
    private DebugRegion debugRegion;
    private Image arrowImage;
    private Image giftImage;

    public GiftPickup(int type) {
        this.pickupId = type;

        // The opened flag is read once, from the state stored for this id.
        opened = LevelStateStore.getInstance().getLevelState(type) == LevelState.OPENED;


        if (GameSettings.isDebug) {
            // Zero-sized at first; the setSize override stretches it to the group.
            debugRegion = new DebugRegion(0, 0, 0, 0);
            debugRegion.setOverlayColor(Color.CYAN);
            addActor(debugRegion);
        }

        arrowImage = new Image(ResourceManager.getInstance().getAtlasRegion("arrow", "gfx/atlas/game_scene.atlas"));
        // The arrow pivots at its horizontal centre, 10% up from its base, so its scale pulse
        // grows from near the bottom.
        arrowImage.setOrigin(arrowImage.getWidth() / 2, arrowImage.getHeight() * 0.1f);
        arrowImage.setTouchable(Touchable.disabled);
        arrowImage.setVisible(false);
        // Starts transparent and at scale zero, so it stays unseen until an action raises both.
        arrowImage.getColor().a = 0;
        arrowImage.setScale(0f);
        addActor(arrowImage);

        giftImage = new Image(ResourceManager.getInstance().getAtlasRegion("item_gift_coins_large", "gfx/atlas/main.atlas"));
        giftImage.setOrigin(giftImage.getWidth() / 2f, giftImage.getHeight() * 0.3f);
        giftImage.setScale(0f);
        giftImage.setTouchable(Touchable.disabled);
        giftImage.setVisible(false);
        addActor(giftImage);

        // Must come after both images are created, because the overridden setSize positions them.
        setSize(200, 300);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The arrow's visibility serves as the state: while it is hidden the gift has not
                // yet been collected.
                if (!arrowImage.isVisible()) {
                    collectGift();
                } else {
                    dismiss();
                }
            }
        });

        // isVisible is still true from construction at this point, so the override skips its
        // animations and only hides the group.
        setVisible(false);

        InputHelper.getInstance().addFeedbackListener(this);
    }

    private void collectGift() {
        LevelController.getInstance().startLevel(pickupId, giftImage);
        giftImage.setVisible(false);

        SoundManager.getInstance().playSoundFile("sfx/main/pick_up.mp3");

        arrowImage.setVisible(true);

        // Starts after 0.3 seconds, then loops forever: x and y scale swap between 0.9 and 1 while
        // alpha moves between 1 and 0.9, each step taking half a second.
        arrowImage.addAction(Actions.delay(0.3f, Actions.sequence(forever(parallel(
                sequence(
                        scaleTo(0.9f, 1f, 0.5f, Easing.pulse),
                        scaleTo(1f, 0.9f, 0.5f, Easing.pulse)
                ),
                sequence(
                        alpha(1f, 0.5f, Easing.pulse),
                        alpha(0.9f, 0.5f, Easing.pulse)
                )
        )))));
    }

    public void dismiss() {
        LevelController.getInstance().completeLevel(pickupId);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        // The overridden setSize runs first so the children are placed, even though
        // super.setBounds also resizes.
        setSize(width, height);

        super.setBounds(x, y, width, height);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        if (GameSettings.isDebug) {
            debugRegion.setSize(width, height);
        }

        arrowImage.setPosition(getWidth() / 2 - arrowImage.getWidth() / 2, getHeight() * 0);

        // Example: in a 200 by 300 group a 100-wide gift sits at x = 50, y = 15, and the arrow
        // sits at y = 0.
        giftImage.setPosition(getWidth() / 2 - giftImage.getWidth() / 2, getHeight() * 0.05f);
    }

    @Override
    public void setVisible(boolean visible) {
        if (!isVisible() && visible) {
            if (!opened) {
                giftImage.setVisible(true);

                giftImage.addAction(
                        forever(parallel(
                                sequence(
                                        scaleTo(0.8f, 0.8f, 0.4f, Easing.pulse),
                                        scaleTo(0.7f, 0.7f, 0.4f, Easing.pulse)
                                ),
                                sequence(
                                        rotateTo(2f, 0.2f, Easing.pulse),
                                        rotateTo(-2f, 0.2f, Easing.pulse),
                                        rotateTo(2f, 0.2f, Easing.pulse),
                                        rotateTo(-2f, 0.2f, Easing.pulse)
                                )
                        )));
            } else {
                arrowImage.setVisible(true);

                // Same pulse as after collection but with no delay, since no gift is shown in this
                // state.
                arrowImage.addAction(sequence(forever(parallel(
                        sequence(
                                scaleTo(0.9f, 1f, 0.5f, Easing.pulse),
                                scaleTo(1f, 0.9f, 0.5f, Easing.pulse)
                        ),
                        sequence(
                                alpha(1f, 0.5f, Easing.pulse),
                                alpha(0.9f, 0.5f, Easing.pulse)
                        )
                ))));
            }
        }

        super.setVisible(visible);
    }
}
