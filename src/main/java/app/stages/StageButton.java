/*
 * Shows one stage as an ItemGridPanel tile. It has images keyed by reward state and an overlay
 * group holding a gift icon, an opened marker and a count label, and the overlay is moved and
 * filled per reward in updateImages. The constructor stores the stage, calls initialize(), then
 * builds the overlay and adds it as a child. The title comes from the key stage_<index>_title, and
 * clicks go to StageBehavior, which reads the stage back through getStage.
 */
package app.stages;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.HashMap;
import java.util.Map;

import app.analytics.ErrorTracker;
import app.assets2.FontSize;
import ads.ErrorReport;
import app.model.LevelState;
import app.ui.SoundTextButton;
import audio.ResourceManager;
import audio.SaveData;
import audio.UiStyles;

public class StageButton extends ItemGridPanel {

    private Label countLabel;
    private Image giftImage, openedImage;

    private ShopItemData stage;
    private Group content;

    public StageButton(ShopItemData stage) {
        this.stage = stage;
        initialize();
        // The overlay is kept in the content field so updateImages can move it for each reward
        // state.
        content = buildLayout();
        addActor(content);
    }

    private Group buildLayout() {
        // Gift Image
        giftImage = new Image(ResourceManager.getInstance().getAtlasRegion("item_gift", "gfx/atlas/main.atlas"));

        openedImage = new Image(ResourceManager.getInstance().getAtlasRegion("level_opened_light", "gfx/atlas/level_list_scene.atlas"));
        openedImage.setPosition(0, 3);
        openedImage.setScale(0.4f);

        // Count
        Label.LabelStyle countLabelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, false);
        countLabel = new Label("00", countLabelStyle);
        // Places the label just to the right of the gift icon, which sits at its default x inside
        // the group.
        countLabel.setPosition(giftImage.getX() + giftImage.getWidth() + 0, 8);

        // join
        Group countGroup = new Group();
        // Starts the group left of the tile's middle, at half the width minus the gift width minus
        // 25, and updateImages later repositions it per state.
        float countGroupPositionX = getWidth() / 2 - giftImage.getWidth() - 25;
        countGroup.setPosition(countGroupPositionX, 195);
        countGroup.addActor(countLabel);
        countGroup.addActor(giftImage);
        countGroup.addActor(openedImage);

        return countGroup;
    }

    @Override
    protected void fillItemImages(HashMap<LevelState, Image> images) {
        // Zero-pads one-digit indices: index 7 gives "stage07" and index 12 gives "stage12".
        String prefix = (stage.getIndex() < 10) ? "0" : "";
        String regionName = "stage" + prefix + stage.getIndex();

        // MISSING gets a single entry. OPENED and LOCKED both load the LOCKED and OPENED images,
        // so a key exists for whichever of the two is current.
        if(stage.getReward() == LevelState.MISSING) {
            images.put(LevelState.MISSING, new Image(ResourceManager.getInstance().getAtlasRegion("stage_missing", "gfx/atlas/stages_scene.atlas")));

        } else if(stage.getReward() == LevelState.OPENED || stage.getReward() == LevelState.LOCKED) {
            images.put(LevelState.LOCKED, new Image(ResourceManager.getInstance().getAtlasRegion("stage_locked", "gfx/atlas/stages_scene.atlas")));
            images.put(LevelState.OPENED, new Image(ResourceManager.getInstance().getAtlasRegion(regionName, "gfx/atlas/stages_scene.atlas")));
        }
    }

    @Override
    protected void updateImages(HashMap<LevelState, Image> images) {
        LevelState reward = stage.getReward();

        // 1. Скрыть все картинки сразу
        for(Map.Entry<LevelState, Image> imagesIt : images.entrySet()) {
            imagesIt.getValue().setVisible(false);
        }

        // 2.  Показать одну актуальную новую.
        try {
            Image activeImage = images.get(reward);
            // Centres the active image horizontally in the tile.
            activeImage.setX((getWidth() - activeImage.getWidth()) / 2);
            activeImage.setVisible(true);

        }catch (Exception e) {
            String mess = String.format("images.size: '%s' | state: '%s' | stage: '%s'", images.size(), reward.toString(), stage.getIndex());
            ErrorTracker.instance.report(new ErrorReport("StageButton", "update - 'activeImage' is not found", mess, e));
        }

        if(reward == LevelState.OPENED) {
            // Shows stars out of ten, for example 7 stars gives "7/10", and swaps the gift icon
            // for the opened marker.
            countLabel.setText(SaveData.getInstance().getStageStars(stage.getIndex()) + "/10");
            content.setPosition(getWidth() / 2 - giftImage.getWidth() - 15, 195);
            giftImage.setVisible(false);
            openedImage.setVisible(true);

        } else if(reward == LevelState.LOCKED) {
            countLabel.setText(" x " + stage.getCount());
            // Shows the required count, for example " x 3", and shifts the group left by half the
            // gift width and half the label width so the pair sits near the middle, higher up at y
            // 325.
            content.setPosition(getWidth() / 2 - giftImage.getWidth() / 2 - countLabel.getPrefWidth() / 2 - 5, 325);
            giftImage.setVisible(true);
            openedImage.setVisible(false);

        } else if(reward == LevelState.MISSING) {
            giftImage.setVisible(false);
            openedImage.setVisible(false);
            countLabel.setText("AFTER UPDATES");
            content.setPosition(getWidth() / 2 - giftImage.getWidth() - 100, 325);
        }
    }

    @Override
    protected ItemPressHandler createPressHandler(HashMap<LevelState, Image> images) {
        return new StageBehavior(this, images);
    }

    /**
     * The parameter shadows the content field: this is the panel's content group, not the overlay
     * built in buildLayout.
     */
    @Override
    protected void decorateContent(Group content) {
        content.setPosition(0f, 160f);
        content.setSize(234f, 300f);
        content.setOrigin(content.getWidth() / 2f, 100f);
    }

    @Override
    protected void configureButton(SoundTextButton button) {
        // Stage 3, for example, uses key "stage_3_title" with the argument "3. ".
        int i = stage.getIndex();
        String key = "stage_" + i + "_title";
        button.setLocalizedFormattedText(key, i + ". ");
    }

    /**
     * Static package-level accessor that gives StageBehavior access to the private stage field.
     */
    static ShopItemData getStage(StageButton button) {
        return button.stage;
    }
}
