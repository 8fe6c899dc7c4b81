/*
 * Loading screen that shows a title and an empty bar, then draws a fill line over the bar on every
 * frame. The fill line's width is clipped to ResManager's loading progress. back() is overridden
 * to do nothing while this scene is shown.
 */
package com.zalvotro.doors.seasons.engine.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalvotro.doors.seasons.engine.Scene;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class LoadingScene extends Scene {

    private Image loadTitle;
    private Image loadBar;
    private TextureRegion loadLine;
    /**
     * Full width of the line region, kept because draw() shrinks the region itself and must always
     * scale from the original width.
     */
    private float loadLineWidth;

    @Override
    public void create() {
        loadTitle = new Image(ResManager.instance().getTexture("load_title", "gfx/atlas/loading_scene.atlas"));
        loadTitle.setPosition(240.0F - loadTitle.getWidth() / 2, 416);
        addActor(loadTitle);

        loadBar = new Image(ResManager.instance().getTexture("load_bar", "gfx/atlas/loading_scene.atlas"));
        loadBar.setPosition(240.0F - loadBar.getWidth() / 2, 240.00002F);
        addActor(loadBar);

        loadLine = new TextureRegion(ResManager.instance().getTexture("load_line", "gfx/atlas/loading_scene.atlas"));
        loadLineWidth = loadLine.getRegionWidth();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The scene's own actors are drawn with alpha 1 regardless of parentAlpha.
        super.draw(batch, 1);
        float loadingProgress = ResManager.instance().getLoadingProgress();
        // Width is the progress fraction times the full width, truncated to int; e.g. 200 px at
        // progress 0.35 gives 70 px.
        loadLine.setRegionWidth((int) (loadLineWidth * loadingProgress));
        // Drawn 2 px in from the bar's lower-left corner, after super.draw so the line appears on
        // top of the bar.
        batch.draw(loadLine, loadBar.getX() + 2, loadBar.getY() + 2);
    }

    @Override
    public void back() {
    }
}
