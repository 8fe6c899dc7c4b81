/*
 * Builds a door level from the textures under gfx/game/stages/08/, which the constructor also
 * registers with hintManager. In resetCompleted the background and entrance are added explicitly.
 * The sprite, entity, click region and keypad button are then given this level in their
 * constructors, and the keypad itself is added last. A click on the region calls tryComplete;
 * onComplete opens the entrance, and checkSolved always returns true.
 */
package com.zalvotro.doors.seasons.game.levels.templates;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

public class Level_07_ extends LevelBase {

  private Entrance sceneGroup;
  private FadeImage sprite;
  private Entity entity;
  private DebugRegion clickArea;

  private CodeKeypad lock;
  private KeypadButton lockView;

  public Level_07_() {
    levelId = 0;

    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
  }

  @Override
  protected void onComplete() {
    sceneGroup.open();
  }

  @Override
  protected boolean checkSolved() {
    return true;
  }

  @Override
  public void resetCompleted() {
    super.resetCompleted();

    BackgroundImage bg = new BackgroundImage("gfx/game/stages/08/bg.jpg");
    sceneGroup = new Entrance(levelId, "gfx/game/stages/08/");
    sceneGroup.layout(115, 130,237,130);

    // The background and entrance are added before the actors that add themselves below, so they
    // come first in the level.
    addActor(bg);

    addActor(sceneGroup);

    // these constructors add themselves to this level
    sprite = new FadeImage(levelId, "sprite.png", 0, 0, this);
    entity = new Entity(levelId, "entity.png", 0, 0, this);

    clickArea = new DebugRegion(0,220,100,150, this, new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        tryComplete();
      }
    });

    // The button takes the level in its constructor, but the shared keypad is added explicitly
    // with addActor.
    CodeKeypad lock2 = new CodeKeypad("0000", this);
    lock = lock2;
    lockView = new KeypadButton(lock2, this);
    lockView.setPosition(10, 265);

    addActor(lock);


  }
}
