/*
 * Sets up a level scene using the textures of stage folder 07: a background, an entry, two images,
 * a click region and a keyboard reached through a button. The constructor only records texture
 * paths, and create builds every actor and adds all seven with addActor. A click on the region
 * triggers the inherited checkSuccess. This class answers checkRequirement with true and opens the
 * entry in onSuccess.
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

public class Level_06_ extends GameScene{
    private Entry entry;
    private Entity entity;
    private Sprite sprite;
    private Region region;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level_06_(){
        super();
        // Must be assigned before create, which hands it to the Entry, Sprite and Entity
        // constructors.
        levelNumber = 0;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");
    }
    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/07/bg.jpg");
        // Entry gets the stage folder itself, the same folder as the two door textures registered
        // in the constructor.
        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108,115, 242, 115);
        sprite = new Sprite(levelNumber,"sprite.png");
        entity = new Entity(levelNumber,"entity.png");
        sprite.setPosition(0,0);
        entity.setPosition(0,0);
        region = new Region(0,220, 100, 150);
        region.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkSuccess();
            }
        });
        keyboard = new Keyboard("0000", this);
        keyboardButton = new KeyboardButton(keyboard);
        keyboardButton.setPosition(10,265);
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
        // Returns true unconditionally, so this level adds no extra condition.
        return true;
    }

    @Override
    protected void onSuccess() {
        // entry is null until create has run, so this must not be reached earlier.
        entry.open();
    }
}
