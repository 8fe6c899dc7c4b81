/*
 * A rope-and-stand level driven by clicks with inventory items, a zone that is held to pull, and a
 * slider. Holding pullZone sets pulling, and act raises ropeGroup toward y 130 while it is set;
 * using the handsaw on ropeZone moves the anchor out of the group and sends ropeGroup back to the
 * origin. Picking up the handsaw enables oilZone, where the jerrycan is used, and the slider moves
 * the stand only while oilPuddle is attached. A background click completes the level once the
 * stand passes standLimit; isSolved just returns true.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.engine.framework.core.game.asset.AssetType;
import com.engine.framework.core.game.scene.level.BaseLevel;
import com.engine.framework.core.game.service.DeviceServices;
import com.engine.framework.core.game.service.SoundManager;
import com.engine.framework.core.ui.actor.Background;
import com.engine.framework.core.ui.actor.Background2;
import com.engine.framework.core.ui.actor.Button;
import com.engine.framework.core.ui.actor.InventoryItem;
import com.engine.framework.core.ui.actor.Slider;
import com.engine.framework.core.ui.actor.Sprite;

public class Level040 extends BaseLevel
{
    /**
     * Set only while pullZone is held with both ropes attached; act reads it every frame.
     */
    private boolean pulling;

    private Background2 background;

    private Sprite ropeLeftImg;
    private Sprite ropeRightImg;
    private Sprite anchor;
    private Sprite stand;
    private Sprite oilPuddle;

    private Sprite jerrycanImg;

    private Group ropeGroup;

    private InventoryItem handsaw;
    private InventoryItem jerrycan;
    private InventoryItem ropeLeft;
    private InventoryItem ropeRight;

    private Button ropeZone;
    private Button pullZone;
    private Button oilZone;

    private Slider slider;
    /**
     * The stand must pass this x before the slider stops and a background click completes the
     * level; the stand may go up to 25 beyond it.
     */
    private float standLimit = 275;

    public Level040()
    {
        levelId = 40;

        // Loaded at construction so the ropeZone callback can later play the sound by its path.
        Sprite.load(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
    }

    @Override
    public boolean isSolved()
    {
        return true;
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelId);

        this.background = new Background2(levelId);
        this.background.setBounds(134, 127, 239, 127);

        oilPuddle = new Sprite(levelId, "oil_puddle.png");
        oilPuddle.setPosition(90, 0);

        ropeLeftImg = new Sprite(levelId, "rope_left_img.png");
        ropeLeftImg.setPosition(157, 244);
        ropeRightImg = new Sprite(levelId, "rope_right_img.png");
        ropeRightImg.setPosition(228, 244);

        anchor = new Sprite(levelId, "anchor.png");
        anchor.setPosition(170, 447);

        stand = new Sprite(levelId, "stand.png");
        stand.setPosition(95, -6);

        jerrycanImg = new Sprite(levelId, "oil_jerrycan.png");
        jerrycanImg.setPosition(197, 20);

        handsaw = new InventoryItem(levelId, "handsaw.png", new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Picking up the handsaw is what enables oilZone, which starts disabled.
                oilZone.setEnabled(true);
                getInventory().add(handsaw);
            }
        });
        handsaw.setPosition(168, 32);

        jerrycan = new InventoryItem(levelId, "oil_jerrycan.png");
        jerrycan.setPosition(381, 11);

        ropeLeft = new InventoryItem(levelId, "rope_left.png");
        ropeLeft.setPosition(20, 0);

        ropeRight = new InventoryItem(levelId, "rope_right.png");
        ropeRight.setPosition(370, 60);

        ropeZone = new Button(150, 240, 200, 210);
        pullZone = new Button(350, 215, 80, 130);
        oilZone = new Button(80, 0, 300, 100);


        // Everything in this group moves together when act raises it or the handsaw's moveTo
        // lowers it.
        ropeGroup = new Group();

        ropeGroup.addActor(anchor);
        ropeGroup.addActor(ropeLeftImg);
        ropeGroup.addActor(ropeRightImg);
        ropeGroup.addActor(stand);
        ropeGroup.addActor(ropeZone);

        // Add order sets draw order and hit priority; pullZone goes last, so it takes touches
        // first where it overlaps other actors.
        addActor(background);
        addActor(this.background);
        addActor(oilPuddle);
        addActor(oilZone);
        addActor(handsaw);

        addActor(jerrycanImg);
        addActor(ropeGroup);

        addActor(ropeLeft);
        addActor(ropeRight);
        addActor(jerrycan);

        addActor(pullZone);

        ropeLeftImg.start();
        ropeRightImg.start();

        ropeZone.addListener(new ClickListener() {

            @Override
            public void clicked (InputEvent event, float x, float y) {


                // Only the first matching item is used, checked in the order left rope, right
                // rope, handsaw; each branch empties the inventory.
                if (getInventory().has(ropeLeft)) {

                    getInventory().clear();
                    SoundManager.getInstance().playClick();

                    ropeLeftImg.cut(0.2f);
                }


                else if (getInventory().has(ropeRight))
                {

                    getInventory().clear();
                    SoundManager.getInstance().playClick();

                    ropeRightImg.cut(0.2f);
                }


                else if (getInventory().has(handsaw))
                {
                    // If jerrycanImg is not attached, the handsaw only plays the wrong sound and
                    // stays in the inventory.
                    if (jerrycanImg.isAttached())
                    {
                        getInventory().clear();
                        SoundManager.getInstance().playClick();

                        // addActor moves the anchor out of ropeGroup; adding the group's current y
                        // keeps it at the same screen spot, e.g. with the group at 130 the
                        // anchor's y of 447 becomes 577. The group's x stays 0, so x needs no
                        // correction.
                        anchor.moveBy(0, ropeGroup.getY());
                        addActor(anchor);

                        ropeZone.stop();
                        pullZone.stop();

                        // Cleared so act stops raising the group while moveTo brings it back to 0.
                        pulling = false;

                        ropeLeftImg.swing(0.3f);
                        ropeRightImg.swing(0.3f);


                        // After the 0.4 s drop, the callback plays the preloaded sound, vibrates,
                        // and calls start and cut on the sprites.
                        ropeGroup.addAction(Actions.sequence(
                            Actions.moveTo(0, 0, 0.4f, Interpolation.s),
                            Actions.run(new Runnable() {
                                public void run() {

                                    SoundManager.getInstance().play("sfx/levels/boom_kick.mp3");
                                    DeviceServices.getInstance().vibrate();

                                    jerrycanImg.start();
                                    oilPuddle.cut(0.2f);
                                }})

                        ));
                    }
                    else
                    {
                        SoundManager.getInstance().playWrong();
                    }
                }
            }

        });

        pulling = false;

        pullZone.addListener(new ClickListener()
        {
            // Returning false while a rope is not attached refuses the touch, so touchUp never
            // fires and pulling stays false.
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

                if (ropeLeftImg.isAttached() && ropeRightImg.isAttached()) {
                    SoundManager.getInstance().playClick();
                    pulling = true;
                    return super.touchDown(event, x, y, pointer, button);
                } else {
                    return false;
                }
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClick();
                pulling = false;
                super.touchUp(event, x, y, pointer, button);
            }

        });


        oilPuddle.start();
        jerrycanImg.start();

        oilZone.setEnabled(false);

        oilZone.addListener(new ClickListener() {

            @Override
            public void clicked (InputEvent event, float x, float y) {

                if (getInventory().has(jerrycan))
                {
                    getInventory().clear();
                    SoundManager.getInstance().playClick();

                    // The jerrycan is used up here and oilZone is stopped after this one use.
                    oilZone.stop();

                    jerrycanImg.cut(0.2f);
                }

            }

        });

        slider = new Slider(true, false, false)
        {
            @Override
            public void onDrag(float delta)
            {
                // The stand only slides once the oil puddle is shown
                if (oilPuddle.isAttached() )
                {
                    // Drags of 5 or less are ignored; larger ones move the stand by half the
                    // delta, clamped to 95..300, e.g. at 270 a delta of 20 gives 280, which is
                    // past standLimit, so the slider stops.
                    if ( Math.abs(delta) > 5)
                    {
                        float newX = stand.getX();
                        newX += delta * 0.5f;
                        stand.setX( MathUtils.clamp(newX, 95, standLimit + 25));

                        if ( stand.getX() > standLimit )
                        {
                            slider.stop();
                            SoundManager.getInstance().playSlide();
                        }
                    }
                }
            }
        };

        addActor(slider);

        this.background.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Checks the stand's position rather than the slider, so the condition still holds
                // after the slider has stopped.
                if ( !isFinished() && stand.getX() > standLimit )
                    complete();
            }
        });
    }

    @Override
    public void dispose() {

        slider.stop();

        ropeGroup.setTouchable(Touchable.disabled);
        background.dispose();
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        // Raises the group 30 units per second and caps it at 130, e.g. at y 125 with delta 0.2
        // the step of 6 would reach 131, so y is set to 130.
        if (pulling && ropeGroup.getY() < 130) {
            float move = 30 * delta;
            if (ropeGroup.getY() + move > 130) {
                ropeGroup.setY( 130 );
            } else {
                ropeGroup.setY( ropeGroup.getY() + move );
            }
        }
    }

}
