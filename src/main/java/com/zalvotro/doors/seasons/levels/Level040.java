/*
 * Builds a multi-step scene around a stand that hangs on ropes. The player takes a handsaw, places
 * an oil jerrycan, ties two ropes and may hold a button that lifts the stand group. Sawing the
 * ropes once the jerrycan is placed drops the stand, spills the puddle and turns on tilt control.
 * Tilting the device slides the stand right, and once it passes standFinishX, clicking the entry
 * calls checkSuccess, which always passes and opens the entry. Progress is held in sprite
 * visibility, the isButtonOn flag read in act, and the positions of standGroup and stand.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.AccelerometerListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level040 extends GameScene {

    private AccelerometerListener accelerometerListener;
    private Entry entry;
    private Sprite anchor, stand, oilPuddle, oilJerrycanImg, ropeLeftImg, ropeRightImg;
    private Entity handsaw, oilJerrycan, ropeLeft, ropeRight;
    private Region regionRope, regionButton, regionOil;
    private Group standGroup;
    private boolean isButtonOn;
    /**
     * The x the stand must exceed to count as moved; the accelerometer clamp allows 25 units past
     * it, up to 300.
     */
    private float standFinishX = 275;

    public Level040() {
        levelNumber = 40;
        // Registers the sound played when the stand lands with this level's resources.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/boom_kick.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        entry.setPosition(134, 127, 239, 127);

        oilPuddle = new Sprite(levelNumber, "oil_puddle.png");
        oilPuddle.setPosition(90, 0);
        ropeLeftImg = new Sprite(levelNumber, "rope_left_img.png");
        ropeLeftImg.setPosition(157, 244);
        ropeRightImg = new Sprite(levelNumber, "rope_right_img.png");
        ropeRightImg.setPosition(228, 244);
        anchor = new Sprite(levelNumber, "anchor.png");
        anchor.setPosition(170, 447);
        stand = new Sprite(levelNumber, "stand.png");
        stand.setPosition(95, -6);
        oilJerrycanImg = new Sprite(levelNumber, "oil_jerrycan.png");
        oilJerrycanImg.setPosition(197, 20);

        handsaw = new Entity(levelNumber, "handsaw.png", new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taking the handsaw makes the oil region visible, and so clickable, which is what
                // lets the jerrycan be used.
                regionOil.setVisible(true);
                getInventory().push(handsaw);
            }
        });
        handsaw.setPosition(168, 32);
        oilJerrycan = new Entity(levelNumber, "oil_jerrycan.png");
        oilJerrycan.setPosition(381, 11);
        ropeLeft = new Entity(levelNumber, "rope_left.png");
        ropeLeft.setPosition(20, 0);
        ropeRight = new Entity(levelNumber, "rope_right.png");
        ropeRight.setPosition(370, 60);

        regionRope = new Region(150, 240, 200, 210);
        regionButton = new Region(350, 215, 80, 130);
        regionOil = new Region(80, 0, 300, 100);

        // The anchor, both rope images, the stand and the rope region move together when the group
        // is raised or dropped.
        standGroup = new Group();
        standGroup.addActor(anchor);
        standGroup.addActor(ropeLeftImg);
        standGroup.addActor(ropeRightImg);
        standGroup.addActor(stand);
        standGroup.addActor(regionRope);


        addActor(background);
        addActor(entry);
        addActor(oilPuddle);
        addActor(regionOil);
        addActor(handsaw);
        addActor(oilJerrycanImg);
        addActor(standGroup);
        addActor(ropeLeft);
        addActor(ropeRight);
        addActor(oilJerrycan);
        addActor(regionButton);

        // Handsaw
        ropeLeftImg.hide();
        ropeRightImg.hide();
        regionRope.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(ropeLeft)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    ropeLeftImg.show(0.2f);
                } else if (getInventory().isActiveEntityEquals(ropeRight)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    ropeRightImg.show(0.2f);
                } else if (getInventory().isActiveEntityEquals(handsaw)) {
                    // Sawing works only after the jerrycan image is placed; otherwise an error
                    // sound plays and the handsaw stays active.
                    if (oilJerrycanImg.isVisible()) {
                        getInventory().removeActiveEntity();
                        AudioManager.instance().playClick();
                        // The anchor leaves standGroup for the scene, so its y is raised by the
                        // group's current y to keep it where it was drawn; the group's x stays 0
                        // throughout.
                        anchor.moveBy(0, standGroup.getY());
                        addActor(anchor);
                        // Removing both regions ends rope clicks and button presses, and the flag
                        // is reset so act stops lifting even if the button was held when it was
                        // removed.
                        regionRope.remove();
                        regionButton.remove();
                        isButtonOn = false;
                        ropeLeftImg.hide(0.3f);
                        ropeRightImg.hide(0.3f);
                        // pow4In speeds up the fall to y 0 over 0.4 s. On landing the sound plays,
                        // the device vibrates, and the jerrycan image is swapped for the puddle,
                        // which turns on tilt control.
                        standGroup.addAction(Actions.sequence(
                                Actions.moveTo(0, 0, 0.4f, Interpolation.pow4In),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioManager.instance().play("sfx/levels/boom_kick.mp3");
                                        VibrateManager.instance().vibrate();
                                        oilJerrycanImg.hide();
                                        oilPuddle.show(0.2f);
                                    }
                                })
                        ));
                    } else {
                        AudioManager.instance().playError();
                    }

                }
            }
        });

        // Button
        isButtonOn = false;
        regionButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Refusing the touch when either rope is missing means no touchUp follows and
                // isButtonOn stays false.
                if (ropeLeftImg.isVisible() && ropeRightImg.isVisible()) {
                    AudioManager.instance().playClick();
                    isButtonOn = true;
                    return super.touchDown(event, x, y, pointer, button);
                }
                return false;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.instance().playClick();
                // Releasing stops the lift in act, and the group keeps the height it reached.
                isButtonOn = false;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Oil
        oilPuddle.hide();
        oilJerrycanImg.hide();
        // Hidden until the handsaw is taken, so it cannot be clicked before then.
        regionOil.setVisible(false);
        regionOil.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInventory().isActiveEntityEquals(oilJerrycan)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    regionOil.remove();
                    oilJerrycanImg.show(0.2f);
                }
            }
        });

        accelerometerListener = new AccelerometerListener(true, false, false) {
            @Override
            protected void x(float value) {
                // Readings within 5 either way are ignored. Beyond that the stand moves by half
                // the reading per call; a steady 8 moves it 4 units, so from 95 it needs 46 calls
                // to pass 275.
                if (oilPuddle.isVisible() && Math.abs(value) > 5) {
                    float targetX = stand.getX() + 0.5f * value;
                    // The stand is a child of standGroup, which sits at (0, 0) after the fall, so
                    // these x values match scene coordinates.
                    stand.setX(MathUtils.clamp(targetX, 95, standFinishX+25));

                    // Passing the finish detaches the listener, so the stand stops moving and the
                    // success sound plays only once.
                    if (stand.getX() > standFinishX) {
                        accelerometerListener.remove();
                        AudioManager.instance().playExcellent();
                    }
                }
            }
        };
        addActor(accelerometerListener);

        entry.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The entry checks for success only after the stand has passed the finish, and not
                // again once solved.
                if (!isSuccess() && stand.getX() > standFinishX) {
                    checkSuccess();
                }
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // While the button is held the group rises 30 units per second up to y 130; at y 120 with
        // delta 0.5 the target of 135 is capped to 130.
        if (isButtonOn && standGroup.getY() < 130) {
            float targetY = Math.min(standGroup.getY() +(30 * delta), 130);
            standGroup.setY(targetY);
        }
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        // If the listener was already detached when the stand passed the finish, remove has no
        // parent to leave and does nothing.
        accelerometerListener.remove();
        standGroup.setTouchable(Touchable.disabled);
        entry.open();
    }

}
