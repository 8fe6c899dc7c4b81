/*
 * Runs a hot-air balloon puzzle. Placing the burner on the balloon, then using the entity that
 * lights it, makes the balloon sway and rise and lets the scissors react to touches. Cutting each
 * of the two ballast sacks with the scissors drops that sack and lifts the balloon further. The
 * balloon parts share one group so they move together. A shared count of the sacks still attached
 * decides when the last cut sends the balloon off, unlocks the entry and calls checkSuccess.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level052 extends GameScene {
    /**
     * Stays untouchable until throwBallast or onSuccess enables it, so it cannot be used before
     * the balloon has flown off.
     */
    private Entry entry;

    private Entity scissors;

    private Entity zippo;
    private Entity burner;
    private Sprite flame;

    private Sprite aerostat;
    /**
     * Click target over the balloon, widened by 2 px on each side (x 157, width 170). It is
     * removed once the flame is lit, so the lighting step cannot repeat.
     */
    private Region aerostatRegion;

    private Sprite ballast1;
    private Sprite ballast2;
    /**
     * Holds the flame, the balloon, both sacks and later the burner, so the sway and rise actions
     * move them as one. The flame is added first, so it draws behind the balloon.
     */
    private Group aerostatGr;

    /**
     * Sacks still attached: create sets it to 2 and throwBallast counts it down.
     */
    private int ballastAmount;

    /**
     * Lists the stage textures and the flame sound this level needs in resources.
     */
    public Level052() {
        levelNumber = 52;

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/06/door2.jpg");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/flame.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background("gfx/game/stages/06/bg.jpg");
        entry = new Entry(levelNumber, "gfx/game/stages/06/");

        aerostat = new Sprite(levelNumber, "aerostat.png");
        ballast1 = new Sprite(levelNumber, "ballast1.png");
        ballast2 = new Sprite(levelNumber, "ballast2.png");
        flame = new Sprite(levelNumber, "flame.png");

        burner = new Entity(levelNumber, "burner.png");
        scissors = new Entity(levelNumber, "scissors.png");
        zippo = new Entity(levelNumber, "zippo.png");

        aerostatRegion = new Region(159 - 2, 108, 166 + 4, 180);

        aerostatGr = new Group();

        entry.setPosition(117, 120, 238, 120);
        entry.addDefaultListener();
        // Disabled here; only throwBallast and onSuccess turn it back on.
        entry.setTouchable(Touchable.disabled);
        aerostat.setPosition(0, 0);
        ballast1.setPosition(97, 17);
        ballast2.setPosition(314, 18);
        burner.setPosition(329, 88);
        scissors.setPosition(219, 2);
        zippo.setPosition(51, 240);
        flame.setPosition(205, 186);

        aerostatGr.addActor(flame);
        aerostatGr.addActor(aerostat);
        aerostatGr.addActor(ballast1);
        aerostatGr.addActor(ballast2);

        addActor(bg);
        addActor(entry);
        addActor(scissors);
        addActor(zippo);
        addActor(burner);
        addActor(aerostatGr);
        addActor(aerostatRegion);

        ballastAmount = 2;

        // Pivot for the sway rotation: horizontally centred and 70% up the balloon sprite, so the
        // rocking turns around the upper part.
        aerostatGr.setOrigin(aerostat.getWidth() * 0.5f, aerostat.getHeight() * 0.7f);

        aerostat.setTouchable(Touchable.disabled);
        scissors.setTouchable(Touchable.disabled);

        // Starts hidden and fully transparent; show(0.5f) in the lighting branch brings it in.
        flame.hide();
        flame.setAlpha(0);
        // Scale pivot at 20% of the flame's height, near its base, so the flicker stretches it
        // mostly upward.
        flame.setOrigin(flame.getWidth() * 0.5f, flame.getHeight() * 0.2f);

        aerostatRegion.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Burner branch: adding the burner to aerostatGr reparents it, so it sways and
                // rises with the balloon. The values 214,96 are group coordinates.
                if (getInventory().isActiveEntityEquals(burner)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    aerostatGr.addActor(burner);
                    burner.setPosition(214, 96);
                    burner.setTouchable(Touchable.disabled);
                } else if (getInventory().isActiveEntityEquals(zippo) && burner.getParent().equals(aerostatGr)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().play("sfx/levels/flame.mp3");
                    // Removing the region ends both branches for good. The scissors start reacting
                    // to touches only from here, so no sack can be cut before the flame is lit.
                    aerostatRegion.remove();
                    scissors.setTouchable(Touchable.enabled);
                    flame.show(0.5f);
                    // Flicker loop: the alpha steps (0.5 + 0.3 + 0.4 + 0.8 s) and the scale steps
                    // (4 × 0.5 s) both last 2 s, so the parallel pair repeats in step forever.
                    flame.addAction(Actions.forever(
                            Actions.parallel(
                                    Actions.sequence(
                                            Actions.alpha(0.8f, 0.5f, Interpolation.sine),
                                            Actions.alpha(0.9f, 0.3f, Interpolation.sine),
                                            Actions.alpha(0.7f, 0.4f, Interpolation.sine),
                                            Actions.alpha(1, 0.8f, Interpolation.sine)),
                                    Actions.sequence(
                                            Actions.scaleTo(1.1f, 0.9f, 0.5f, Interpolation.sine),
                                            Actions.scaleTo(1, 1.1f, 0.5f, Interpolation.sine),
                                            Actions.scaleTo(1.1f, 1, 0.5f, Interpolation.sine),
                                            Actions.scaleTo(1, 1, 0.5f, Interpolation.sine)))));

                    // Rocks between -2 and 2 degrees about the origin set above, one second each
                    // way, without end.
                    aerostatGr.addAction(Actions.forever(Actions.sequence(
                            Actions.rotateTo(-2, 1, Interpolation.sine), Actions.rotateTo(2, 1, Interpolation.sine))));

                    // moveBy is relative, so this 150 px rise and the later ballast rises add up
                    // even while they run at the same time.
                    aerostatGr.addAction(Actions.moveBy(0, 150, 4, Interpolation.pow3));

                }

            }
        });

        ballast1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (getInventory().isActiveEntityEquals(scissors)) {

                    // Re-adds the sack at scene level so it stops following the group, then shifts
                    // its group-relative position by the group's offset. Example: with the group
                    // at (0,150) after the first rise, ballast1 at (97,17) lands at (97,167).
                    addActor(ballast1);
                    ballast1.setTouchable(Touchable.disabled);

                    ballast1.setPosition(aerostatGr.getX() + ballast1.getX(), aerostatGr.getY() + ballast1.getY());

                    AudioManager.instance().playClick();

                    // Falls to y 20 in half a second, accelerating, and plays the break sound when
                    // it arrives.
                    ballast1.addAction(Actions.sequence(
                            Actions.moveTo(ballast1.getX(), 20, 0.5f, Interpolation.pow3In),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().playBreak();
                                }
                            })));

                    // Each cut adds its own 100 px lift over 3 s before throwBallast counts the
                    // sack off.
                    aerostatGr.addAction(Actions.moveBy(0, 100, 3, Interpolation.pow3));
                    throwBallast(1);
                }
            }
        });


        ballast2.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (getInventory().isActiveEntityEquals(scissors)) {

                    addActor(ballast2);
                    ballast2.setTouchable(Touchable.disabled);

                    ballast2.setPosition(aerostatGr.getX() + ballast2.getX(), aerostatGr.getY() + ballast2.getY());

                    AudioManager.instance().playClick();

                    // Same drop as the first sack, but it ends at y -10.
                    ballast2.addAction(Actions.sequence(Actions.moveTo(ballast2.getX(), -10, 0.5f, Interpolation.pow3In),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().playBreak();
                                }
                            })));


                    aerostatGr.addAction(Actions.moveBy(0, 100, 3, Interpolation.sine));
                    throwBallast(1);

                }
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // Plays the success sound and makes the entry usable.
        AudioManager.instance().playExcellent();

        entry.setTouchable(Touchable.enabled);
    }


    /**
     * Subtracts amount from the remaining count. At 0 or below, the balloon gets a final 300 px
     * rise over 5 s, the entry is enabled and checkSuccess runs. Each cut passes 1, so the count
     * goes 2 → 1 → 0 and only the second cut triggers this.
     */
    private void throwBallast(int amount) {
        ballastAmount -= amount;

        if (ballastAmount <= 0) {
            aerostatGr.addAction(Actions.moveBy(0, 300, 5, Interpolation.sine));
            entry.setTouchable(Touchable.enabled);
            checkSuccess();
        }

    }
}
