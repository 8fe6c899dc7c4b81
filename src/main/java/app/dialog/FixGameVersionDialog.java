/*
 * Shows a title and description followed by a coin amount and a gift amount, each drawn as an icon
 * beside a large label. One middle-sized button has a result with no callback, so it only resets
 * the dialog. setAmounts replaces the two numbers after construction.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.assets2.FontSize;
import audio.ResourceManager;
import audio.UiStyles;
import scene.Size;

public class FixGameVersionDialog extends BaseDialog {
    private Label coinsLabel;

    private Label giftLabel;

    public FixGameVersionDialog(String name, Stage stage) {
        super(name, stage);
    }


    @Override
    protected void buildContent(BaseDialog.Builder builder) {

        Actor image = new Image(ResourceManager.getInstance().getAtlasRegion("item_coins_large", "gfx/atlas/main.atlas"));
        Actor image2 = new Image(ResourceManager.getInstance().getAtlasRegion("item_gift_large", "gfx/atlas/main.atlas"));

        image.setOrigin(1);
        image2.setOrigin(1);
        image.setScale(0.8f);
        image2.setScale(0.7f);


        // These labels show fixed starting amounts until setAmounts is called.
        this.coinsLabel = new Label(" x 100", UiStyles.getInstance().getLabelStyle(FontSize.LARGE, false));
        this.giftLabel = new Label(" x 10", UiStyles.getInstance().getLabelStyle(FontSize.LARGE, false));

        // Each icon sits 120 units left of its group's origin and each label starts at the origin,
        // 40 units up, so icon and text straddle the group's position.
        image.setPosition(-120.0f, 0.0f);
        this.coinsLabel.setPosition(0.0f, 40.0f);
        image2.setPosition(-120.0f, 0.0f);
        this.giftLabel.setPosition(0.0f, 40.0f);

        Group group = new Group();
        Group group2 = new Group();

        // A zero width with a height of 110 reserves a row's height in the table while the
        // children extend outside the group's bounds.
        group.setSize(0.0f, 110.0f);
        group2.setSize(0.0f, 110.0f);

        group.addActor(image);
        group.addActor(this.coinsLabel);

        group2.addActor(image2);
        group2.addActor(this.giftLabel);

        builder
                .setTitle("dialog_fix_version_40_title")
                .addSpacer(20.0f)
                .addStyledText("dialog_fix_version_40_desc", FontSize.SMALL)
                .addSpacer(10.0f)
                .addActor(group)
                .addSpacer(10.0f)
                .addActor(group2)
                .addSpacer(20.0f)
                .addSizedButton("dialog_button_get", Size.MIDDLE, Boolean.FALSE);
    }

    /**
     * Must be called after construction, because the labels are created in buildContent. For
     * example, setAmounts(250, 5) shows " X 250" and " X 5".
     */
    public void setAmounts(int coins, int gifts) {
        this.coinsLabel.setText(" X " + coins);
        this.giftLabel.setText(" X " + gifts);
    }
}
