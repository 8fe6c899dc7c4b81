/*
 * Defines a level scene drawn from stage folder 06, made of a background, an entry, two images, a
 * clickable region and a keyboard with its own button. The constructor lists the textures, and
 * create builds each actor, places it and adds it to the scene. The region's click listener calls
 * the inherited checkSuccess. This class provides checkRequirement and onSuccess, and onSuccess
 * opens the entry.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level_05_ extends GameScene {
    private Entry entry;
    private Entity entity;
    private Sprite sprite;
    private Region region;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level_05_(){
        // Assigned in the constructor because create passes it into the Entry, Sprite and Entity
        // constructors.
        levelNumber = 0;
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/06/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/06/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE,
                "gfx/game/stages/06/door2.jpg");
    }

    @Override
    public void create() {
        // The base setup runs before any of this level's actors are built.
        super.create();
        Background background = new Background("gfx/game/stages/06/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/06/");
        entry.setPosition(117, 120, 238, 120);
        sprite = new Sprite(levelNumber,"sprite.png");
        entity = new Entity(levelNumber,"entity.png");
        sprite.setPosition(0,0);
        entity.setPosition(0,0);
        region = new Region(0,220, 100, 150);
        // libGDX's ClickListener calls clicked when a press is released over the region.
        region.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkSuccess();
            }
        });
        keyboard = new Keyboard("0000", this);
        keyboardButton = new KeyboardButton(keyboard);
        keyboardButton.setPosition(35,265);
        addActor(background);
        addActor(entry);
        addActor(sprite);
        addActor(entity);
        addActor(region);
        addActor(keyboardButton);
        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        // Always true, so no condition beyond the click itself is checked here.
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
