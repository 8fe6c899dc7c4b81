/*
 * Draws a title and a bar image, then on every frame paints a progress strip over the bar, sized
 * by the resource manager's load progress. onCreate stores a value read from the strip, and draw
 * scales that value by the progress, so onCreate must run before draw.
 */
package app.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.settings.GameSettings;

import audio.ResourceManager;

import anim.Easing;

/**
 * Loading screen with a progress bar.
 */
public class LoadingScene extends BaseScene {
    private Image loadTitle, loadBar;
    private l_2 loadLine;

    private float loadProgress;

    @Override
    public void onLeave() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children draw at full alpha regardless of the parent's alpha.
        super.draw(batch, 1f);

        float progress = ResourceManager.getInstance().getLoadProgress();
        // The result is truncated to whole units; with loadProgress 200 and progress 0.5, size is
        // 100.
        int size = (int) (loadProgress * progress);

        loadLine.p(size);

        // draw progress
        batch.draw(loadLine, loadBar.getX() + 2, loadBar.getY() + 2);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onHide() {
        addAction(Actions.fadeOut(0.3f, Easing.fadeOut));
    }

    @Override
    public void onShow() {

    }

    @Override
    public String getName() {
        return "SceneLoading";
    }

    @Override
    public void onBackPressed(boolean longClick) {

    }

    @Override
    public void onCreate() {
        // draw logo
        loadTitle = new Image(ResourceManager.getInstance().getAtlasRegion("load_title", "gfx/atlas/loading_scene.atlas"));
        loadTitle.setPosition(GameSettings.getSeasonInfo().stageWidth/2 - loadTitle.getWidth()/2, 416);
        addActor(loadTitle);

        loadBar = new Image(ResourceManager.getInstance().getAtlasRegion("load_bar", "gfx/atlas/loading_scene.atlas"));
        loadBar.setPosition(GameSettings.getSeasonInfo().stageWidth/2 - loadBar.getWidth()/2, 240.00002f);
        addActor(loadBar);

        // progress
        loadLine = new l_2(ResourceManager.getInstance().getAtlasRegion("load_line", "gfx/atlas/loading_scene.atlas"));
        loadProgress = loadLine.c();
    }

}
