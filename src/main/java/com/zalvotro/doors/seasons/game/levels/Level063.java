package com.zalvotro.doors.seasons.game.levels;

import app.engine.core.math.Point;
import app.engine.core.math.Easing;
import app.engine.core.scenes.stage.actions.Actions;
import app.engine.core.scenes.stage.utils.InputListener;
import app.engine.core.scenes.stage.utils.Region;
import app.engine.core.scenes.stage.Event;
import app.engine.core.scenes.stage.Touchable;
import app.engine.core.scenes.stage.ActorGroup;
import app.game.client.core.logic.scene.level.BaseLevel;
import app.game.client.core.logic.audio.SoundManager;
import app.game.client.core.logic.assets.AssetType;
import app.game.client.core.view.actors.Sprite;
import app.game.client.core.view.actors.Background;
import app.game.client.core.view.actors.Background2;

/**
 * Level 63 in the game.
 */
public class Level063 extends BaseLevel {

   /** Represents the area with frogs and stones. */
   public Game game;
   /** Stage with the two doors. */
   public Background2 stage;
   /** Water background. */
   public Sprite waterBackground;
   public Sprite coverImage;

   public Level063() {
      levelNumber = 63;

      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");

      resources.add(AssetType.SOUND, "sfx/levels/frog.mp3");
   }

   /** Create and add all scene objects to root group. */
   @Override
   public void buildScene() {
      super.buildScene();

      Background background = new Background("gfx/game/stages/07/bg.jpg");
      stage = new Background2(levelNumber, "gfx/game/stages/07/");
      stage.setDoorPositions(108, 115, 242, 115);

      waterBackground = new Sprite(levelNumber, "bg_water.jpg");
      coverImage = new Sprite(levelNumber, "bg_cover.png");
      waterBackground.setPosition(0, 0);

      game = new Game();

      addActor(background);
      addActor(stage);

      addActor(waterBackground);
      addActor(game);
      // The cover is added last so it draws over the game group. The water and cover have touch
      // disabled so taps still reach the stones.
      addActor(coverImage);

      waterBackground.disableTouch();
      coverImage.disableTouch();
   }

   @Override
   public boolean isSolved() {
      // Stone 3 is never checked. Six frogs on seven stones with both sides full always leaves it
      // empty.
      for (int i = 0; i < game.stones.length; i++) {
         if (i < 3) {
            // All first three stones must host frogs facing left.
            if (game.stones[i].frog == null ||
                game.stones[i].frog.side != 1)
               return false;
         } else if (i > 3) {
            // All last three stones must host frogs facing right.
            if (game.stones[i].frog == null ||
                game.stones[i].frog.side != 0)
               return false;
         }
      }
      return true;
   }

   /** Disables the stones and makes the frogs jump in place one after another. */
   @Override
   public void start() {
      SoundManager.getInstance().playSuccess();

      int progress = 0;       // indicate how progressed the algorithm is
      boolean gapFound = false;
      // Assumes the solved layout of three frogs, one empty stone, then three frogs. Before the
      // gap, spread counts down 2, 1, 0. After it, spread counts up 0, 1, 2. That gives delays of
      // 0.5, 0.4, 0.3 s and then 0.3, 0.4, 0.5 s, so the frogs beside the gap jump first and the
      // wave spreads outwards.
      for (final Game.Stone stone : game.stones) {
         // Every stone stops taking taps here, so no frog can be moved during the finale.
         stone.setTouchable(Touchable.disabled);

         if (stone.frog == null) {
            progress = 0;
            gapFound = true;

         } else {
            // Make mirrored frogs jump into stones at intervals.
            int spread = gapFound ? progress : 2 - progress;
            stone.frog.addAction(
                  Actions.delay(0.3f + spread*0.1f, Actions.run(new Runnable() {
                     public void run() {
                        // Taking the frog and placing it back on the same stone makes it jump in
                        // place.
                        stone.placeFrog(stone.takeFrog());
                     }
                  })));
            progress ++;
         }
      }

      // 0.5 s equals the longest frog delay, so the doors open as the last frog takes off.
      addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
         public void run() {
            stage.start();
         }
      })));
   }

   /**
    * Game area contains all stones and frogs.
    */
   private class Game extends ActorGroup {

      public Stone stones[] = new Stone[7];
      public Frog frogs[] = new Frog[6];

      private Game() {
         Region regionFrog0 = Level063.this.getRegion("frog-0.png");
         Region regionFrog1 = Level063.this.getRegion("frog-1.png");
         Region regionStone = Level063.this.getRegion("stone.png");

         for (int i = 0; i < stones.length; i++) {
            Stone stone = new Stone(i, regionStone);
            // Stones sit 70 apart, from x = -7 to x = 413 at i = 6. They must be positioned before
            // any frog is placed, because placeFrog aims at jumpPoint, which setPosition sets.
            stone.setPosition(i * 70 - 7, 0);
            addActor(stone);
            stones[i] = stone;
         }

         for (int i = 0; i < frogs.length; i++) {
            Frog frog;
            if (i < 3) {
               frog = new Frog(0, regionFrog0);
               // Every frog starts at (200, 60), so placeFrog animates all six leaping out to
               // their stones when the scene is built.
               frog.setPosition(200, 60);
               stones[i].placeFrog(frog);
            } else {
               frog = new Frog(1, regionFrog1);
               frog.setPosition(200, 60);
               // i + 1 skips stone 3. Side 0 frogs sit on stones 0-2, side 1 frogs on 4-6, and the
               // middle stone stays empty.
               stones[i+1].placeFrog(frog);
            }
            // Frogs ignore touch so that taps reach the stone beneath them.
            frog.setTouchable(Touchable.disabled);
            addActor(frog);
            frogs[i] = frog;
         }
      }

      /**
       * A stone can host one frog jump to another stone.
       */
      private class Stone extends Sprite {

         /** Frog currently on this stone. Null if empty. */
         public Frog frog;
         /** Point on stone where a frog will land on. */
         public Point jumpPoint;
         /** Position in "stones" array in Game class. */
         public final int index;

         public Stone(int index, Region region) {
            super(region);
            this.index = index;

            addTapListener();
         }

         public final void addTapListener() {
            addListener(new InputListener() {
               @Override
               public void clicked(Event event, float x, float y) {
                  // Only a frog that is not jumping right now can jump.
                  if (frog != null && frog.getActions().size == 0) {
                     SoundManager.getInstance().play("sfx/levels/frog.mp3");
                     // When no move exists, the target is this stone and the frog jumps in place.
                     Stone stone = getJumpTarget();
                     stone.placeFrog(takeFrog());
                     SoundManager.getInstance().playClick();
                  }
               }
            });
         }

         /**
          * Depending on where the frog is, this method returns where
          * the frog should jump to.
          */
         public final Stone getJumpTarget() {
            int index = this.index;

            if (frog.side == 0) { // If frog is facing right.
               // A frog moves one stone, or two to hop over a neighbour. Only empty stones are
               // targets, and 7 is the stone count.
               if (index + 1 < 7 && stones[index + 1].frog == null) {
                  return stones[index + 1];

               } else if (index + 2 < 7 && stones[index + 2].frog == null) {
                  return stones[index + 2];
               }
            } else { // If frog is facing left.
               if (index - 1 >= 0 && stones[index - 1].frog == null) {
                  return stones[index - 1];

               } else if (index - 2 >= 0 && stones[index - 2].frog == null) {
                  return stones[index - 2];
               }
            }
            return this; // frog cannot jump anywhere
         }

         /**
          * Remove frog from this stone and returns it. A stone can only
          * host one frog.
          */
         public Frog takeFrog() {
            Frog frog = this.frog;
            this.frog = null;
            shake();
            return frog;
         }

         /**
          * Make the stone shake for a bit. Use when taking, placing, or
          * jumping on a stone.
          */
         public final void shake() {
            // The stone moves up 11 and back down 11, ending where it started after 0.4 s.
            addAction(
               Actions.sequence(
                  Actions.moveBy(0, -11, 0.2f, Easing.sine),
                  Actions.moveBy(0, 11, 0.2f, Easing.sine)));
         }

         @Override
         public void setPosition(float x, float y) {
            super.setPosition(x, y);

            // A frog lands 5 left of the stone's x and at 70% of its height.
            jumpPoint = new Point(
                  getX() - 5,
                  getY() + getHeight() * 0.7f);
            // The tap area is three times the sprite's height.
            setTouchSize(-1, getHeight() * 3);
         }

         /**
          * Place a frog on this stone. If a stone is empty, it can
          * fit just one frog.
          */
         public void placeFrog(final Frog frog) {
            // The stone counts as occupied at once, so no second frog can target it during the 1 s
            // arc. The arc rises for 0.5 s to 200 above the stone at the horizontal midpoint, then
            // drops for 0.5 s onto jumpPoint.
            this.frog = frog;

            // Arch.
            frog.addAction(
               Actions.sequence(
                  Actions.moveTo(frog.getX() + (jumpPoint.x - frog.getX())/2, getY() + 200, 0.5f, Easing.easeOut),
                  Actions.moveTo(jumpPoint.x, jumpPoint.y, 0.5f, Easing.easeIn)));

            // 0.6 s after every placement, including those made at build time, the stone shakes
            // and onLevelComplete is called.
            addAction(
               Actions.delay(0.6f, Actions.run(new Runnable() {
                  public void run() {
                     shake();
                     onLevelComplete();
                  }
               })));
         }
      }

      /**
       * Frog that sits on a stone and jumps in the direction of its side.
       */
      private class Frog extends Sprite {

         /** Determines jump direction. 0 = right. 1 = left. */
         public int side;

         public Frog(int side, Region region) {
            super(region);
            this.side = side;
         }
      }
   }
}
