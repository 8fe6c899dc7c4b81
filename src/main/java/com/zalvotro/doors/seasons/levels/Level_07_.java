/*
 * Builds the level scene for stage folder 08 with a background, an entry, two images, a click
 * region and a keyboard with its button. The Sprite, Entity, Region and KeyboardButton
 * constructors receive the scene plus a position or a listener. Only the background, entry and
 * keyboard are added here by addActor. The region's listener calls the inherited checkSuccess, and
 * onSuccess opens the entry created in create.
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

public class Level_07_ extends GameScene {
    private Entry entry;
    private Entity entity;
    private Sprite sprite;
    private Region region;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level_07_(){
        // Needed before create, which passes it to Entry, Sprite and Entity.
        levelNumber = 0;
        resources.put( ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/bg.jpg");
        resources.put( ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door1.jpg");
        resources.put( ResManager.ResourceType.TEXTURE, "gfx/game/stages/08/door2.jpg");
    }

    @Override
    public void create() {
        super.create();
        Background background = new Background("gfx/game/stages/08/bg.jpg");
        // Added straight after construction, so the background precedes the entry among the actors
        // added in this method.
        addActor(background);

        entry = new Entry(levelNumber, "gfx/game/stages/08/");
        entry.setPosition(115, 130, 237, 130);
        addActor(entry);

        sprite = new Sprite(levelNumber,"sprite.png", 0.f, 0.f, this);
        entity = new Entity(levelNumber,"entity.png", 0.f, 0.f, this);

        region = new Region(0,220, 100, 150, this, new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkSuccess();
            }
        });

        keyboard = new Keyboard("0000", this);
        keyboardButton = new KeyboardButton(keyboard, this);
        keyboardButton.setPosition(10,265);
        addActor(keyboard);
    }

    @Override
    protected boolean checkRequirement() {
        // Returns true with no check, so success is not gated by any state of this level.
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }
}
