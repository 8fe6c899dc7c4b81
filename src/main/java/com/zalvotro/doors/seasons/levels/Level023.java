/*
 * Runs a nutcracker puzzle. Pulling the toy down to its lower stop and releasing it toggles a
 * light, and with the light on, the jaw area reacts to clicks according to the active inventory
 * item. The chain is: take the pliers from their hiding spot, clamp the nut between the jaws, use
 * the pliers to pry the jaws open, click the opened jaws to push the key to the inventory, and use
 * the key on the lock. The lock falls away and calls checkSuccess, and onSuccess opens the entry.
 * Three flags shared by the listeners hold the light state, whether the first-light sound has
 * played, and whether the jaws are pried open.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level023 extends GameScene
{
    private Sprite jawBg;
    private Sprite jawUp;
    private Sprite jawDown;
    private Sprite nutcrackerLight;
    /**
     * The light image sits under this dark one; switching the light only fades this sprite's
     * alpha.
     */
    private Sprite nutcrackerDark;
    private Sprite toy;
    private Sprite pliersHidden;
    private Sprite lock;

    private Entity key;
    private Entity nuts;
    private Entity pliers;
    private Sprite nutsSprite;
    private Entry entry;

    /**
     * Shared by the toy and jaw listeners; the jaws ignore every touch while this is false.
     */
    private boolean isLightOn;
    /**
     * Limits the reward sound to the first time the light comes on.
     */
    private boolean isFirstLightTurnOn;
    /**
     * Set 0.5 s after the pliers pry the jaws, once that motion ends; a click in that state
     * releases the key.
     */
    private boolean isJawOpened;

    public Level023()
    {
        levelNumber = 23;
        // These sounds are played later by these exact paths in the jaw listener, so the strings
        // must match.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/whip_crack.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/pliers_1.mp3");
    }

    @Override
    public void create()
    {
        super.create();

        Background background = new Background(levelNumber);

        entry = new Entry(levelNumber);
        entry.setPosition(132, 120, 247, 120);

        jawBg = new Sprite(levelNumber, "jaw_bg.png");
        jawBg.setPosition(53, 98);

        jawUp = new Sprite(levelNumber, "jaw_up.png");
        jawUp.setPosition(55, 165);
        jawDown = new Sprite(levelNumber, "jaw_down.png");
        jawDown.setPosition(56, 78);

        nutcrackerDark = new Sprite(levelNumber, "nutcracker_dark.png");
        nutcrackerDark.setPosition(0, 0);
        nutcrackerLight = new Sprite(levelNumber, "nutcracker_light.png");
        nutcrackerLight.setPosition(0, 0);

        toy = new Sprite(levelNumber, "toy.png");
        toy.setPosition(222, 487);

        pliersHidden = new Sprite(levelNumber, "pliers_hidden.png");
        pliersHidden.setPosition(351, 493);

        nutsSprite = new Sprite(levelNumber, "nut.png");
        nutsSprite.setPosition(19, 117);
        lock = new Sprite(levelNumber, "lock.png");
        lock.setPosition(227, 241);

        key = new Entity(levelNumber, "key.png");
        key.setPosition(52, 106);
        nuts = new Entity(levelNumber, "nut.png");
        nuts.setPosition(434, 87);
        pliers = new Entity(levelNumber, "pliers.png");
        pliers.setPosition(351, 493);

        // Add order sets draw order: the key lies under the nut sprite, the nut under both jaws,
        // and the dark nutcracker is drawn over the light one.
        addActor(background);
        addActor(entry);
        addActor(jawBg);
        addActor(key);
        addActor(nutsSprite);
        addActor(jawDown);
        addActor(jawUp);
        addActor(nutcrackerLight);
        addActor(nutcrackerDark);
        addActor(pliersHidden);
        addActor(toy);
        addActor(nuts);
        addActor(pliers);
        addActor(lock);

        isLightOn = false;
        isFirstLightTurnOn = true;
        isJawOpened = false;

        toy.setTouchRegionSize(100, -1);
        DragListener dragListener = new DragListener()
        {
            // The toy starts at maxY 487 and can be pulled down to 450; minY must stay below the
            // starting height set above.
            float minY = 450;
            float maxY = 487;
            private boolean isClicked;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Touches are refused while the spring-back action is still running.
                return ((toy.getActions().size > 0) ? false : super.touchDown(event, x, y, pointer, button));
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer)
            {
                isClicked = false;
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer)
            {
                // The toy follows the finger until it reaches 450; after that, the next drag event
                // plays one click and marks the pull as complete.
                if (toy.getY() > minY)
                {
                    // Example: with the toy at 487 and the finger 50 below the touch point, the
                    // target of 437 is clamped to 450.
                    float targetY = MathUtils.clamp(toy.getY() + (y - getTouchDownY()), minY, maxY);
                    toy.setY(targetY);
                }
                else if (!isClicked)
                {
                    AudioManager.instance().playClick();
                    isClicked = true;
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer)
            {
                // Only a full pull toggles the light. In every case the toy springs back to 487 in
                // 0.3 s, and that action blocks new touches until it ends.
                if (isClicked)
                {
                    AudioManager.instance().playClick();
                    if (!isLightOn) lightOn();
                    else lightOff();
                }
                toy.addAction(Actions.moveTo(toy.getX(), maxY, 0.3f, Interpolation.swingOut));
            }
        };
        // A 1-pixel tap square makes almost any movement start a drag, so dragStart resets
        // isClicked on nearly every pull.
        dragListener.setTapSquareSize(1f);
        toy.addListener(dragListener);

        // The usable pliers start invisible at the same spot as their hidden image; clicking the
        // hidden image swaps the two and pushes the pliers into the inventory.
        pliers.setVisible(false);
        pliersHidden.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                pliersHidden.hide();
                pliers.show();
                getInventory().push(pliers);
            }
        });



        // These sprites overlap the jaw area and are made untouchable so they do not take touches
        // meant for jawBg.
        key.setTouchable(Touchable.disabled);
        jawUp.setTouchable(Touchable.disabled);
        jawDown.setTouchable(Touchable.disabled);
        nutcrackerDark.setTouchable(Touchable.disabled);
        nutcrackerLight.setTouchable(Touchable.disabled);
        // The nut sprite's visibility marks whether a nut is clamped; it starts hidden.
        nutsSprite.hide();
        nutsSprite.setTouchable(Touchable.disabled);

        jawBg.setTouchRegionSize(100, 100);
        jawBg.addListener(new ClickListener()
        {
            // Captured when the listener is built, after the sprites were placed: the upper jaw
            // travels between 165 and 140, and the lower jaw between 78 and 103.
            float jawUpMaxY = jawUp.getY();
            float jawUpMinY = jawUpMaxY - 25f;
            float jawDownMinY = jawDown.getY();
            float jawDownMaxY = jawDownMinY + 25f;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning false means ClickListener does not track this press and touchUp is not
                // called, so only a path returning true gets the reopening in touchUp.
                boolean isDefaultAction = false;
                // Если свет выключен - игнорим нажатие!
                if (!isLightOn
                    // Если активна анимация - заново нажать не получится!
                    || (jawUp.getActions().size > 0) || (jawDown.getActions().size > 0)) return false;

                // 1 этап, ореха в щелкунчике нет.
                if (!nutsSprite.isVisible())
                {
                    AudioManager.instance().play("sfx/levels/whip_crack.mp3");
                    VibrateManager.instance().vibrate();

                    // 1.1 этап, щелкунчик зажимает орех из инвентаря.
                    if (getInventory().isActiveEntityEquals(nuts))
                    {
                        getInventory().removeActiveEntity();
                        nutsSprite.show();
                        // With a nut clamped, each jaw stops 10 short of closing, the upper at 150
                        // and the lower at 93, leaving the gap for the nut; since false is
                        // returned, the jaws stay there.
                        jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpMinY + 10, 0.1f, Interpolation.sineIn));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownMaxY - 10, 0.1f, Interpolation.sineIn));
                    }
                    // 1.2 этап, щелкунчик щёлкает вхолостую.
                    else
                    {
                        jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpMinY, 0.1f, Interpolation.sineIn));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownMaxY, 0.1f, Interpolation.sineIn));
                        // Only this idle snap lets ClickListener track the press, so on release
                        // touchUp opens the jaws again.
                        isDefaultAction = super.touchDown(event, x, y, pointer, button);
                    }
                }
                // 2 этап, орех зажат в щелкунчике.
                else
                {
                    // 2.1, плоскогубцы из инвентаря раскрывают челюсти.
                    if (getInventory().isActiveEntityEquals(pliers))
                    {
                        getInventory().removeActiveEntity();
                        AudioManager.instance().play("sfx/levels/pliers_1.mp3");

                        jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpMaxY, 0.5f, Interpolation.sineIn));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownMinY, 0.5f, Interpolation.sineIn));
                        // The pliers open the jaws fully over 0.5 s, and the nut drops 20 pixels
                        // with them.
                        nutsSprite.addAction(Actions.moveBy(0, -20, 0.5f, Interpolation.sineIn));
                        // The delayed action on key serves only as a timer; until it fires, the
                        // running jaw actions make touchDown ignore clicks.
                        key.addAction(Actions.delay(0.5f, Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                isJawOpened = true;
                            }
                        })));
                    }
                    // 2.2, клик по раскрытому щелкунчику отдаёт ключ в инвентарь.
                    else if (isJawOpened)
                    {
                        AudioManager.instance().play("sfx/levels/whip_crack.mp3");
                        VibrateManager.instance().vibrate();
                        // The key goes to the inventory, and the jaws snap back to the clamped
                        // positions with the nut raised the same 20 pixels, matching stage 1.1.
                        getInventory().push(key);

                        jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpMinY + 10, 0.1f, Interpolation.sineIn));
                        jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownMaxY - 10, 0.1f, Interpolation.sineIn));
                        nutsSprite.addAction(Actions.moveBy(0, 20, 0.1f, Interpolation.sineIn));
                        isJawOpened = false;
                    }
                }

                return isDefaultAction;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Reached only after the idle snap; reopens both jaws in 0.2 s.
                jawUp.addAction(Actions.moveTo(jawUp.getX(), jawUpMaxY, 0.2f, Interpolation.sineIn));
                jawDown.addAction(Actions.moveTo(jawDown.getX(), jawDownMinY, 0.2f, Interpolation.sineIn));
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
            }
        });

        // Замок:
        lock.setTouchRegionSize(100, 100);
        lock.setOriginToCenter();
        lock.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (getInventory().isActiveEntityEquals(key))
                {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    // Disabling touch stops a second click from replaying the fall.
                    lock.setTouchable(Touchable.disabled);
                    // The lock drops to y 30 while turning -60 degrees over 0.3 s; success is
                    // checked only after that motion ends.
                    lock.addAction(Actions.sequence(
                        Actions.parallel(Actions.moveTo(lock.getX(), 30, 0.3f, Interpolation.pow3In), Actions.rotateTo(-60, 0.3f, Interpolation.pow3In)),
                        Actions.run(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                AudioManager.instance().playBreak();
                                VibrateManager.instance().vibrate();
                                checkSuccess();
                            }
                        })
                    ));
                }
            }
        });
    }

    private void lightOn()
    {
        isLightOn = true;
        // Fading the dark overlay to transparent reveals the lit image beneath over 0.5 s;
        // lightOff fades it back in over 0.3 s.
        nutcrackerDark.addAction(Actions.alpha(0f, 0.5f, Interpolation.sineOut));
        if (isFirstLightTurnOn)
        {
            AudioManager.instance().playExcellent();
            isFirstLightTurnOn = false;
        }
    }

    private void lightOff()
    {
        isLightOn = false;
        nutcrackerDark.addAction(Actions.alpha(1f, 0.3f, Interpolation.sineIn));
    }

    @Override
    protected boolean checkRequirement()
    {
        return true;
    }

    @Override
    protected void onSuccess()
    {
        entry.open();
    }
}
