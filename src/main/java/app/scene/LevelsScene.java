/*
 * Shows one page of level tiles arranged as a pyramid, along with a counter of opened levels and a
 * back button. onCreate lays out the static parts and builds the tiles once. Each onEnter reads
 * the saved current page, assigns consecutive level numbers to the tiles, refreshes their state
 * and updates the counter. The tile count equals levelsPerPage, and page numbers start at 1.
 */
package app.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;

import app.assets2.FontSize;
import app.settings.GameSettings;
import app.stages.LevelButton;
import app.ui.SoundTextButton;

import audio.ResourceManager;
import audio.SaveData;
import audio.UiStyles;

import utils.Array2;

import state.LevelState;

import scene.Size;

public class LevelsScene extends BaseScene {
    private Group levelTilesGroup;

    /**
     * Holds exactly levelsPerPage buttons, filled in buildTiles; showPage indexes it from 0.
     */
    private Array2<LevelButton> levelTiles;

    private Label levelCountLabel;
    private Group levelInfoGroup;

    private void buildTiles() {
        // The group doubles as a built flag, so repeated calls never add a second set of tiles.
        if (levelTilesGroup != null) {
            // tiles built
            return;
        }

        // Every tile receives this same map from level state to atlas region; OPENED uses the
        // light variant that also serves as the counter icon.
        HashMap<LevelState, l_2> states = new HashMap<>();
        states.put(LevelState.MISSING, ResourceManager.getInstance().getAtlasRegion("level_missing", "gfx/atlas/level_list_scene.atlas"));
        states.put(LevelState.LOCKED, ResourceManager.getInstance().getAtlasRegion("level_locked", "gfx/atlas/level_list_scene.atlas"));
        states.put(LevelState.AVAILABLE, ResourceManager.getInstance().getAtlasRegion("level_available", "gfx/atlas/level_list_scene.atlas"));
        states.put(LevelState.OPENED, ResourceManager.getInstance().getAtlasRegion("level_opened_light", "gfx/atlas/level_list_scene.atlas"));

        BitmapFont font = ResourceManager.getInstance().getFont(FontSize.DEFAULT);
        font.getData().m(1.3f);
        Color fontColor = new Color(0.5f, 0.5f, 0.2f, 0.8f);
        Label.LabelStyle labelStyle = UiStyles.getInstance().createLabelStyle(font, fontColor);

        levelTiles = new Array2<>();
        levelTilesGroup = new Group();
        levelTilesGroup.setPosition(40, 270);

        int lc = 0;

        while (lc < GameSettings.getSeasonInfo().levelsPerPage) {
            LevelButton tile = new LevelButton(states, labelStyle);
            tile.setSize(100, 120);
            tile.setScale(0.6f);
            levelTiles.add(tile);
            levelTilesGroup.addActor(tile);
            lc++;
        }

        addActor(levelTilesGroup);
        // arrange tiles in rows of 1, 2, 3 and 4 tiles
        int count = levelTiles.size;
        float x = 0, y = 0;
        int lvl = 1;
        // Rows start at tiles 1, 2, 4 and 7 and shift 50 left per row, forming a pyramid: tile 1
        // at (150,300); tiles 2-3 at x 100 and 200, y 200; tiles 4-6 at x 50, 150 and 250, y 100;
        // tiles 7-10 at x 0 to 300, y 0. Any tile past 10 continues the bottom row another 100 to
        // the right.
        while (lvl <= count) {
            if (lvl == 1) {
                y = 300;
                x = 150;
            } else if (lvl == 2) {
                y = 200;
                x = 100;
            } else if (lvl == 4) {
                y = 100;
                x = 50;
            } else if (lvl == 7) {
                y = 0;
                x = 0;
            }
            levelTiles.get(lvl - 1).setPosition(x, y);
            x += 100;
            lvl++;
        }
    }

    private void showPage(int pageIndex) {
        // resolve level range
        int min = (pageIndex - 1) * GameSettings.getSeasonInfo().levelsPerPage + 1; // +1 because levels start from 1
        int max = pageIndex * GameSettings.getSeasonInfo().levelsPerPage;

        // update tile levels
        if (levelTiles != null) {
            int tileCount = 0;
            // The range holds exactly levelsPerPage numbers, matching the tile count, so tileCount
            // never runs past the last tile.
            while (min <= max) {
                levelTiles.get(tileCount).setLevel(min);
                min++;
                tileCount++;
            }
        }

        // Tiles refresh after their level numbers change, so their state matches the new numbers.
        refreshTiles();
    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onEnter() {
        // define current page id
        int pageIndex = SaveData.getInstance().getCurrentPage();

        // show page
        showPage(pageIndex);

        // define number of opened levels in page
        int opened = SaveData.getInstance().getOpenedCount(pageIndex);

        // update label
        levelCountLabel.setText(opened + "/" + GameSettings.getSeasonInfo().levelsPerPage);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public String getName() {
        return "SceneLevels";
    }

    @Override
    public void onCreate() {
        // table background
        Image bg = new Image(ResourceManager.getInstance().getAtlasRegion("bg_roll", "gfx/atlas/main.atlas"));
        bg.setPosition(GameSettings.getSeasonInfo().stageWidth / 2 - bg.getPrefWidth() / 2,
                400 - bg.getPrefHeight() / 2 + 80 + 10);
        addActor(bg);

        // opened levels counter
        Image levelIcon = new Image(ResourceManager.getInstance().getAtlasRegion("level_opened_light", "gfx/atlas/level_list_scene.atlas"));
        levelIcon.setPosition(0, 4);
        levelIcon.setScale(0.4f);

        Label.LabelStyle labelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, false);
        // The placeholder text sets the width used to centre the info group below; that position
        // is not recomputed when onEnter changes the text.
        levelCountLabel = new Label("00/10", labelStyle);
        levelCountLabel.setPosition(levelIcon.getWidth() * levelIcon.getScaleX() + 5, 8);

        levelInfoGroup = new Group();
        // Centres the icon-and-label pair around the stage middle, using the icon's scaled width
        // and the label's placeholder width.
        levelInfoGroup.setPosition(GameSettings.getSeasonInfo().stageWidth / 2 - levelIcon.getWidth() * levelIcon.getScaleX() / 2 -
                levelCountLabel.getPrefWidth() / 2 - 5, 196);

        levelInfoGroup.addActor(levelIcon);
        levelInfoGroup.addActor(levelCountLabel);
        addActor(levelInfoGroup);


        SoundTextButton backButton = new SoundTextButton("", Size.SMALL) {
            @Override
            public void onClick() {
                LevelsScene.this.onBackPressed(false);
            }
        };
        backButton.setLocalizedText("dialog_button_back");
        backButton.setPosition(GameSettings.getSeasonInfo().stageWidth / 2, 70, Align.bottom);
        addActor(backButton);

        // draw tiles
        buildTiles();
    }

    public void refreshTiles() {
        for (LevelButton lb : levelTiles) {
            lb.refreshState();
        }
    }

}
