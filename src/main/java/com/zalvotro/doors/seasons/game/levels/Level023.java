/*
 * Builds a nutcracker puzzle that ends when a key taken from between the jaws is used on the lock.
 * Dragging the toy down to a threshold and releasing it toggles lightOn; clicking the hidden
 * pliers sets hasPliers and adds the pliers to the inventory. With the light on, pressing the jaws
 * snaps them; a selected nut is placed between them, then selected pliers reopen them and set
 * pliersHeld, and the next press adds the key to the inventory. Using the selected key on the lock
 * plays its animation and then completes the level.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.game.engine.core.logic.assets.AssetType;
import com.game.engine.core.logic.scenes.levels.BaseLevel;
import com.game.engine.core.logic.services.DeviceServices;
import com.game.engine.core.logic.services.SoundManager;
import com.game.engine.core.view.actors.Background;
import com.game.engine.core.view.actors.Background2;
import com.game.engine.core.view.actors.Item;
import com.game.engine.core.view.actors.Sprite;

public class Level023 extends BaseLevel {
    public Background2 backdrop;
    public Sprite darkNutcracker;
    public Sprite lightNutcracker;
    public Sprite jawBackground;
    public Sprite jawUpper;
    public Sprite jawLower;
    public Sprite lockSprite;
    public Sprite toySprite;
    public Sprite hiddenPliers;
    public Sprite nutSprite;
    public Item keySprite;
    public Item nutItem;
    public Item pliersItem;

    /**
     * lightOn gates the jaw listener; hasPliers only decides whether turnOnLight plays the success
     * sound; pliersHeld is the step between placing the pliers and taking the key.
     */
    public boolean lightOn;
    public boolean hasPliers;
    public boolean pliersHeld;

    public Level023 () {
        levelNumber = 23;
        // Registered here because the jaw listener plays both sounds by path.
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/whip_crack.mp3");
        Sprite.registerAsset(AssetType.SOUND, "sfx/levels/pliers_1.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background bg = new Background(levelNumber);

        backdrop = new Background2(levelNumber);
        backdrop.d(132f, 120f, 247f, 120f);

        jawBackground = new Sprite(levelNumber, "jaw_bg.png");
        jawBackground.d(53f, 98f);

        jawUpper = new Sprite(levelNumber, "jaw_up.png");
        jawUpper.d(55f, 165f);

        jawLower = new Sprite(levelNumber, "jaw_down.png");
        jawLower.d(56f, 78f);

        darkNutcracker = new Sprite(levelNumber, "nutcracker_dark.png");
        darkNutcracker.d(0f, 0f);

        lightNutcracker = new Sprite(levelNumber, "nutcracker_light.png");
        lightNutcracker.d(0f, 0f);

        toySprite = new Sprite(levelNumber, "toy.png");
        toySprite.d(222f, 487f);

        hiddenPliers = new Sprite(levelNumber, "pliers_hidden.png");
        hiddenPliers.d(351f, 493f);

        nutSprite = new Sprite(levelNumber, "nut.png");
        nutSprite.d(19f, 117f);

        lockSprite = new Sprite(levelNumber, "lock.png");
        lockSprite.d(227f, 241f);

        keySprite = new Item(levelNumber, "key.png");
        keySprite.d(52f, 106f);

        nutItem = new Item(levelNumber, "nut.png");
        nutItem.d(434f, 87f);

        pliersItem = new Item(levelNumber, "pliers.png");
        pliersItem.d(351f, 493f);

        b(bg);
        b(backdrop);
        b(jawBackground);

        b(keySprite);
        b(nutSprite);
        b(jawLower);
        b(jawUpper);
        b(lightNutcracker);
        b(darkNutcracker);
        b(hiddenPliers);
        b(toySprite);
        b(nutItem);
        b(pliersItem);
        b(lockSprite);

        lightOn = false;
        hasPliers = false;
        pliersHeld = false;

        // Configure level elements
        toySprite.h(100f, -1f);
        DragListener toyDragListener = new DragListener() {
            // restPosition matches the 487 passed to toySprite.d above; pullStart is 37 below it,
            // and reaching it marks a pull.
            public float pullStart = 450f;
            public float restPosition = 487f;

            // Records that the toy reached pullStart during the current drag; release reads it to
            // toggle the light.
            public boolean pulled;

            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                // Touch-down is refused while toySprite.m().b is above zero; otherwise a click
                // plays.
                if (toySprite.m().b > 0) return false;
                SoundManager.getInstance().playClick();
                return super.a(event, x, y, pointer, button);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer) {
                // While F() is above pullStart the toy follows the pointer offset y - f(), passed
                // through MathUtils.a with pullStart and restPosition. Once it is at or below
                // pullStart, the first move plays a click and sets pulled, so the sound plays once
                // per pull.
                if (toySprite.F() > pullStart) {
                    float finalY = MathUtils.a((toySprite.F() + (y - f())), pullStart, restPosition);
                    toySprite.k(finalY);
                } else if (!pulled) {
                    SoundManager.getInstance().playClick();
                    pulled = true;
                }
            }

            @Override
            public void d(InputEvent event, float x, float y, int pointer) {
                // pulled is reset in d so each drag starts unpulled.
                pulled = false;
            }

            @Override
            public void e(InputEvent event, float x, float y, int pointer) {
                // Only a drag that reached pullStart toggles the light; every release sends the
                // toy back to restPosition over 0.3 s.
                if (pulled) {
                    if (!lightOn) {
                        turnOnLight();
                    } else {
                        turnOffLight();
                    }
                }
                toySprite.a(Actions.b(
                        toySprite.E(), restPosition, 0.3f, Interpolation.O
                ));
            }
        };
        toyDragListener.a(1f);
        toySprite.b(toyDragListener);

        pliersItem.b(false);
        hiddenPliers.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                hiddenPliers.T();
                // hasPliers changes only the sound in turnOnLight; the jaws need the pliers
                // selected from the inventory.
                hasPliers = true;
                pliersItem.V();
                getInventory().add(pliersItem);
            }
        });

        keySprite.a(Touchable.disabled);
        jawUpper.a(Touchable.disabled);
        jawLower.a(Touchable.disabled);
        darkNutcracker.a(Touchable.disabled);
        lightNutcracker.a(Touchable.disabled);
        nutSprite.T();
        nutSprite.a(Touchable.disabled);

        jawBackground.h(100f, 100f);
        jawBackground.b(new ClickListener() {
            // The open values capture the jaws' F() values at this point in create; the closed
            // values move each jaw 25 toward the other, upper minus 25 and lower plus 25.
            public float openUpper = jawUpper.F();
            public float closedUpper = openUpper - 25f;
            public float openLower = jawLower.F();
            public float closedLower = openLower + 25f;
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                // Presses do nothing in the dark, or while either jaw's m().b is above zero.
                if (!lightOn) return false;
                if (jawUpper.m().b > 0 || jawLower.m().b > 0) return false;
                // While nutSprite.J() is false, every press snaps the jaws with sound and
                // vibration.
                if (!nutSprite.J()) {
                    SoundManager.getInstance().play("sfx/levels/whip_crack.mp3");
                    DeviceServices.getInstance().vibrate();
                    // The selected nut is consumed and shown, and the jaws stop 10 short of
                    // closed, travelling 15 each, so they rest on the nut. This returns false
                    // rather than the super result used below.
                    if (getInventory().isSelected(nutItem)) { // Put the nut between the jaws
                        getInventory().removeSelected();
                        nutSprite.V();
                        jawUpper.a(Actions.b(jawUpper.E(), closedUpper + 10f, 0.1f, Interpolation.y));
                        jawLower.a(Actions.b(jawLower.E(), closedLower - 10f, 0.1f, Interpolation.y));
                        return false;
                    }
                    jawUpper.a(Actions.b(jawUpper.E(), closedUpper, 0.1f, Interpolation.y));
                    jawLower.a(Actions.b(jawLower.E(), closedLower, 0.1f, Interpolation.y));
                    // An empty snap returns the super result, and b then reopens the jaws over 0.2
                    // s.
                    return super.a(event, x, y, pointer, button);
                }
                // Hook pliers on nutcracker:
                if (getInventory().isSelected(pliersItem)) { // Place pliers
                    getInventory().removeSelected();

                    SoundManager.getInstance().play("sfx/levels/pliers_1.mp3");
                    jawUpper.a(Actions.b(jawUpper.E(), openUpper, 0.5f, Interpolation.y));
                    jawLower.a(Actions.b(jawLower.E(), openLower, 0.5f, Interpolation.y));
                    nutSprite.a(Actions.a(0f, -20f, 0.5f, Interpolation.y));

                    keySprite.a(Actions.a(0.5f, Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            pliersHeld = true;
                        }
                    })));
                } else {
                    // A press with pliersHeld adds keySprite to the inventory, snaps the jaws back
                    // onto the nut and moves the nut by +20, undoing the -20. Clearing pliersHeld
                    // stops the key from being added again.
                    if (pliersHeld) { // Take the key
                        SoundManager.getInstance().play("sfx/levels/whip_crack.mp3");
                        DeviceServices.getInstance().vibrate();

                        getInventory().add(keySprite);
                        jawUpper.a(Actions.b(jawUpper.E(), closedUpper + 10f, 0.1f, Interpolation.y));
                        jawLower.a(Actions.b(jawLower.E(), closedLower - 10f, 0.1f, Interpolation.y));
                        nutSprite.a(Actions.a(0f, 20f, 0.1f, Interpolation.y));
                        pliersHeld = false;
                    }
                }

                return false;
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                // Release reopens both jaws to the values captured when the listener was built.
                jawUpper.a(Actions.b(jawUpper.E(), openUpper, 0.2f, Interpolation.y));
                jawLower.a(Actions.b(jawLower.E(), openLower, 0.2f, Interpolation.y));
                super.b(event, x, y, pointer, button);
            }

            @Override
            public void b(InputEvent event, float x, float y) {
                super.b(event, x, y);
            }
        });

        lockSprite.h(100f, 100f);
        lockSprite.U();
        lockSprite.b(new ClickListener() {
            @Override
            public void b(InputEvent event, float x, float y) {
                // Only the selected key works: it is consumed and lock touch is disabled so this
                // cannot run twice. complete() is called in the Runnable that follows the lock's
                // animation, after the unlock sound.
                if (getInventory().isSelected(keySprite)) {
                    getInventory().removeSelected();
                    SoundManager.getInstance().playClick();
                    lockSprite.a(Touchable.disabled);
                    lockSprite.a(Actions.b(Actions.a(
                            Actions.b(lockSprite.E(), 30f, 0.3f, Interpolation.n),
                            Actions.c(-60f, 0.3f, Interpolation.n)
                    ), Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.getInstance().playUnlock();
                            DeviceServices.getInstance().vibrate();
                            Level023.this.complete();
                        }
                    })));
                }
            }
        });
    }

    @Override
    public void openDoor() {
        // The door opens at once, with no exit animation for the scene.
        backdrop.open();
    }

    public final void turnOffLight () {
        // lightOn drops at once, so the jaws stop responding before darkNutcracker's 0.3 s action
        // toward 1 finishes.
        lightOn = false;
        darkNutcracker.a(Actions.a(1f, 0.3f, Interpolation.y));
    }

    public final void turnOnLight () {
        lightOn = true;
        darkNutcracker.a(Actions.a(0f, 0.5f, Interpolation.z));

        // The success sound plays only if the pliers were already found.
        if (hasPliers) SoundManager.getInstance().playSuccess();
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
