/*
 * Level selection screen for one stage: a background roll, an opened-doors counter, ten level
 * buttons and a back button. The widgets are built only on the first create(), guarded by
 * isCreated. Every create(), including that first one, reads the active stage from StagesManager,
 * relabels the buttons with that stage's level numbers, updates them and rewrites the counter from
 * ProgressManager. Stages hold ten levels each, and both the button count and the counter text
 * depend on that.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.gui.LevelButton;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;

import java.util.HashMap;

public class LevelListScene extends Scene {

    private Group stageInfoGroup;
    private Label openedDoorsCount;

    private Group buttonsGroup;
    private Array<LevelButton> levelButtons;

    private boolean isCreated = false;


    @Override
    public void create() {
        super.create();

        if(!isCreated){

            Image roll = new Image(ResManager.instance().getTexture("bg_roll", "gfx/atlas/main.atlas"));
            // Centres the roll horizontally on x 240 and vertically around y 490 (80 + 400 + 10),
            // using half its preferred size.
            roll.setPosition(240.0F - roll.getPrefWidth() / 2, 80.0F + (400.0F - roll.getPrefHeight() / 2) + 10.0F);
            addActor(roll);

            Image levelsCountImage = new Image(ResManager.instance().getTexture("level_opened_light", "gfx/atlas/level_list_scene.atlas"));
            levelsCountImage.setPosition(0, 4);
            levelsCountImage.setScale(0.4f);

            Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("default");
            // The placeholder text gives the label a width for the centring on the group line
            // below; the real count replaces it at the end of create().
            openedDoorsCount = new Label("00/10", labelStyle);
            openedDoorsCount.setPosition(levelsCountImage.getWidth() * levelsCountImage.getScaleX() + 5, 8);

            stageInfoGroup = new Group();
            // Subtracts half the scaled icon width and half the label width from 240 so the icon
            // and count pair sits roughly centred.
            stageInfoGroup.setPosition(240.0F - levelsCountImage.getWidth()*levelsCountImage.getScaleX()/2 - openedDoorsCount.getPrefWidth()/2 - 5, 196);
            stageInfoGroup.addActor(levelsCountImage);
            stageInfoGroup.addActor(openedDoorsCount);

            addActor(stageInfoGroup);

            TextButton backButton = new TextButton("", GUIType.SMALL) {
                @Override
                public void click() {
                    Game.instance().resolver().logEvent("clkBack");
                    LevelListScene.this.back();
                }
            };
            backButton.setTranslateId("dialog_button_back");
            backButton.setPosition(240.0F, 70.0F, Align.bottom);

            addActor(backButton);

            createLevelsButtons();

            isCreated = true;
        }

        int stageId = StagesManager.instance().getActiveStageId();
        setStage(stageId);
        // Counter text is "opened/10", e.g. 4 opened levels on the stage gives "4/10".
        openedDoorsCount.setText( ProgressManager.instance().getOpenedLevelsCountOnStage(stageId) + "/10");
    }

    /**
     * Builds the ten buttons only once, guarded by buttonsGroup being null; later stages reuse
     * them through setStage.
     */
    private void createLevelsButtons(){
        if(buttonsGroup == null){

            HashMap<State, TextureRegion> textures = new HashMap<State, TextureRegion>();
            textures.put(State.MISSING, ResManager.instance().getTexture("level_missing", "gfx/atlas/level_list_scene.atlas"));
            textures.put(State.LOCKED, ResManager.instance().getTexture("level_locked", "gfx/atlas/level_list_scene.atlas"));
            textures.put(State.AVAILABLE, ResManager.instance().getTexture("level_available", "gfx/atlas/level_list_scene.atlas"));
            textures.put(State.OPENED, ResManager.instance().getTexture("level_opened_light", "gfx/atlas/level_list_scene.atlas"));

            BitmapFont font = ResManager.instance().getFont("default");
            // Scale and colour are set on the BitmapFont object returned by ResManager, not on a
            // copy made here, and every button receives that same font.
            font.getData().setScale(1.3f);
            font.setColor(new Color(0.5f, 0.5f, 0.2f, 0.8f));

            levelButtons = new Array<LevelButton>();
            buttonsGroup = new Group();

            buttonsGroup.setPosition(40, 270);

            LevelButton lb;
            for(int i = 0; i < 10; i++){
                lb = new LevelButton(textures, font);
                lb.setSize(100, 120);
                lb.setScale(0.6f);
                levelButtons.add(lb);
                buttonsGroup.addActor(lb);
            }

            addActor(buttonsGroup);

            float padX = 100, padY = 100;
            float x = 0, y = 0;

            // Places the ten buttons as a 1-2-3-4 pyramid: each listed idx starts a row one padY
            // lower and padX/2 further left, and x then steps by padX. Traced: 1 at (150,300); 2,3
            // at y 200, x 100 and 200; 4-6 at y 100, x 50, 150, 250; 7-10 at y 0, x 0 to 300.
            for(int idx = 1, len = levelButtons.size; idx <= len; idx++){
                if(idx == 1){
                    y = padY * 3;
                    x = (padX / 2) * 3;
                }else if(idx == 2){
                    y = padY * 2;
                    x = (padX / 2) * 2;
                }
                else if(idx == 4){
                    y = padY;
                    x = padX / 2;
                }
                else if(idx == 7){
                    y = 0;
                    x = 0;
                }

                levelButtons.get(idx - 1).setPosition(x, y);
                x += padX;
            }

        }
    }

    private void setStage(int stageId){
        // Stage n covers levels (n-1)*10+1 to n*10, e.g. stage 2 gives 11 to 20, mapped onto
        // button indices 0 to 9.
        int beginLevelIdx = (stageId - 1) * 10 + 1;
        int lastLevelIdx = (stageId) * 10;

        if(levelButtons != null){
            for(int levelId = beginLevelIdx, i = 0; levelId <= lastLevelIdx; levelId++, i++){
                levelButtons.get(i).setLevelNumber(levelId);
            }
        }

        updateLevelButtons();
    }

    /**
     * Asks each button to refresh itself for its current level number; it is public so the buttons
     * can be refreshed without another create().
     */
    public void updateLevelButtons(){
        for(LevelButton levelButton : levelButtons){
            levelButton.update();
        }
    }



}
