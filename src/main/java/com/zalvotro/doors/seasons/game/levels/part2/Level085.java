/*
 * Runs a chained puzzle that ends in breaking the lock. Board1 drops after three counted taps or
 * when the shaker trigger fires, and its landing is the first step of progress. The left zone then
 * takes the shovel, the valve and the wrench in that order to flood the hole and raise the key.
 * Picking up the key lets the right zone hand out board0 and board2, and placing both in the
 * center zone brings progress to 3. Using the key on the lock before that blinks the red pointer;
 * afterwards the lock swings away and tryComplete runs. resetCompleted builds every actor and then
 * calls setupLevel to wire the listeners and tweens.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.g_2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Door;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TimedTrigger;

import audio.ResourceManager;
import audio.SoundManager;
import audio.VibrationManager;

import tween.ActorActionEffect;

public class Level085 extends LevelBase
{
    private FadeImage pointer, lock, pipe0, pipe1, hump, hole, holeWater;
    private Entity board0, board1, board2, valve, wrench, shovel, key;
    private DebugRegion centerZone, leftZone, rightZone;
    private ActorActionEffect board0Tween, board1Tween, board2Tween, valveTween;
    /**
     * Counts finished steps: 1 when board1 lands, then one more per board placed in the center
     * zone. The center zone bumps it from 3 to 4 so its success block runs once, and the lock
     * accepts any value of 3 or more.
     */
    private int progress;
    /**
     * Gate the left zone's tool order; bottleUsed records that the valve has been placed.
     */
    private boolean shovelUsed, bottleUsed, boardsReleased;
    /**
     * A second way to drop board1; ejectBoard1 removes it from the level once the board starts
     * falling.
     */
    private TimedTrigger shaker;
    private Entrance navigator;

    public Level085()
    {
        levelId = 85;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
    }

    private void setupLevel()
    {
        shovelUsed = false;
        bottleUsed = false;
        boardsReleased = false;
        // Reset here because resetCompleted rebuilds the level and calls setupLevel each time.
        progress = 0;

        // The red 200x80 marker at (130, 0) lies inside the center zone (100, 0, 300x150) and
        // stays hidden and untouchable until blinkPointer shows it.
        pointer.hide();
        pointer.disableTouch();
        pointer.setColor(Color.RED);
        pointer.setPosition(130, 0);
        pointer.setSize(200, 80);

        board0.centerOrigin();
        board1.centerOrigin();
        board2.centerOrigin();

        // Board1 starts at -170 degrees and ejectBoard1 turns it by -190 more, so it lands at
        // -360, level again.
        board1.setRotation(-170);
        // Board0 and board2 get pickup back only in releaseBoards.
        board0.disablePickup();
        board1.disablePickup();
        board2.disablePickup();

        // At first only board1 among the boards reacts to taps.
        board0.disableTouch();
        board2.disableTouch();

        // The wrench stays untouchable until revealWrench runs, 0.5 s into board1's fall.
        wrench.disableTouch();
        // The pivot sits just above center for the spin in the wrench step.
        valve.setOriginRelative(0.5f, 0.58f);

        key.centerOrigin();
        key.setTouchArea(100, 100);
        // The key gets a 100x100 touch area but takes no taps until the last step of its rise
        // animation.
        key.disableTouch();

        lock.centerOrigin();
        lock.setTouchArea(150, 150);
        // The lock is left touchable from the start, so an early key hit can report the error.
        getScreenState().target(lock).pulse().glow();

        // Shared by the tap counter and the shaker, so both paths drop the board the same way.
        Runnable ejectAction = () -> ejectBoard1();

        // the top board falls down after three taps or a shake
        board1.addListener(new ClickListener() {
            final int limit = 3;
            int clicks = 0;
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Taps made while board1 runs actions are not counted. The count never resets, so
                // the third counted tap ejects, and ejectBoard1 then disables touch on the board.
                if (board1.hasActions()) return;
                clicks++;
                if (clicks >= limit) ejectAction.run();
            }
        });

        // Assigned before any ejection can happen, since ejectBoard1 disables it.
        board1Tween = getScreenState().target(board1).pulse().glow().loop().build();

        // Assigned after ejectAction is built but before it can run, so the shaker.remove() call
        // in ejectBoard1 finds the field set.
        addActor(shaker = new TimedTrigger(new float[]{
                2f, -2f, 2f, -2f, 2f
        }, ejectAction, 2f, 0));

        leftZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Tools work only in order: the shovel clears the hump, the valve needs the shovel
                // done, and the wrench needs the valve placed. Anything else, including a repeat
                // or an out-of-order tool, just clicks.
                if (getInventory().isSelected(shovel) && !shovelUsed)
                {
                    getInventory().useSelected();
                    SoundManager.getInstance().play("sfx/levels/shovel.mp3");
                    shovelUsed = true;
                    hump.fade(0.5f);
                }
                else if (getInventory().isSelected(valve) && shovelUsed && !bottleUsed)
                {
                    getInventory().useSelected();

                    SoundManager.getInstance().play("sfx/levels/plastic_bottle_movement_03.mp3");
                    bottleUsed = true;
                    // The valve goes back on screen at (4, 1), where the wrench step later spins
                    // it.
                    getScreen().addInteractiveActor(valve, 4, 1, false);
                    valveTween.enable();
                }
                else if (getInventory().isSelected(wrench) && bottleUsed)
                {
                    // Disabled first, so extra taps during the 2 s animation cannot replay the
                    // wrench step.
                    leftZone.setTouchable(Touchable.disabled);

                    getInventory().useSelected();
                    SoundManager.getInstance().playClick();
                    SoundManager.getInstance().play("sfx/levels/water_flow.mp3");

                    holeWater.fade(2f);

                    valveTween.disable();
                    // A -700 degree spin over 2 s, matching the 2 s water fade and the 2 s delay
                    // before the key rises.
                    valve.addAction(Actions.rotateBy(-700f, 2f, g_2.x));

                    // After 2 s the key gets z-index 100 so it draws above holeWater. It then
                    // bounces to scale 1.4 and back over 0.6 s and only then becomes touchable, so
                    // it can be picked up and trigger releaseBoards.
                    key.addAction(Actions.delay(2f, Actions.sequence(
                            Actions.run(() -> bringKeyToFront()),
                            Actions.scaleTo(1.4f, 1.4f, 0.3f, g_2.z),
                            Actions.scaleTo(1f, 1f, 0.3f, g_2.y),
                            Actions.touchable(Touchable.enabled)
                            )
                    ));
                }
                else
                {
                    SoundManager.getInstance().playClick();
                }
            }

            private void bringKeyToFront()
            {
                SoundManager.getInstance().playSuccess();
                key.setZIndex(100);
            }
        });

        // Blinks the valve every 2 s; it is enabled only once the valve is placed and disabled by
        // the wrench step.
        valveTween = getScreenState().target(valve).trigger(leftZone).interval(2)
                .loop().blink()
                .build();

        key.setOnPickup(() -> releaseBoards());

        rightZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playClick();

                // Until the key is picked up, this zone only clicks.
                if (!boardsReleased) return;

                // The first tap gives board0 and the second gives board2, then the zone removes
                // itself. Each board's pickup is switched off so it cannot also be taken from the
                // scene.
                if (!board0.isPicked())
                {
                    board0Tween.disable();
                    getInventory().add(board0);
                    board0.disablePickup();
                }
                else if (!board2.isPicked())
                {
                    board2Tween.disable();
                    getInventory().add(board2);
                    board2.disablePickup();
                    rightZone.remove();
                }
            }
        });

        board0Tween = getScreenState().target(board0).trigger(rightZone).pulse().glow().loop().build();
        board2Tween = getScreenState().target(board2).trigger(rightZone).pulse().glow().loop().build();

        centerZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With board1 landed, placing both boards gives 1 + 1 + 1 = 3.
                if (boardsReleased)
                {
                    if (getInventory().isSelected(board0))
                    {
                        getInventory().useSelected();
                        SoundManager.getInstance().playClick();

                        progress++;
                        addInteractiveActor(board0, 70, -30, false);
                    }
                    else if (getInventory().isSelected(board2))
                    {
                        getInventory().useSelected();
                        SoundManager.getInstance().playClick();

                        progress++;
                        addInteractiveActor(board2, 70, 5, false);
                        // When board2 is placed third, it takes board0's z-index, moving it to
                        // board0's slot in draw order.
                        if (progress == 3) board2.setZIndex(board0.getZIndex());
                    }

                    if (progress == 3)
                    {
                        // Bumped to 4 so that later taps do not replay the success sound or
                        // re-enable the lock.
                        progress++;
                        SoundManager.getInstance().playSuccess();
                        lock.enableTouch();
                    }
                }
            }
        });

        lock.addListener(new EntityClickListener(key, false) {
            @Override
            protected void onHit()
            {
                // Runs when the key is used on the lock. Below 3, the error sound and pointer
                // blink direct the player to the center zone.
                if (progress < 3)
                {
                    SoundManager.getInstance().playError();
                    blinkPointer();
                }
                else
                {
                    SoundManager.getInstance().playUnlock();
                    getInventory().remove(key);
                    lock.disableTouch();
                    // Brought to the front before the swing so the lock draws above the boards.
                    lock.setZIndex(100);

                    // The lock moves 10 px right and down to y 30 while tilting to -60 over 0.7 s,
                    // and completion waits until the move ends.
                    lock.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(lock.getX() + 10, 30, 0.7f, g_2.N),
                                    Actions.rotateTo(-60, 0.7f, g_2.N)
                            ),
                            Actions.run(() -> finishBreak())
                    ));
                }
            }

            private void finishBreak()
            {
                SoundManager.getInstance().playImpact();
                VibrationManager.getInstance().vibrateDefault();
                tryComplete();
            }
        });
    }

    private void revealWrench()
    {
        wrench.enableTouch();
    }

    private void onBoardLanded()
    {
        progress++;
        SoundManager.getInstance().playImpact();
        VibrationManager.getInstance().vibrateDefault();
    }

    private void ejectBoard1()
    {
        VibrationManager.getInstance().vibrateDefault();
        SoundManager.getInstance().playSuccess();
        shaker.remove();
        board1Tween.disable();
        board1.disableTouch();

        // The wrench is enabled 0.5 s in while the board is still falling. The board reaches (70,
        // 40) after 1.5 s and only then counts as a progress step.
        board1.addAction(Actions.delay(0.5f, Actions.run(() -> revealWrench())));
        board1.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.moveTo(70, 40, 1.5f, g_2.n),
                        Actions.rotateBy(-190, 1.5f, g_2.n)
                ),
                Actions.run(() -> onBoardLanded())
        ));
    }

    private void releaseBoards()
    {
        boardsReleased = true;
        board0.enablePickup();
        board2.enablePickup();
    }

    @Override
    protected void onComplete()
    {
        // The zones are removed so that taps after completion do nothing.
        centerZone.remove();
        leftZone.remove();
        navigator.open();
    }

    void blinkPointer()
    {
        // Clearing actions restarts a blink already running. There are three 0.15 s pulses between
        // alpha 0.5 and 0.1, 0.45 s in all, and the pointer then stays shown at alpha 0.1.
        pointer.clearActions();
        pointer.show();
        pointer.setAlpha(0);
        pointer.addAction(Actions.repeat(3, Actions.sequence(
                Actions.alpha(0.5f, 0.075f, g_2.z),
                Actions.alpha(0.1f, 0.075f, g_2.y)
        )));
    }

    /**
     * Always passes, so completion depends only on finishBreak calling tryComplete.
     */
    @Override
    protected boolean checkSolved() { return true; }

    @Override
    public void resetCompleted()
    {
        super.resetCompleted();

        addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));

        navigator = new Entrance(levelId, "gfx/game/stages/09/", true);
        navigator.layout(109, 120, 238, 120);
        navigator.setStyle(Door.DoorStyle.VERTICAL);
        addActor(navigator);

        // Creation order sets the stacking: the key is created before holeWater, so the water
        // covers it until bringKeyToFront raises it.
        hole = new FadeImage(levelId, "hole.png", 0, 0, this);
        key = new Entity(levelId, "key.png", 188, -16, this);
        holeWater = new FadeImage(levelId, "hole_water.png", 0, 0, this);
        pipe1 = new FadeImage(levelId, "pipe-1.png", 0, 0, this);
        hump = new FadeImage(levelId, "hump.png", 0, 0, this);
        pipe0 = new FadeImage(levelId, "pipe-0.png", 0, 40, this);
        valve = new Entity(levelId, "valve.png", 204, 525, this);
        lock = new FadeImage(levelId, "lock.png", 213, 265, this);
        wrench = new Entity(levelId, "wrench.png", 0, 550, this);
        shovel = new Entity(levelId, "shovel.png", 435, 59, this);

        addActor(pointer = new FadeImage(ResourceManager.getInstance().getAtlasRegion(
                "point", "gfx/atlas/game_elements_basic.atlas")));

        centerZone = new DebugRegion(100, 0, 300, 150, this);

        board0 = new Entity(levelId, "board-0.png", 367, -18, this);
        board1 = new Entity(levelId, "board-1.png", -80, 560, this);
        board2 = new Entity(levelId, "board-2.png", 369, -24, this);

        // The right zone is a 120x70 strip at the right edge; the left zone is 150x120 at the
        // bottom left.
        rightZone = new DebugRegion(getWidth() - 120, 0, 120, 70, this);
        leftZone = new DebugRegion(0, 0, 150, 120, this);

        // Must come last, because setupLevel attaches listeners and tweens to every actor built
        // above.
        setupLevel();
    }
}
