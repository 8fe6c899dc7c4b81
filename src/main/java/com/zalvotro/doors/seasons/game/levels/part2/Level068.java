/*
 * Level 68 is solved by putting four balls into the statue, and each ball must first be freed
 * through the scene. resetCompleted builds every actor and then calls setupLevel, which hides the
 * items and statue balls and wires every listener, so it needs all fields already built. The
 * crowbar knocks the cap off the draggable barrel, which makes the ball inside clickable, and
 * scissors cut the two grass patches. The bottle area takes whichever ball is selected in the
 * inventory and calls tryComplete; checkSolved passes once all four statue balls show, and
 * onComplete animates the statue and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.h_2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.HideOnClickListener;

import audio.SoundManager;

public class Level068 extends LevelBase {

    private Entrance backdrop;

    /**
     * Parent of the barrel, its ball and its cap, so all three move together when this region is
     * dragged.
     */
    private DebugRegion barrelArea;

    private FadeImage grassLeft;
    private FadeImage grassRight;

    private FadeImage barrel;
    private FadeImage barrelBall;
    private FadeImage barrelCover;

    private Entity smallBallLeft;
    private Entity smallBallRight;
    private FadeImage smallBallScene;

    private Entity bigBallLeft;
    private Entity bigBallRight;
    private FadeImage bigBallSceneLeft;
    private FadeImage bigBallSceneRight;

    private Entity scissors;
    private Entity crowbar;


    /**
     * Holds the statue, the bottle area and the four statue balls, so the completion squash scales
     * them together and one call disables touch on all of them.
     */
    private Group statueGroup;
    private FadeImage statue;
    private FadeImage statueSmallBallLeft;
    private FadeImage statueSmallBallRight;
    private FadeImage statueBigBallLeft;
    private FadeImage statueBigBallRight;

    private DebugRegion bottleArea;
    private DebugRegion openTrigger;


    public Level068() {
        levelId = 68;
        hintManager.add(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        hintManager.add(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        hintManager.add(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        hintManager.add(AssetType.SOUND, "sfx/levels/scissors_paper.mp3");
        hintManager.add(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
    }

    private void setupLevel() {
        smallBallLeft.hide();
        smallBallRight.hide();
        bigBallLeft.hide();
        bigBallRight.hide();
        // These items are placed now at their scene pictures' root positions, while smallBallLeft
        // is placed only when its listener fires, because barrelBall moves whenever barrelArea is
        // dragged.
        smallBallRight.placeAt(self().toRootCoordinates(smallBallScene, true));
        bigBallLeft.placeAt(self().toRootCoordinates(bigBallSceneLeft, true));
        bigBallRight.placeAt(self().toRootCoordinates(bigBallSceneRight, true));

        statueSmallBallLeft.hide();
        statueSmallBallRight.hide();
        statueBigBallLeft.hide();
        statueBigBallRight.hide();

        // With touch disabled, hit tests skip these images, so clicks on the statue balls land on
        // bottleArea and clicks on the barrel land on barrelArea; barrelBall is enabled again only
        // by a crowbar hit.
        statueSmallBallLeft.disableTouch();
        statueSmallBallRight.disableTouch();
        statueBigBallLeft.disableTouch();
        statueBigBallRight.disableTouch();
        barrelBall.disableTouch();
        smallBallScene.disableTouch();
        barrel.disableTouch();

        barrelBall.setOriginRatio(0.8f, 0.5f);
        barrelBall.scaleUniform(70);
        smallBallScene.scaleUniform(70);
        bigBallSceneLeft.scaleUniform(80);
        bigBallSceneRight.scaleUniform(80);

        barrelBall.addListener(new HideOnClickListener(smallBallLeft) {
            @Override
            public void fire() {
                // Reading the position at fire time picks up wherever the barrel has been dragged
                // to.
                smallBallLeft.placeAt(self().toRootCoordinates(barrelBall, true));
            }
        });

        openTrigger.addListener(new HideOnClickListener(smallBallRight) {
            @Override
            public void fire() {
                // The trigger region stays at the picture's original spot, so the picture is
                // hidden here by hand.
                smallBallScene.hide();
            }
        });

        bigBallSceneLeft.addListener(new HideOnClickListener(bigBallLeft));
        bigBallSceneRight.addListener(new HideOnClickListener(bigBallRight));

        barrelCover.addListener(new EntityClickListener(crowbar) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playBreakSound();
                // Disabling touch first keeps a second crowbar hit from replaying the break.
                barrelCover.setTouchable(Touchable.disabled);
                // The cap is re-parented from barrelArea to the level root at the same screen
                // position, so it no longer follows the barrel when the barrel is dragged.
                barrelCover.placeAt(self().toRootPosition(barrelCover));
                self().addActor(barrelCover);

                barrelCover.addAction(Actions.sequence(
                    Actions.scaleTo(1.1f, -0.4f, 0.3f, Interpolation.n)
                ));

                // The barrel ball becomes clickable only after the cap is knocked off.
                barrelBall.enableTouch();
            }
        });

        grassLeft.addAction(Actions.forever(Actions.sequence(
            Actions.scaleTo(1f, 0.985f, 0.9f, Interpolation.x),
            Actions.scaleTo(1f, 1f, 0.9f, Interpolation.x)
        )));

        grassRight.addAction(Actions.forever(Actions.sequence(
            Actions.scaleTo(1f, 0.99f, 0.7f, Interpolation.x),
            Actions.scaleTo(1f, 1f, 0.7f, Interpolation.x)
        )));

        grassLeft.addListener(new EntityClickListener(scissors, false) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playSoundFile("sfx/levels/scissors_paper.mp3");
                grassLeft.disableTouch();
                grassLeft.hide();
                // The other patch loses touch only once it has been cut, so the scissors leave the
                // inventory after the second cut, whichever patch is cut first.
                if (!grassRight.isTouchable()) {
                    inventory().removeItem(scissors);
                }
            }

            @Override
            protected void onMiss() {
                SoundManager.getInstance().playClickSound();
                // The forever sway counts as one action, so a wobble is added only while the sway
                // runs alone; misses during a wobble only play the click.
                if (grassLeft.getActions().size < 2) {
                    grassLeft.addAction(Actions.repeat(2, Actions.sequence(
                        Actions.rotateTo(2, 0.2f, Interpolation.x),
                        Actions.rotateTo(0, 0.2f, Interpolation.x)
                    )));
                }
            }
        });

        grassRight.addListener(new EntityClickListener(scissors, false) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playSoundFile("sfx/levels/scissors_paper.mp3");
                grassRight.disableTouch();
                grassRight.hide();
                if (!grassLeft.isTouchable()) {
                    inventory().removeItem(scissors);
                }
            }

            @Override
            protected void onMiss() {
                SoundManager.getInstance().playClickSound();
                if (grassRight.getActions().size < 2) {
                    grassRight.addAction(Actions.repeat(2, Actions.sequence(
                        Actions.rotateTo(-2, 0.2f, Interpolation.x),
                        Actions.rotateTo(0, 0.2f, Interpolation.x)
                    )));
                }
            }
        });

        DragListener barrelListener = new DragListener() {

            // Bounds are fixed when the listener is created: with barrelArea at x 315, the range
            // is 165 to 315, so the barrel slides only to the left.
            private float minX = barrelArea.getX() - 150;
            private float maxX = barrelArea.getX();

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // The new X is the current X plus the finger's travel since touch-down, measured
                // in the region's own coordinates.
                x = barrelArea.getX() + (x - getTouchDownX());
                barrelArea.setX(h_2.b(x, minX, maxX));
            }
        };

        // A tap square of 1 starts the drag after about one pixel of movement.
        barrelListener.setTapSquareSize(1);
        barrelArea.addListener(barrelListener);

        screenState().target(barrelArea).enable();

        bottleArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first selected ball in this order is placed per click; with no ball
                // selected the click sound plays.
                if (inventory().isSelected(smallBallLeft)) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
                    inventory().removeItem(smallBallLeft);
                    statueSmallBallLeft.show();
                    tryComplete();
                } else if (inventory().isSelected(smallBallRight)) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
                    inventory().removeItem(smallBallRight);
                    statueSmallBallRight.show();
                    tryComplete();
                } else if (inventory().isSelected(bigBallLeft)) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
                    inventory().removeItem(bigBallLeft);
                    statueBigBallLeft.show();
                    tryComplete();
                } else if (inventory().isSelected(bigBallRight)) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
                    inventory().removeItem(bigBallRight);
                    statueBigBallRight.show();
                    tryComplete();
                } else {
                    SoundManager.getInstance().playClickSound();
                }
            }
        });
    }

    @Override
    protected boolean checkSolved() {
        // All four statue balls must be visible, and bottleArea shows each one only when its ball
        // is used, so the order of placement does not matter.
        if (!statueSmallBallLeft.isVisible()) return false;
        if (!statueSmallBallRight.isVisible()) return false;
        if (!statueBigBallLeft.isVisible()) return false;
        if (!statueBigBallRight.isVisible()) return false;
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();
        new BackgroundImage("gfx/game/stages/07/bg.jpg", this);

        backdrop = new Entrance(levelId, "gfx/game/stages/07/");
        backdrop.layout(108f, 115f, 242f, 115f);
        addActor(backdrop);

        // ITEMS

        smallBallLeft = new Entity(levelId, "ball_small.png", this);
        smallBallRight = new Entity(levelId, "ball_small.png", this);
        bigBallLeft = new Entity(levelId, "ball_big.png", this);
        bigBallRight = new Entity(levelId, "ball_big.png", this);
        scissors = new Entity(levelId, "scissors.png", 25f, 270f, this);
        crowbar = new Entity(levelId, "crowbar.png", 355f, 316f, this);

        // BARREL
        smallBallScene = new FadeImage(levelId, "ball_scene_small.png", 10f, 25f, this);
        bigBallSceneLeft = new FadeImage(levelId, "ball_scene_big.png", 158f, 50f, this);
        bigBallSceneRight = new FadeImage(levelId, "ball_scene_big.png", 371f, 103f, this);

        // Children are positioned relative to this region, so the barrel at x -50 reaches past its
        // left edge.
        barrelArea = new DebugRegion(315f, 35f, 200f, 150f, this);
        barrel = new FadeImage(levelId, "barrel.png", -50f, 0f, barrelArea);
        barrelBall = new FadeImage(levelId, "ball_scene_barrel.png", 53f, 28f, barrelArea);
        barrelCover = new FadeImage(levelId, "barrel_cap.png", 27f, 6f, barrelArea);

        // STATUE
        addActor(statueGroup = new Group());
        statue = new FadeImage(levelId, "statue.png", 0f, 0f, statueGroup);
        // Created before the statue balls, so they draw above it; with their touch disabled,
        // clicks still reach it.
        bottleArea = new DebugRegion(25f, 70f, 120f, 240f, statueGroup);
        statueSmallBallLeft = new FadeImage(levelId, "ball_scene_small.png", 27f, 154f, statueGroup);
        statueSmallBallRight = new FadeImage(levelId, "ball_scene_small.png", 94f, 157f, statueGroup);
        statueBigBallLeft = new FadeImage(levelId, "ball_scene_big.png", 56f, 195f, statueGroup);
        statueBigBallRight = new FadeImage(levelId, "ball_scene_big.png", 35f, 113f, statueGroup);
        statueSmallBallLeft.setScale(0.9f);
        statueSmallBallRight.setScale(0.8f);
        statueBigBallLeft.setScale(0.6f);

        // OTHER
        openTrigger = new DebugRegion(smallBallScene.getX(), smallBallScene.getY(), 70f, 70f, this);

        grassLeft = new FadeImage(levelId, "grass_left.png", this);
        grassRight = new FadeImage(levelId, "grass_right.png", this);

        final float grassY = 0f;
        grassLeft.setPosition(0f, grassY);
        // 20 = bottom-right alignment
        grassRight.setPosition(getWidth(), grassY, 20);

        grassLeft.setOriginRatio(0.2f, 0f);
        grassRight.setOriginRatio(0.85f, 0f);

        // Must come last, because setupLevel uses every field built above.
        setupLevel();
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        // Blocks further clicks on the statue while it animates and after the level is solved.
        statueGroup.setTouchable(Touchable.disabled);

        // After a 0.1 s pause the statue squashes to 95 percent height over 0.35 s, then returns
        // to full height over 0.25 s.
        statueGroup.addAction(Actions.sequence(
            Actions.delay(0.1f),
            Actions.scaleTo(1f, 0.95f, 0.35f, Interpolation.f),
            Actions.scaleTo(1f, 1f, 0.25f, Interpolation.f)
        ));

        backdrop.openAfter(0.5f);
    }
}
