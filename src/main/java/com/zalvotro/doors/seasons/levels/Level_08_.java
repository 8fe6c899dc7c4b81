/*
 * Assembles the stage folder 09 level: a background, an entry set to vertical, two images, a click
 * region and a keyboard with its button. The constructor registers the background and two door
 * textures, which here are PNG files rather than JPEG. In create, the Sprite, Entity, Region and
 * KeyboardButton constructors take the scene itself, while the background, entry and keyboard are
 * added with addActor. A click on the region calls the inherited checkSuccess, and onSuccess opens
 * the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level_08_ extends GameScene {
    private Entry entry;
    private Entity entity;
    private Sprite sprite;
    private Region region;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level_08_(){
        levelNumber = 0;
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/09/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/09/door1.png");
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/09/door2.png");
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/09/bg.jpg");
        addActor(background);

        // Unlike the other levels, this entry gets an extra true argument and, just below, the
        // Door.Type.VERTICAL type.
        entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
        entry.setPosition(109, 120, 238, 120);
        entry.setType(Door.Type.VERTICAL);
        addActor(entry);

        sprite = new Sprite(levelNumber,"sprite.png", 0,0, this);
        entity = new Entity(levelNumber,"entity.png",0,0, this);

        region = new Region(0,220, 100, 150, this, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkSuccess();
            }
        });

        keyboard = new Keyboard("0000", this);
        keyboardButton = new KeyboardButton(keyboard, this);
        keyboardButton.setPosition(37,261);

        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Depends on entry being assigned in create, and calling it earlier would hit a null
        // field.
        entry.open();
    }
}
