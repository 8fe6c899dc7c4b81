/*
 * Builds a door level from the textures under gfx/game/stages/07/. The constructor registers the
 * background and two door textures with hintManager. Each resetCompleted creates the background,
 * entrance, sprite, entity, click region and keypad and adds them to the level in that order.
 * Clicking the region calls the inherited tryComplete; onComplete opens the entrance, and
 * checkSolved always returns true.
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

public class Level_06_ extends LevelBase {

  private Entrance sceneGroup;
  private FadeImage sprite;
  private Entity entity;
  private DebugRegion clickArea;

  private CodeKeypad lock;
  private KeypadButton lockView;

  public Level_06_() {
    levelId = 0;

    // These paths match the background path and the entrance directory used in resetCompleted.
    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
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

    // The background takes an explicit path here rather than levelId.
    BackgroundImage bg = new BackgroundImage("gfx/game/stages/07/bg.jpg");
    sceneGroup = new Entrance(levelId, "gfx/game/stages/07/");
    sceneGroup.layout(108, 115,242,115);

    sprite = new FadeImage(levelId, "sprite.png");
    entity = new Entity(levelId, "entity.png");

    sprite.setPosition(0,0);
    entity.setPosition(0,0);

    clickArea = new DebugRegion(0,220,100,150);

    clickArea.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        tryComplete();
      }
    });

    // The keypad is shared by the lock field and its button, and it is added last of all actors.
    CodeKeypad lock2 = new CodeKeypad("0000", this);
    lock = lock2;
    lockView = new KeypadButton(lock2);

    lockView.setPosition(10,265);

    addActor(bg);

    addActor(sceneGroup);
    addActor(sprite);
    addActor(entity);

    addActor(clickArea);

    addActor(lockView);
    addActor(lock);
  }
}
