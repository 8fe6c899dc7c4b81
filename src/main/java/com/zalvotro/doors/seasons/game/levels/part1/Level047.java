/*
 * Runs a multi-step item puzzle whose progress lives in boolean fields. Using the empty bucket on
 * the cement region yields the sand bucket, and using it on the water region yields the water
 * bucket. Water, sand and cement used on the drop region each set a flag, and once all three are
 * set, the shaker's callback swaps the empty bucket for the grout bucket. The grate used on the
 * water region fades in the placed grate, then the grout bucket used there fades in the asphalt
 * and calls tryComplete. onComplete removes both click regions and shows the gift pickup.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import audio.SoundManager;

import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.FadeImage;
import app.scene3.GiftPickup;
import app.scene3.TimedTrigger;

public class Level047 extends LevelBase {

    private GiftPickup container;
    private FadeImage asphalt;
    private FadeImage placedGrate;
    private Entity emptyBucket;
    private Entity waterBucket;
    private Entity sandBucket;
    private Entity groutBucket;
    private Entity cement;
    private Entity grate;
    private DebugRegion dropZone;
    private DebugRegion waterZone;
    private DebugRegion cementZone;
    private TimedTrigger shaker;
    /**
     * Progress flags, cleared on every reset. gratePlaced is set when the grout bucket is
     * produced, not when the grate is laid.
     */
    private boolean cementAdded;
    private boolean waterAdded;
    private boolean sandAdded;
    private boolean waterTaken;
    private boolean emptyBucketTaken;
    private boolean gratePlaced;

    public Level047() {
        levelId = 47;
    }

    @Override
    protected boolean checkSolved() {
        return true;
    }

    // completion behavior
    @Override
    protected void onComplete() {
        SoundManager.getInstance().playSoundFile("sfx/main/magical_thing.mp3");
        // Removing both click regions stops any further item use once the level is done.
        waterZone.remove();
        dropZone.remove();
        container.setVisible(true);

    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        var background = new BackgroundImage(levelId);

        container = new GiftPickup(levelId);
        container.setPosition(110, 140);
        container.setSize(250, 320);

        asphalt = new FadeImage(levelId, "asphalt.png");
        asphalt.setPosition(55, 0);

        placedGrate = new FadeImage(levelId, "grate_placed.png");
        placedGrate.setPosition(108, 0);

        emptyBucket = new Entity(levelId, "bucket_empty.png");
        emptyBucket.setPosition(412, 128);

        waterBucket = new Entity(levelId, "bucket_water.png");
        waterBucket.setPosition(173, -8);

        sandBucket = new Entity(levelId, "bucket_sand.png");
        sandBucket.setPosition(402, 91);

        groutBucket = new Entity(levelId, "bucket_grout.png");
        groutBucket.setPosition(0, 260);

        cement = new Entity(levelId, "cement.png");
        cement.setPosition(74, 465);

        grate = new Entity(levelId, "grate.png");
        grate.setPosition(115, 118);

        // dropZone covers x 0 to 110 and y 150 to 400 along the left edge.
        dropZone = new DebugRegion(0, 150, 110, 250);

        waterZone = new DebugRegion(95, 0, 250,120);

        cementZone = new DebugRegion(370, 70, 110,150);

        // mixing: once water, sand and cement are in the bucket, the grout bucket is produced
        shaker = new TimedTrigger(new float[]{2,-2,2,-2}, new Runnable() {
            @Override
            public void run() {
                // gratePlaced keeps this body from producing the grout bucket twice; removing
                // shaker detaches it from the level.
                if (cementAdded && waterAdded && sandAdded && !gratePlaced) {
                    shaker.remove();
                    SoundManager.getInstance().playExcellentSound();
                    gratePlaced = true;

                    // The empty bucket is released and the grout bucket selected in its place, so
                    // the mix replaces the held item.
                    getInputHandler().release(emptyBucket);
                    groutBucket.show();
                    getInputHandler().select(groutBucket);
                }
            }

        }, 3, 0);

        // Add order is draw and hit order: waterZone sits above placedGrate, and asphalt is on top
        // but untouchable, so taps fall through it to waterZone.
        addActor(background);
        addActor(container);
        addActor(shaker);
        addActor(grate);
        addActor(cement);
        addActor(dropZone);
        addActor(cementZone);
        addActor(emptyBucket);
        addActor(waterBucket);
        addActor(sandBucket);
        addActor(groutBucket);
        addActor(placedGrate);
        addActor(waterZone);
        addActor(asphalt);

        // These flags are fields of the level, so each reset must clear them even though the
        // actors are rebuilt.
        cementAdded = false;
        waterAdded = false;
        sandAdded = false;
        waterTaken = false;
        emptyBucketTaken = false;
        gratePlaced = false;

        // Both overlays start hidden, fully transparent and untouchable, so they neither show nor
        // block taps until faded in.
        placedGrate.hide();
        placedGrate.setAlpha(0);
        placedGrate.setTouchable(Touchable.disabled);
        placedGrate.centerOrigin();

        asphalt.hide();
        asphalt.setAlpha(0);
        asphalt.setTouchable(Touchable.disabled);

        // The three produced buckets stay hidden until their step shows them.
        groutBucket.hide();
        waterBucket.hide();
        sandBucket.hide();

        cementZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This works only once: emptyBucketTaken and the removal of cementZone both
                // prevent a second sand bucket.
                if (!emptyBucketTaken && getInputHandler().canUse(emptyBucket)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playClickSound();
                    emptyBucketTaken = true;
                    cementZone.remove();
                    sandBucket.show();
                    getInputHandler().select(sandBucket);
                }
            }
        });

        waterZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Branch order matters. The first use takes water into the empty bucket, and the
                // grate only goes in after water was taken. Only once the placed grate is visible
                // can the grout bucket finish the level.
                if (!waterTaken && getInputHandler().canUse(emptyBucket)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playClickSound();
                    waterTaken = true;
                    waterBucket.show();
                    getInputHandler().select(waterBucket);
                } else if (waterTaken && getInputHandler().canUse(grate)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playBreakSound();
                    placedGrate.fadeIn(0.3f);
                } else if (placedGrate.isVisible()) {
                    if (getInputHandler().canUse(groutBucket)) {
                        getInputHandler().clearSelection();
                        SoundManager.getInstance().playBreakSound();
                        asphalt.fadeIn(0.3f);
                        // checkSolved returns true unconditionally, so no further condition is
                        // checked at this step.
                        tryComplete();
                    } else if (!asphalt.isVisible() && placedGrate.getActions().size == 0) {
                        // With nothing usable, clicking shakes the grate unless the asphalt is on
                        // or a shake is still running. The three moves net to zero, (+2, +1) +
                        // (-4, -2) + (+2, +1), so the grate ends where it started.
                        SoundManager.getInstance().playClickSound();
                        placedGrate.addAction(
                                Actions.repeat(2, Actions.sequence(
                                        Actions.moveBy(2, 1, 0.1f, Easing.shake),
                                        Actions.moveBy(-4, -2, 0.1f, Easing.shake),
                                        Actions.moveBy(2, 1, 0.1f, Easing.shake)
                                )));
                    }
                }
            }
        });

        dropZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Pouring water or sand moves the empty bucket to the tap point, centred
                // horizontally with its bottom at the tap height, and selects it again. For
                // example, a tap at local (50, 100) with an 80-wide bucket puts the bucket at (10,
                // 250).
                if (getInputHandler().canUse(waterBucket)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playBreakSound();
                    waterAdded = true;
                    emptyBucket.setPosition(
                            dropZone.getX() + x - emptyBucket.getWidth() / 2,
                            dropZone.getY() + y);
                    getInputHandler().select(emptyBucket);
                } else if (getInputHandler().canUse(sandBucket)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playBreakSound();
                    sandAdded = true;
                    emptyBucket.setPosition(
                            dropZone.getX() + x - emptyBucket.getWidth() / 2,
                            dropZone.getY() + y);
                    getInputHandler().select(emptyBucket);
                } else if (getInputHandler().canUse(cement)) {
                    // Cement only clears the selection and sets its flag; the empty bucket is
                    // neither moved nor reselected.
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playBreakSound();
                    cementAdded= true;
                }
            }
        });
    }
}
