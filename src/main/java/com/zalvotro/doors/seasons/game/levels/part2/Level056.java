/*
 * Builds a level with four windmills, each paired with a digit screen, plus a keypad. The level
 * counts as solved only when the keypad is correct and all four windmills are running. Windmill
 * holds the shared state (the running flag, its screen and its slide values) and the
 * activate/deactivate transitions, which spin or stop the fan, fade the button and switch the
 * paired WindmillScreen. The four subclasses differ only in what starts them: a tap toggle, the
 * key item, the fan item, or dragging a holder down. Each activation calls tryComplete, and
 * onComplete freezes the windmills and slides them away before the door opens.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import b1.g_2;
import b1.h_2;
import b1.n_2;

import app.assets2.AssetType;
import app.assets2.FontSize;

import audio.SoundManager;
import audio.UiStyles;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.KeypadButton;

import tween.ActorActionEffect;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level056 extends LevelBase {

    private Entrance door;

    private CodeKeypad codeLock;
    private KeypadButton lockView;

    private Entity keyItem;
    private Entity fanItem;
    /**
     * screens[i] belongs to windmills[i]; the pairing is made through the Windmill constructors in
     * resetCompleted.
     */
    private WindmillScreen[] screens;
    private Windmill[] windmills;

    public Level056() {
        super();

        this.levelId = 56;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/06/door2.jpg");

        hintManager.addAsset(AssetType.SOUND, "sfx/levels/pliers_1.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");

    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();

        // Touch is disabled first, so a tap or drag cannot stop a fan while the exit animation
        // runs.
        for (Windmill w : windmills)
            w.setTouchable(Touchable.disabled);

        // The outer pair (0 and 3) slides out first and the inner pair follows 0.2 s later. The
        // door opens 0.06 s after that, while the windmills are still moving. Each run action
        // executes when the level's sequence reaches it.
        addAction(sequence(
                run(new Runnable() {
                    @Override
                    public void run() {
                        windmills[0].slideOut();
                        windmills[3].slideOut();
                    }
                }),
                delay(0.2f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        windmills[1].slideOut();
                        windmills[2].slideOut();
                    }
                }),
                delay(0.06f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        door.open();
                    }
                })
        ));
    }

    @Override
    protected boolean checkSolved() {
        // The keypad is checked first, then every windmill. One stopped windmill, for example
        // Windmill4 after its holder is raised again, makes this false.
        if (!codeLock.isCorrect()) return false;

        for (Windmill w : windmills) {
            if (!w.isRunning()) return false;
        }

        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage background = new BackgroundImage("gfx/game/stages/06/bg.jpg");

        door = new Entrance(levelId, "gfx/game/stages/06/");
        door.layout(117f, 120f, 238f, 120f);

        codeLock = new CodeKeypad("3234", this);
        lockView = new KeypadButton(codeLock);
        lockView.setPosition(35f, 230f);

        keyItem = new Entity(levelId, "key.png");
        keyItem.setPosition(30f, 396f);
        keyItem.resizeTo(60f, 80f);
        fanItem = new Entity(levelId, "fan_blue.png");
        fanItem.setPosition(368f, 465f);
        fanItem.centerOrigin();
        fanItem.setRotation(-32f);


        // Left to right, the digits 3, 2, 3 and 4 spell the keypad code "3234". A screen lights
        // its digit only while its windmill runs, so the whole code is visible once every windmill
        // runs.
        screens = new WindmillScreen[] {
                new WindmillScreen(3, 100f, 455f),
                new WindmillScreen(2, 170f, 455f),
                new WindmillScreen(3, 240f, 455f),
                new WindmillScreen(4, 310f, 455f)
        };

        // Each windmill gets the screen at its own index. Windmill2 and Windmill3 also receive the
        // items whose delivery starts them.
        windmills = new Windmill[] {
                new Windmill1(screens[0], 10f, 30f, new n_2(-50f, -10f)),
                new Windmill2(screens[1], 120f, 0f, new n_2(-100f, -30f), keyItem),
                new Windmill3(screens[2], 230f, 0f, new n_2(100f, -30f), fanItem),
                new Windmill4(screens[3], 340f, 30f, new n_2(50f, -10f))
        };

        addActor(background);
        addActor(door);
        addActor(lockView);
        addActor(keyItem);
        addActor(fanItem);

        for (WindmillScreen s : screens)
            addActor(s);
        for (Windmill w : windmills)
            addActor(w);

        // Windmill4 was added last. Swapping it with Windmill3 reverses their child order, so
        // Windmill3 draws on top of Windmill4.
        swapActor(windmills[3], windmills[2]);

        // The keypad is added after the windmills so it draws above them.
        addActor(codeLock);

    }

    private class WindmillScreen extends Group {

        private FadeImage onImage;
        private FadeImage offImage;
        private Label digitLabel;

        /**
         * The digit label is centred on the off image, then shifted 5 left and 3 down. All three
         * actors stay stacked, and only their alpha decides what shows.
         */
        public WindmillScreen(int digit, float x, float y) {
            setPosition(x, y);

            offImage = new FadeImage(levelId, "screen_off.png");
            onImage = new FadeImage(levelId, "screen_on.png");

            Label.LabelStyle digitLabelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DIGIT, true);
            digitLabel = new Label(String.valueOf(digit), digitLabelStyle);
            digitLabel.setPosition(
                    offImage.getWidth()/2f - digitLabel.getPrefWidth()/2 - 5f,
                    offImage.getHeight()/2f - digitLabel.getPrefHeight()/2 - 3f
            );

            addActor(offImage);
            addActor(onImage);
            addActor(digitLabel);

            // Starts in the off state: the off image is opaque, and the on image and digit are
            // hidden.
            offImage.getColor().a = 1f;
            onImage.getColor().a = 0f;
            digitLabel.getColor().a = 0f;
        }

        /**
         * The image swap is instant, while the digit fades over 0.2 s. showOn is the same with the
         * values reversed.
         */
        public void showOff() {
            offImage.getColor().a = 1f;
            onImage.getColor().a = 0f;
            digitLabel.addAction(alpha(0f, 0.2f, g_2.x));
        }

        public void showOn() {
            offImage.getColor().a = 0f;
            onImage.getColor().a = 1f;
            digitLabel.addAction(alpha(1f, 0.2f, g_2.x));
        }

    }

    private class Windmill extends Group {

        private WindmillScreen screen;
        private n_2 slide;

        private FadeImage stick;
        private FadeImage button;
        protected FadeImage fan;
        private boolean running;

        /**
         * Moves the whole windmill by slide.b horizontally and slide.c vertically over 0.5 s. The
         * move is relative, so each call shifts it again.
         */
        public void slideOut() {
            addAction(Actions.moveBy(slide.b, slide.c, 0.5f, g_2.N));
        }

        /**
         * clearActions removes the endless spin from activate; without it the fan would keep
         * turning after the stop. The -50 degree turn (clockwise, since scene2d rotation is
         * counterclockwise-positive) is a short run-down.
         */
        public void deactivate() {
            running = false;
            fan.clearActions();
            fan.addAction(Actions.rotateBy(-50f, 0.2f, g_2.z));
            button.addAction(alpha(0f, 0.2f, g_2.x));
            screen.showOff();
            SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
        }

        /**
         * running is set before tryComplete, so this windmill already counts as running when the
         * solve check runs. The fan turns 50 degrees to spin up, then makes one clockwise turn per
         * second until deactivate clears it.
         */
        public void activate() {
            running = true;
            fan.clearActions();
            fan.addAction(sequence(
                    Actions.rotateBy(-50f, 0.2f, g_2.y),
                    forever(Actions.rotateBy(-360f, 1f, g_2.a))
            ));
            button.addAction(alpha(1f, 0.2f, g_2.x));
            screen.showOn();
            SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");

            tryComplete();
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * The children are stick, button and fan, in that order, all with touch disabled, so only
         * the regions or holder added by subclasses receive input. The fan's centre is placed at
         * (53, 350) with a centred origin, so it spins in place. The button starts transparent and
         * is lit only while running.
         */
        private Windmill(WindmillScreen screen, float x, float y, n_2 slide, String fanAssetName) {
            setPosition(x, y);

            this.screen = screen;
            this.slide = slide;

            stick = new FadeImage(levelId, "stick.png");
            stick.disableTouch();
            fan = new FadeImage(levelId, fanAssetName);
            fan.disableTouch();
            fan.setPosition(53f, 350f, Align.center);
            fan.centerOrigin();
            button = new FadeImage(levelId, "button_on.png");
            button.disableTouch();
            button.setPosition(27f, 14f);
            button.setAlpha(0f);

            addActor(stick);
            addActor(button);
            addActor(fan);
        }

    }

    private class Windmill1 extends Windmill {

        /**
         * A 110 by 100 region at the windmill's base; each touch flips the windmill between
         * running and stopped.
         */
        private void addTouchArea() {

            DebugRegion dr = new DebugRegion(0f, 0f, 110f, 100f,
                new InputListener(){
                    @Override
                    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                        if (!isRunning())
                            activate();
                        else
                            deactivate();

                        // InputListener.touchDown returns false by default, so this listener does
                        // not claim the touch for later drag or up events.
                        return super.touchDown(event, x, y, pointer, button);
                    }
                }
            );

            addActor(dr);

        }

        private Windmill1(WindmillScreen screen, float x, float y, n_2 slide) {
            super(screen, x, y, slide, "fan_yellow.png");

            addTouchArea();
        }

    }

    private class Windmill2 extends Windmill {

        FadeImage cover;

        private void addItemListener(Entity item) {
            // With childrenOnly, the group itself is not hit but its children can be. Stick,
            // button, fan and cover all refuse touch, so the region is the only target, and the
            // listener on the group receives the events that bubble up from it.
            setTouchable(Touchable.childrenOnly);

            DebugRegion dr = new DebugRegion(0f, 0f, 110f, 100f);
            addActor(dr);

            addListener(new EntityClickListener(item) {
                @Override
                protected void onHit() {
                    // Disabling the whole group makes the start one-shot: Windmill2 has no path
                    // back to deactivate.
                    setTouchable(Touchable.disabled);
                    cover.addAction(alpha(0f, 0.2f, g_2.x));
                    activate();

                    SoundManager.getInstance().playLockOpenSound();
                }

            });

        }

        private Windmill2(WindmillScreen screen, float x, float y, n_2 slide, Entity item) {
            super(screen, x, y, slide, "fan_red.png");

            cover = new FadeImage(levelId, "cover_2.png");
            cover.disableTouch();
            cover.setPosition(8f, 6f);

            addActor(cover);

            addItemListener(item);
        }

    }

    private class Windmill3 extends Windmill {

        private void addItemListener(Entity item) {
            setTouchable(Touchable.childrenOnly);

            // This region covers the fan area, around the fan centre at (53, 350), rather than the
            // base, so the item must be dropped where the blade belongs.
            DebugRegion dr = new DebugRegion(-5f, 250f, 110f, 200f);
            addActor(dr);

            addListener(new EntityClickListener(item) {
                @Override
                protected void onHit() {
                    setTouchable(Touchable.disabled);
                    activate();

                    fan.addAction(alpha(1f, 0.2f, g_2.x));

                    SoundManager.getInstance().playSoundFile("sfx/levels/pliers_1.mp3");
                }

            });

        }

        private Windmill3(WindmillScreen screen, float x, float y, n_2 slide, Entity item) {
            super(screen, x, y, slide, "fan_blue.png");

            // The blade starts invisible. The hit both starts the spin and fades the blade in, and
            // touch is disabled afterwards, so this windmill also starts only once.
            fan.setAlpha(0f);

            addItemListener(item);
        }

    }

    private class Windmill4 extends Windmill {

        FadeImage cover;
        FadeImage holder;

        // a lowered holder runs the windmill, a raised one stops it
        private void updateCover() {
            // The running checks make each crossing of y 100 act once rather than on every drag
            // event. Example: a holder dragged from 250 to 90 activates once; further drags that
            // stay below 100 do nothing until it goes back above 100.
            if (holder.getY() <= 100f && !isRunning()) {
                activate();
                cover.addAction(alpha(0f, 0.2f, g_2.x));

                SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
            } else if (holder.getY() > 100f && isRunning()) {
                deactivate();
                cover.addAction(alpha(1f, 0.2f, g_2.x));

                SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
            }
        }

        private void buildHolder() {
            holder = new FadeImage(levelId, "holder.png");
            // The holder starts at y 250, above the threshold, so windmill 4 starts stopped.
            holder.setPosition(18f, 250f);
            holder.resizeTo(100f, 100f);

            getScreenState().on(holder).type(ActorActionEffect.ActionType.Move).repeat().distance(-3f);

            holder.addListener(new DragListener() {
                @Override
                public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClickSound();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged (InputEvent event, float x, float y, int pointer) {
                    // The offset of the finger from the touch-down point, in the holder's own
                    // coordinates. It is added to the current y and passed through h_2.b with 39
                    // and 254 before being applied.
                    float dy = y - getTouchDownY();
                    float ny = holder.getY() + dy;
                    ny = h_2.b(ny, 39f, 254f);
                    holder.setY(ny);

                    updateCover();

                    super.touchDragged(event, x, y, pointer);
                }

                @Override
                public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                }

            });

            // Index 1 puts the holder right after stick and before button, fan and cover, so it
            // draws beneath them.
            addActorAt(1, holder);
        }

        private Windmill4(WindmillScreen screen, float x, float y, n_2 slide) {
            super(screen, x, y, slide, "fan_green.png");

            cover = new FadeImage(levelId, "cover_4.png");
            cover.disableTouch();
            cover.setPosition(8f, 6f);

            // The cover is added after the fan, so it draws on top until activation fades it out.
            addActor(cover);

            buildHolder();
        }

    }

}
