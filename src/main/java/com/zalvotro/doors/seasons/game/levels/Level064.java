/*
 * Runs a chain of item puzzles: tapping the doors once reveals a cow, giving the cow hay lets the
 * empty bucket be traded for a full one, using the full bucket on the jug makes a key appear, and
 * using the key on the lock completes the level. buildScene creates the actors and stacks them in
 * draw order, then setupScene hides the later-stage actors and attaches each step's listener.
 * Later steps depend on actors that earlier steps show, enable or hand out.
 */
package com.zalvotro.doors.seasons.game.levels;

import app.engine.core.math.Easing;
import app.engine.core.scenes.stage.actions.Actions;
import app.engine.core.scenes.stage.utils.InputListener;
import app.engine.core.scenes.stage.Event;
import app.game.client.core.logic.scene.level.BaseLevel;
import app.game.client.core.logic.audio.SoundManager;
import app.game.client.core.logic.assets.AssetType;
import app.game.client.core.view.actors.Sprite;
import app.game.client.core.view.actors.Background;
import app.game.client.core.view.actors.Item;
import app.game.client.core.view.actors.Background2;
import app.game.client.core.view.actors.ClickListener;

/**
 * Level 64 in the game.
 */
public class Level064 extends BaseLevel {

   /** Stage with the two doors. */
   public Background2 stage;
   /** Shown once the hay is given to the cow. */
   public Sprite placedHay;
   /**
    * The empty jug is swapped for fullJug when the full bucket is used on it.
    */
   public Sprite emptyJug;
   public Sprite fullJug;
   public Sprite cow;
   public Sprite hint;

   /**
    * The lock swings away when the key is used on it, and that completes the level.
    */
   public Sprite lock;

   /**
    * These are inventory items; fullBucket and key start hidden and are only handed out or shown
    * by listeners in setupScene.
    */
   public Item emptyBucket;
   public Item fullBucket;
   public Item hay;
   public Item key;

   public Level064() {
      levelNumber = 64;
      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
      resources.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");

      resources.add(AssetType.SOUND, "sfx/levels/water_flow.mp3");
      resources.add(AssetType.SOUND, "sfx/levels/cow.mp3");
   }

   /** Create and add all scene objects to root group. */
   @Override
   public void buildScene() {
      super.buildScene();

      Background background = new Background("gfx/game/stages/07/bg.jpg");
      stage = new Background2(levelNumber, "gfx/game/stages/07/");
      stage.setDoorPositions(108, 115, 242, 115);

      placedHay = new Sprite(levelNumber, "hay_placed.png");
      emptyJug = new Sprite(levelNumber, "jug_empty.png");
      fullJug = new Sprite(levelNumber, "jug_full.png");
      cow = new Sprite(levelNumber, "cow.jpg");
      hint = new Sprite(levelNumber, "hint.png");
      lock = new Sprite(levelNumber, "lock.png");

      emptyBucket = new Item(levelNumber, "bucket_empty.png");
      fullBucket = new Item(levelNumber, "bucket_full.png");
      hay = new Item(levelNumber, "hay.png");
      key = new Item(levelNumber, "key.png");

      placedHay.setPosition(106, 115);
      // Both jugs share one position so that replaceWith swaps one for the other in place.
      emptyJug.setPosition(-12, -15);
      fullJug.setPosition(-12, -15);
      cow.setPosition(84, 87);
      hint.setPosition(30, 150);
      lock.setPosition(242, 476);

      emptyBucket.setPosition(329, -2);
      fullBucket.setPosition(270, 100);
      hay.setPosition(-80, 36);
      key.setPosition(3, 101);

      // Add order sets draw order: the cow goes in before the stage so it starts behind it, and
      // hint, lock and key are added last so they sit on top.
      addActor(background);
      addActor(cow);
      addActor(placedHay);
      addActor(stage);
      addActor(hay);
      addActor(emptyJug);
      addActor(fullJug);
      addActor(emptyBucket);
      addActor(fullBucket);
      addActor(hint);
      addActor(lock);
      addActor(key);

      // This must run after every actor above is created and added, since setupScene uses all of
      // them.
      setupScene();
   }

   /**
    * Sets the initial state of the objects and adds their listeners.
    */
   public final void setupScene() {
      hint.disableTouch();
      cow.disableTouch();
      fullJug.disableTouch();
      // The key appears only once the jug is filled, and the full bucket is only given through the
      // cow.
      key.hide();
      fullBucket.hide();
      fullJug.hide();
      placedHay.hide();

      // Centring the origin makes the later scale-up from 0 grow out from the key's middle.
      key.centerOrigin();
      hint.setAlpha(0);
      // This loops forever: a 2 s wait, then the hint fades up to 0.8, dips to 0.6, rises to 1 and
      // fades back to 0, a 3.6 s cycle, until the jug is filled and clearActions stops it.
      hint.addAction(
         Actions.forever(Actions.sequence(
               Actions.delay(2f),
               Actions.alpha(0.8f, 0.5f, Easing.sine),
               Actions.alpha(0.6f, 0.3f, Easing.sine),
               Actions.alpha(1f, 0.3f, Easing.sine),
               Actions.alpha(0f, 0.5f, Easing.sine)
         )));

      stage.addListener(new InputListener() {
         @Override
         public void clicked(Event event, float x, float y) {
            // Clearing the listeners first means the knock can only happen once.
            stage.clearListeners();
            stage.knock();
            // After 1 s the stage fades to alpha 0 over 0.2 s, and then the callback makes the cow
            // tappable.
            stage.addAction(
               Actions.sequence(
                  Actions.delay(1f, Actions.alpha(0, 0.2f, Easing.smooth)),
                  Actions.run(new Runnable() {
                     public void run() {
                        SoundManager.getInstance().play("sfx/levels/cow.mp3");
                        cow.enableTouch();
                        // The stage moves to the cow's draw index, and together with disabling its
                        // touch this lets taps reach the cow.
                        stage.setZIndex(cow.getZIndex());
                        stage.disableTouch();
                        stage.setColor(1,1,1,1); // reset alpha
                     }
                  })
               )
            );
            SoundManager.getInstance().playSuccess();
         }
      });

      cow.addListener(new InputListener() {
         @Override
         public void clicked(Event event, float x, float y) {
            // The hay must come first, because the bucket branch also requires placedHay to be
            // visible, so the empty bucket does nothing until the hay has been given.
            if (inventory.isSelected(hay)) {
               SoundManager.getInstance().playClick();
               inventory.removeSelected();
               placedHay.fadeIn(0.2f);
            } else if (inventory.isSelected(emptyBucket) && placedHay.isVisible()) {
               inventory.removeSelected();
               // Trades the empty bucket for the full one, which has been hidden since setupScene.
               inventory.add(fullBucket);
               SoundManager.getInstance().play("sfx/levels/cow.mp3");
            }
         }
      });

      // The ClickListener is built with fullBucket, and its onItemUsed callback fills the jug.
      emptyJug.addListener(new ClickListener(fullBucket) {
         @Override
         public void onItemUsed() {

            // Cross-swaps to the full jug over 0.5 s with the water sound; the callback then
            // reveals the key.
            emptyJug.replaceWith(fullJug, 0.5f, "sfx/levels/water_flow.mp3", new Runnable() {
               @Override
               public void run() {
                  SoundManager.getInstance().playSuccess();

                  hint.clearActions();
                  hint.fadeOut(0.5f);
                  // The key starts at scale 0 so it grows to full size over 0.5 s from its centred
                  // origin.
                  key.setScale(0);
                  key.show();
                  key.addAction(Actions.scaleTo(1, 1, 0.5f, Easing.easeIn));
                  cow.fadeOut(1);
                  placedHay.fadeOut(0.8f);
               }
            });
         }
      });

      lock.addListener(new ClickListener(key) {
         @Override
         public void onItemUsed() {
            SoundManager.getInstance().playUnlock();
            // Disabling touch stops a second tap from restarting the animation.
            lock.disableTouch();
            // Slides the lock 20 px left and up to y 60 over 1 s while it rotates by -110 degrees
            // over 0.9 s; onLevelComplete runs after the longer 1 s move ends.
            lock.addAction(
               Actions.sequence(
                  Actions.parallel(
                     Actions.moveTo(lock.getX()-20, 60, 1.0f, Easing.swingIn),
                     Actions.rotateBy(-110, 0.9f, Easing.smooth)
                  ),
                  Actions.run(new Runnable() {
                     @Override
                     public void run() {
                        onLevelComplete();
                     }
                  })
               ));
            // This is a separate action so the door sound plays 0.4 s in, while the lock is still
            // moving.
            lock.addAction(Actions.delay(0.4f, Actions.run(new Runnable() {
               @Override
               public void run() {
                  SoundManager.getInstance().playDoorOpen();
               }
            })));
         }
      });
   }

   @Override
   public void start() {
      stage.start();
   }

   @Override
   public boolean isSolved() {
      // No condition is checked; completion comes from onLevelComplete in the lock listener.
      return true;
   }
}
