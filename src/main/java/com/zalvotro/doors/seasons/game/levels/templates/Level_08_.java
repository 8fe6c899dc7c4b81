/*
 * Builds a door level from gfx/game/stages/09/, whose door textures are PNG files. The constructor
 * registers them with hintManager. resetCompleted creates the entrance with an extra true argument
 * and a vertical door style, and adds it after the background. The sprite, entity, click region
 * and keypad button then add themselves, and the keypad is added last. A click on the region calls
 * tryComplete; onComplete opens the entrance, and checkSolved always returns true.
 */
package com.zalvotro.doors.seasons.game.levels.templates;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Door;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

public class Level_08_ extends LevelBase {

  private Entrance sceneGroup;
  private FadeImage sprite;
  private Entity entity;
  private DebugRegion clickArea;

  private CodeKeypad lock;
  private KeypadButton lockView;

  public Level_08_() {
    levelId = 0;

    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
    // In this level the door textures are PNG while the background stays JPG.
    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
    hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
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

    BackgroundImage bg = new BackgroundImage("gfx/game/stages/09/bg.jpg");
    sceneGroup = new Entrance(levelId, "gfx/game/stages/09/", true);
    sceneGroup.layout(109, 120,238,120);

    // The style is set before the entrance is added to the level.
    sceneGroup.setStyle(Door.DoorStyle.VERTICAL);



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

    // One keypad is shared by the lock field and its button; only the keypad needs an explicit
    // addActor.
    CodeKeypad lock2 = new CodeKeypad("0000", this);
    lock = lock2;
    lockView = new KeypadButton(lock2, this);
    lockView.setPosition(37, 261);
    addActor(lock);


  }
}
