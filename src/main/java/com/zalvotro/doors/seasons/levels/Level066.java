/*
 * Builds an owl-and-lock code puzzle. A mouse peeks in from the corners on a loop. Clicking it
 * stops its animation, and the owl's click region, bound to the mouse, starts an endless sequence
 * of hoots that plays the shared password: one hoot per unit of each digit, with a gap between
 * digits. The lock counts taps, grouping taps less than 0.7 s apart into one digit and comparing
 * each group with the same password array. When the last group matches, it calls checkSuccess, and
 * onSuccess fades the lock, shrinks the owl and opens the door after 1 s.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.InventoryListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.util.Arrays;

public class Level066 extends GameScene {

    private Entry entry;
    private Mouse mouse;
    private Lock lock;
    private Owl owl;
    /**
     * Shared by Owl, which plays it as hoots, and Lock, which checks taps against it; both read it
     * only in response to input.
     */
    private int[] password;

    public Level066() {
        super();
        levelNumber = 66;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/owl.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/mouse.mp3");
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    public void create() {
        super.create();

        final Background background = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108, 115, 242, 115);

        // The mouse must exist before the owl, because Owl's constructor passes the mouse field to
        // its InventoryListener and would pass null otherwise.
        mouse = new Mouse();
        owl = new Owl();
        lock = new Lock();
        lock.setPosition(210, 180);

        addActor(background);
        addActor(entry);
        addActor(mouse);
        addActor(owl);
        addActor(lock);

        // Assigning it after the Lock and Owl are built is enough, since their constructors do not
        // read it.
        password = new int[]{2, 3, 4, 2};

        // Each 2 s loop moves by a net (2, 1) and then a net (-2, -1), so the owl bobs around a
        // fixed spot without drifting.
        owl.addAction(Actions.forever(Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(5, -1, 1, Interpolation.sine),
                        Actions.moveBy(-3, 2, 1, Interpolation.sine)
                ),
                Actions.parallel(
                        Actions.moveBy(-1, 3, 1, Interpolation.sine),
                        Actions.moveBy(-1, -4, 1, Interpolation.sine)
                ))));
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // Touch is disabled so further taps or owl clicks cannot restart counting or hooting
        // during the closing animation.
        lock.setTouchable(Touchable.disabled);
        owl.setTouchable(Touchable.disabled);
        lock.addAction(Actions.sequence(Actions.alpha(0, 1, Interpolation.sineIn), Actions.hide()));
        // The shrink uses the origin (480, 540) set in Owl, so the owl contracts toward that
        // point.
        owl.addAction(Actions.scaleTo(0.4f, 0.4f, 1, Interpolation.swing));

        // The 1 s delay matches the lock's 1 s fade, so the door opens once the lock has vanished.
        addAction(Actions.delay(1, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    private class Mouse extends Entity {

        private MouseData[] mouseData;

        private Mouse() {
            super(Level066.this.levelNumber, "mouse.png");

            setOriginToCenter();

            // Inserted at index 0, so it runs before any listener already on the entity.
            insertListener(0, new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clearing all actions ends the endless peeking loop for good; resetting scale
                    // undoes the -1 mirror of the right-side entries, and rotation returns to 0.
                    getActions().clear();
                    setScale(1);
                    setRotation(0);
                }
            });

            // The mouse stays hidden between peeks, and each peek shows it only for its duration.
            hide();

            //start and end positions
            mouseData = new MouseData[]{
                    new MouseData(new Vector2(-20, -120), new Vector2(-20, -50), 0, -30, 1),
                    new MouseData(new Vector2(-85, 500), new Vector2(-40, 480), 0, -50, 1),
                    new MouseData(new Vector2(400, 400), new Vector2(360, 470), 0, 20, -1),
                    new MouseData(new Vector2(450, -120), new Vector2(430, -70), 0, 20, -1),
            };

            // After a 1 s start delay, the loop peeks from entries 0, 2, 3, 1, 3, 2. Each peek
            // takes 1 s and the delays add 2.7 s, so one cycle lasts 8.7 s.
            addAction(Actions.delay(1, Actions.forever(Actions.sequence(
                    createMouseAction(mouseData[0].startPos, mouseData[0].endPos, mouseData[0].startRotate, mouseData[0].endRotate, mouseData[0].scaleX),
                    Actions.delay(0.4f),

                    createMouseAction(mouseData[2].startPos, mouseData[2].endPos, mouseData[2].startRotate, mouseData[2].endRotate, mouseData[2].scaleX),
                    Actions.delay(0.3f),
                    createMouseAction(mouseData[3].startPos, mouseData[3].endPos, mouseData[3].startRotate, mouseData[3].endRotate, mouseData[3].scaleX),
                    Actions.delay(0.55f),

                    createMouseAction(mouseData[1].startPos, mouseData[1].endPos, mouseData[1].startRotate, mouseData[1].endRotate, mouseData[1].scaleX),
                    Actions.delay(0.6f),

                    createMouseAction(mouseData[3].startPos, mouseData[3].endPos, mouseData[3].startRotate, mouseData[3].endRotate, mouseData[3].scaleX),
                    Actions.delay(0.55f),
                    createMouseAction(mouseData[2].startPos, mouseData[2].endPos, mouseData[2].startRotate, mouseData[2].endRotate, mouseData[2].scaleX),
                    Actions.delay(0.3f)
            ))));
        }

        /**
         * Builds one 1 s peek: jump to the start with the given rotation and horizontal scale,
         * swing to the end over 0.5 s, ease back over 0.5 s, then hide.
         */
        private Action createMouseAction(Vector2 startPos, Vector2 endPos, float startRotate, float endRotate, float scaleX) {
            return Actions.sequence(
                    Actions.parallel(Actions.show(), Actions.moveTo(startPos.x, startPos.y), Actions.rotateTo(startRotate), Actions.scaleTo(scaleX, 1)),
                    Actions.parallel(Actions.moveTo(endPos.x, endPos.y, 0.5f, Interpolation.swingOut), Actions.rotateTo(endRotate, 0.5f, Interpolation.swingOut), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Actions.run completes immediately inside the parallel, so the squeak
                            // sounds at the start of the outward swing.
                            AudioManager.instance().play("sfx/levels/mouse.mp3");
                        }
                    })),
                    Actions.parallel(Actions.moveTo(startPos.x, startPos.y, 0.5f, Interpolation.sineIn), Actions.rotateTo(startRotate, 0.5f, Interpolation.sineIn)),
                    Actions.hide()
            );
        }

        /**
         * Holds the start and end position and rotation of one peek; scaleX -1 mirrors the sprite
         * about its centered origin for entries 2 and 3.
         */
        private class MouseData {
            public Vector2 startPos, endPos;
            public float startRotate, endRotate;
            public float scaleX;

            private MouseData(Vector2 startPos, Vector2 endPos, float startRotate, float endRotate, float scaleX) {
                this.startPos = startPos;
                this.endPos = endPos;
                this.startRotate = startRotate;
                this.endRotate = endRotate;
                this.scaleX = scaleX;
            }
        }
    }

    private class Owl extends Group {

        private Sprite owlSprite, whoSprite;
        private Region clickRegion;

        private Owl() {
            owlSprite = new Sprite(levelNumber, "owl.png");
            owlSprite.setPosition(68, 152);
            whoSprite = new Sprite(levelNumber, "owl_who.png");
            // The owl reacts to clicks only through this invisible region.
            clickRegion = new Region(200, 435, 150, 150);

            addActor(owlSprite);
            addActor(whoSprite);
            addActor(clickRegion);

            // With both sprites untouchable, only clickRegion receives the owl's input.
            owlSprite.touchableOff();
            whoSprite.touchableOff();

            whoSprite.setOriginToCenter();
            whoSprite.hide();

            // This origin is used only by the shrink in onSuccess.
            setOrigin(480, 540);

            // The region is bound to the mouse entity, and its action starts the password
            // playback.
            clickRegion.addListener(new InventoryListener(mouse) {
                @Override
                protected void onAction() {
                    LogManager.instance().log("clickRegion");
                    playPassword();
                }
            });
        }

        /**
         * Builds one pass of the password as hoot runs and delays, then repeats it forever on the
         * owl group.
         */
        private void playPassword() {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    who();
                }
            };

            // one "who" per unit of each password digit, with a pause between digits
            SequenceAction sa = new SequenceAction();
            // For {2, 3, 4, 2}, that makes 11 hoots at 0.5 s each, plus four 0.5 s digit gaps and
            // a final 2 s pause, so each pass lasts 9.5 s.
            for (int i = 0; i < password.length; i++) {
                for (int j = 0; j < password[i]; j++) {
                    sa.addAction(Actions.run(r));
                    sa.addAction(Actions.delay(0.5f));
                }
                sa.addAction(Actions.delay(0.5f));
            }
            sa.addAction(Actions.delay(2));

            RepeatAction ra = Actions.forever(sa);
            addAction(ra);

            LogManager.instance().log("who");
        }

        /**
         * Hoots come every 0.5 s but the animation runs 0.6 s, so clearing first restarts the
         * bubble instead of stacking two moves.
         */
        public void who() {
            whoSprite.clearActions();
            whoSprite.setPosition(130, 450);
            whoSprite.show();
            whoSprite.setAlpha(0);
            whoSprite.setScale(0);
            // The bubble grows over 0.3 s while flying to (-50, 530) over 0.6 s; alpha rises,
            // holds and falls in 0.2 s steps, totaling 0.6 s, and then it hides.
            whoSprite.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut),
                            Actions.moveTo(-50, 530, 0.6f, Interpolation.sineIn),
                            Actions.sequence(Actions.alpha(1, 0.2f, Interpolation.sineIn), Actions.delay(0.2f), Actions.alpha(0, 0.2f, Interpolation.sineIn))),
                    Actions.hide()));

            AudioManager.instance().play("sfx/levels/owl.mp3");
        }
    }

    private class Lock extends Group {

        private Sprite lock0, lock1;
        /**
         * index is the digit being entered; solution holds the tap count for each digit so far.
         */
        private int index;
        private int[] solution;

        private Lock() {
            lock0 = new Sprite(levelNumber, "lock_0.png");
            lock1 = new Sprite(levelNumber, "lock_1.png");

            lock0.setPosition(0, 0);
            lock1.setPosition(0, 37);

            addActor(lock0);
            addActor(lock1);
            // Bounds span from lock0's bottom to lock1's top at y 37 plus its height, so the
            // group's own area covers both sprites.
            setSize(lock0.getWidth(), lock1.getY() + lock1.getHeight());

            lock1.hide();

            // solution has four slots, the same as the password length; reset zeroes them and sets
            // index back to 0.
            solution = new int[4];
            reset();

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                    lock0.hide();
                    lock1.show();
                    press();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Releasing restores the idle sprite.
                    lock0.show();
                    lock1.hide();
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        /**
         * Counts one tap. With password {2, 3, 4, 2}: two quick taps give solution[0] = 2; after a
         * pause over 0.7 s, the next tap finds 2 == 2, moves index to 1 and counts 1 there. A
         * quick extra tap past the target resets instead.
         */
        void press() {
            // a running delay action means the tap belongs to the current digit
            if (getActions().size == 0) {
                // After a pause, a matching count moves to the next digit, and any other count
                // restarts from digit 0. The very first tap finds 0 != 2, so its reset changes
                // nothing.
                if (solution[index] != password[index]) {
                    reset();
                } else {
                    index++;
                }
            } else {
                // Within the 0.7 s window the pending delay is dropped. A tap beyond the target
                // count resets, and the line below then counts it as the first tap of a new
                // attempt.
                clearActions();
                if (solution[index] >= password[index]) {
                    reset();
                }
            }

            solution[index]++;
            // This delay is the only action normally on the group, so its presence tells the next
            // press whether it came within 0.7 s.
            addAction(Actions.delay(0.7f));

            LogManager.instance().log(Arrays.toString(solution));
            // Success is checked on the tap that completes the last digit, without waiting for the
            // pause.
            if (index == password.length - 1 && solution[index] == password[index]) checkSuccess();
        }

        void reset() {
            index = 0;
            for (int i = 0; i < solution.length; i++) {
                solution[i] = 0;
            }
        }
    }
}
