/*
 * Builds one door-puzzle scene on the engine's BaseLevel. The constructor queues three textures
 * from the stages/08 folder. buildScene then assembles the backdrop, a door layer, a sprite, an
 * item, a button that completes the level and a code label starting at "0000". onPause opens the
 * door layer, so buildScene must run first.
 */
package com.zalvotro.doors.seasons.game.levels;

import engine.app.game.core.logic.assets.AssetType;
import engine.app.game.core.logic.scenes.levels.BaseLevel;
import engine.app.game.core.ui.actors.Background;
import engine.app.game.core.ui.actors.Background2;
import engine.app.game.core.ui.actors.Button;
import engine.app.game.core.ui.actors.Item;
import engine.app.game.core.ui.actors.LabelPositioner;
import engine.app.game.core.ui.actors.Sprite;
import engine.app.game.core.ui.actors.TextLabel;
import f.e.a.k.a.c.f_2;

public class Level_07_ extends BaseLevel {

    public Sprite sprite;
    public Item entity;
    public Background2 stageLayer;

    public Button door;

    public TextLabel codeDisplay;
    public LabelPositioner codeLock;

    public Level_07_() {

        // Read later in buildScene by the door layer, sprite and item constructors.
        levelId = 0;

        // Load textures
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        Sprite.preload(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");

    }

    @Override
    public void buildScene() {
        // Runs the base setup before any of this level's actors are created.
        super.buildScene();

        // Background image
        add(new Background("gfx/game/stages/08/bg.jpg"));

        // Background image with door
        stageLayer = new Background2(levelId, "gfx/game/stages/08/");
        // Four coordinates for the door layer, where the second and fourth values are both 130.
        stageLayer.setPositions(115.0F, 130.0F, 237.0F, 130.0F);
        add(stageLayer);

        sprite = new Sprite(levelId, "sprite.png", 0.0F, 0.0F, this);

        entity = new Item(levelId, "entity.png", 0.0F, 0.0F, this);

        // Door
        door = new Button(0.0F, 220.0F, 100.0F, 150.0F, this, new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {

                // Every tap completes the level, because the event and the x and y arguments are
                // ignored and no code is checked.
                Level_07_.this.completeLevel();

            }
        });

        // Code digits
        codeDisplay = new TextLabel("0000", this);
        codeLock = new LabelPositioner(codeDisplay, this);
        codeLock.setPosition(10.0F, 265.0F);
        // Only the label is added to the scene, and codeLock places it at (10, 265).
        add(codeDisplay);
    }

    @Override
    public void onPause() {
        // This throws NullPointerException if it is called before buildScene, because stageLayer
        // is assigned there.
        stageLayer.open();
    }

    @Override
    public boolean allowsBack() {
        return true;
    }
}
