/*
 * Builds a promo tile in an ItemGridPanel for one PromoItem, which the constructor picks from a
 * numeric type. The overridden hooks supply a single OPENED image from the banners atlas, lay out
 * the content group with a store badge and an optional animated "new" badge, and set the button's
 * localized title. Presses are handed to a DoorBehavior, which reads the PromoItem back through
 * getDoor.
 */
package app.stages;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import app.anim.Easing;
import app.doors.DoorType;
import app.model.LevelState;
import app.promo.PromoItem;
import app.settings.GameSettings;
import app.ui.SoundTextButton;
import audio.ResourceManager;

public class DoorButton extends ItemGridPanel {


    private PromoItem door;
    public DoorButton(int type) {
        // The type codes 1 to 5 each map to one door source, and any other value leaves door null.
        if(type == 1) door = new PromoItem(GameSettings.otherSeason);
        else if(type == 2) door = new PromoItem(DoorType.Doors_5);
        else if(type == 3) door = new PromoItem(DoorType.Doors_3);
        else if(type == 4) door = new PromoItem(DoorType.Doors_4);
        else if(type == 5) door = new PromoItem(DoorType.Doors_6);
        // Runs only after door is assigned, so anything initialize() reaches through the
        // overridden hooks sees the PromoItem.
        initialize();
    }

    /**
     * Static package-level accessor that gives DoorBehavior access to the private door field.
     */
    static PromoItem getDoor(DoorButton button) {
        return button.door;
    }

    private Image buildNewBadge() {
        Image newBadge = new Image(ResourceManager.getInstance().getAtlasRegion("label_new_red", "gfx/atlas/banners.atlas"));
        newBadge.setOrigin(Align.center);
        newBadge.setScale(0.7f);
        newBadge.setPosition(170f, 170f);
        float delay = 0.7f;
        // Rotation swings to 5 and then -5 degrees while the scale pulses from 0.7 up to 0.77 and
        // back. Each step takes 0.7 s, so one full cycle lasts 1.4 s and then repeats forever.
        ParallelAction scaleAndRotate = Actions.parallel(
                Actions.sequence(Actions.rotateTo(5f, delay, Easing.wobble), Actions.rotateTo(-5f, delay, Easing.wobble)),
                Actions.sequence(Actions.scaleTo(0.77f, 0.77f, delay, Easing.wobble), Actions.scaleTo(0.7f, 0.7f, delay, Easing.wobble))
        );
        newBadge.addAction(Actions.forever(scaleAndRotate));
        return newBadge;
    }

    @Override
    protected void fillItemImages(HashMap<LevelState, Image> images) {
        // Only the OPENED key is filled, and that is the key DoorBehavior tints on press and
        // release.
        images.put(LevelState.OPENED, new Image(ResourceManager.getInstance().getAtlasRegion(door.regionName, "gfx/atlas/banners.atlas")));
    }

    /**
     * Left empty because a door tile always shows the same image whatever the state.
     */
    @Override
    protected void updateImages(HashMap<LevelState, Image> images) {
    }

    @Override
    protected ItemPressHandler createPressHandler(HashMap<LevelState, Image> images) {
        return new DoorBehavior(this, images);
    }

    public DoorType getDoorType() {
        return door.type;
    }

    @Override
    protected void decorateContent(Group content) {
        content.setPosition(30f, 200f);
        content.setSize(256f, 256f);
        content.setOrigin(content.getWidth() / 2f, content.getHeight() / 2f);

        // The store badge is drawn at 40% scale near the bottom of the 256x256 content, and the
        // "new" badge is added on top only when the door reports isNew.
        Image badge = new Image(ResourceManager.getInstance().getAtlasRegion("google_play_badge", "gfx/atlas/banners.atlas"));
        badge.setOrigin(Align.center);
        badge.setScale(0.4f);
        badge.setPosition(100f, 20f);
        content.addActor(badge);

        if(door.isNew()) content.addActor(buildNewBadge());
    }

    @Override
    protected void configureButton(SoundTextButton button) {
        button.setLocalizedText(door.titleKey);
    }
}
