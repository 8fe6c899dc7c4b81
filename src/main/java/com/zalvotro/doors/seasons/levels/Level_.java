/*
 * Lays out a bare level: a background and entry taken by level number, a sprite, an entity, a
 * clickable region and a keyboard with its button, all at fixed coordinates. A click on the region
 * calls checkSuccess, checkRequirement adds no condition, and onSuccess opens the entry.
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
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level_ extends GameScene {

    private Entry entry;
    private Sprite sprite;
    private Entity entity;
    private Region region;
    private Keyboard keyboard;
    private KeyboardButton keyboardButton;

    public Level_() {
        // Level number 0 is passed on to Background, Entry, Sprite and Entity.
        levelNumber = 0;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(120, 120, 240, 120);

        sprite = new Sprite(levelNumber, "sprite.png");
        sprite.setPosition(0, 0);

        entity = new Entity(levelNumber, "entity.png");
        entity.setPosition(0, 0);

        region = new Region(0, 220, 100, 150);
        // Any click inside the 100 × 150 area at (0, 220) calls checkSuccess directly.
        region.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                checkSuccess();
            }
        });

        keyboard = new Keyboard("0000", this);
        // Unlike the other levels, the button gets no scene argument, so it is added below with
        // addActor.
        keyboardButton = new KeyboardButton(keyboard);
        keyboardButton.setPosition(35, 265);

        // Actors draw in the order added, so the background is at the bottom and the keyboard,
        // added last, sits over the button and everything else.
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
        return true;
    }

    @Override
    protected void onSuccess() {
        entry.open();
    }

}
