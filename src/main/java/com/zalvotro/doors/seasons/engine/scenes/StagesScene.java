/*
 * Stage selection screen wrapping a StagesList and a back button, both built only on the first
 * create(), guarded by isCreated. Every create() refreshes the resource item counts and shows the
 * resource group. It then points the list at StagesManager's active stage and updates the list.
 * The touch-lock state is read from the list.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.gui.GUIType;
import com.zalvotro.doors.seasons.engine.gui.StagesList;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;

public class StagesScene extends Scene {

    private StagesList stagesList;
    private Label giftsCount;

    private boolean isCreated = false;

    @Override
    public void create() {
        super.create();

        if(!isCreated){

            stagesList = new StagesList();
            // The list is created before it is added, so its contents exist when it joins the
            // scene.
            stagesList.create();
            addActor(stagesList);

            TextButton backButton = new TextButton("", GUIType.SMALL) {
                @Override
                public void click() {
                    Game.instance().resolver().logEvent("clkBack");
                    StagesScene.this.back();
                }
            };
            backButton.setTranslateId("dialog_button_back");
            backButton.setPosition(240.0F, 70.0F, Align.bottom);

            addActor(backButton);

            isCreated = true;
        }

        // This refresh runs on every create(), so the counts and active stage reflect any progress
        // made since the scene was last shown.
        Game.instance().getScreen().getInterface().updResItemsCount();
        Game.instance().getScreen().getInterface().showResGroup();
        stagesList.setActiveStage(StagesManager.instance().getActiveStageId());
        stagesList.update();
    }

    /**
     * stagesList is assigned only inside create(), so this must not be called before the first
     * create().
     */
    public boolean isTouchLocked(){
        return stagesList.isLocked();
    }

}
