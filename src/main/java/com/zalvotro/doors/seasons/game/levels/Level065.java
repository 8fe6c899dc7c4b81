/*
 * Drops a nameplate into view, shows a code-lock label placed by a LabelPositioner, and on start
 * lifts the nameplate away and then opens the doors. buildScene queues the nameplate's entrance,
 * and start queues its exit, calling stage.start only once that exit has finished.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.engine.core.math.Easing;
import app.engine.core.scenes.stage.actions.Actions;
import app.game.client.core.logic.scene.level.BaseLevel;
import app.game.client.core.logic.audio.SoundManager;
import app.game.client.core.logic.assets.AssetType;
import app.game.client.core.view.actors.Sprite;
import app.game.client.core.view.actors.Background;
import app.game.client.core.view.actors.Background2;
import app.game.client.core.view.actors.TextLabel;
import app.game.client.core.view.actors.LabelPositioner;

/**
 * Level 65 in the game.
 */
public class Level065 extends BaseLevel {

   public Background2 stage;
   public Sprite nameplate;
   public TextLabel codeLock;
   public LabelPositioner dial;

   public Level065() {
      levelNumber = 65;

      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
   }

   /** Create and add all scene objects to root group. */
   @Override
   public void buildScene() {
      super.buildScene();

      Background background = new Background("gfx/game/stages/07/bg.jpg");
      stage = new Background2(levelNumber, "gfx/game/stages/07/");
      stage.setDoorPositions(108, 115, 242, 115);

      nameplate = new Sprite(levelNumber, "nameplate.png");
      // It starts 300 px above its resting spot so that the drop queued below lands it at y 0.
      nameplate.setPosition(17, -300);

      // Only the dial is positioned; the label is added after it, so the label draws on top.
      codeLock = new TextLabel("192837", this);
      dial = new LabelPositioner(codeLock);
      dial.setPosition(10, 265);

      addActor(background);
      addActor(stage);
      addActor(nameplate);
      addActor(dial);
      addActor(codeLock);

      // It stays hidden while off screen; after 0.5 s it is shown and drops 300 px to y 0 with a
      // bounce over 0.5 s.
      nameplate.hide();
      nameplate.addAction(Actions.sequence(
            Actions.delay(0.5f),
            Actions.show(),
            Actions.moveBy(0, 300, 0.5f, Easing.bounceOut)
      ));
   }

   /** Moves the nameplate away and then opens the stage. */
   @Override
   public void start() {
      SoundManager.getInstance().playSuccess();

      // Lifts the nameplate 200 px, from y 0 to -200, over 0.8 s, and only then opens the stage.
      nameplate.addAction(Actions.sequence(
            Actions.moveBy(0, -200, 0.8f, Easing.easeIn),
            Actions.run(new Runnable() {
               @Override
               public void run() {
                  stage.start();
               }
            })
      ));
   }

   @Override
   public boolean isSolved() {
      // No condition is checked, so the level counts as solved at any time.
      return true;
   }
}
