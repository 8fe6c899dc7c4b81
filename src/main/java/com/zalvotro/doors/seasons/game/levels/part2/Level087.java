/*
 * Builds level 87, where the player must get rid of three swinging symbols and then place the
 * ground entity to open a vertical entrance. resetCompleted creates every actor and then calls
 * setupScene, which sets starting visibility and attaches the listeners. Most puzzle steps go
 * through one click listener on the stones, which branches on the item the input handler currently
 * holds. Each symbol's listener disables that symbol's touch when it is hit. checkSolved reads
 * those touch flags plus whether ground is still held, so completion needs all three symbols gone
 * and ground placed.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import motion.Easing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.Door;
import app.scene3.Entity;
import app.scene3.EntityClickListener;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.HideOnClickListener;
import app.scene3.ParticleEffectActor;
import audio.SoundManager;
import tween.ActorActionEffect;

public class Level087 extends LevelBase {

    /**
     * Registers the backdrop, both door textures and the four sound files used here with the hint
     * manager; levelId is set here and is passed to every actor resetCompleted creates.
     */
    public Level087() {
        this.levelId = 87;
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/shovel.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/flame.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/water_flow.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/rock_hit_dirt.mp3");
    }

    private Entrance scene;
    private FadeImage stones, stonesCover, hole, flame, bottleScene, groundCover;
    private FadeImage symbol0, symbol1, symbol2;
    private ParticleEffectActor scintilla;
    private Entity flint, brushwood, shovel, torch, bottle, stick, ground;

    /**
     * Hitting the symbol with the given entity disables its touch at once, drops it to y -200 over
     * one second, hides it and then calls tryComplete; the disabled touch is what checkSolved
     * later checks.
     */
    private void addDoorListener(FadeImage img, Entity ent, boolean left) {
        img.addListener(new EntityClickListener(ent, left) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playClickSound();
                SoundManager.getInstance().playExcellentSound();
                img.disableTouch();
                img.addAction(
                        Actions.sequence(
                                Actions.moveTo(img.getX(), -200, 1, Easing.drop),
                                Actions.hide(),
                                Actions.run(() -> finish())));
            }

            private void finish() {
                tryComplete();
            }
        });
    }

    /**
     * Must run after resetCompleted has built every actor, since it uses all the fields. Flint
     * starts marked completed and non-interactive, and is marked pending again once brushwood has
     * been laid on the stones.
     */
    private void setupScene() {
        // Setup initial state
        bottle.hide();
        bottleScene.hide();
        flame.hide();
        hole.hide();
        torch.hide();
        ground.hide();
        groundCover.hide();
        stonesCover.disableTouch();
        hole.disableTouch();
        flame.disableTouch();
        flint.markCompleted();
        flint.interactive = false;

        // Setup constant state
        flint.shift(130);
        groundCover.resizeTo(130, 150);
        bottleScene.scaleUniform(120);
        stick.resizeTo(100, 200);
        stones.resizeTo(stones.getWidth(), 200);
        flame.setOriginRatio(0.5f, 0.1f);
        // All three symbols pivot on the same local point, (73, 167), for the endless rotations
        // set up below.
        symbol0.setOrigin(73, 167);
        symbol1.setOrigin(73, 167);
        symbol2.setOrigin(73, 167);
        // - setup effectFor for doors
        getScreenState().effectFor(symbol0).mode(ActorActionEffect.Mode.Scale).withBlocking(ground).sound("sfx/main/error.mp3");
        getScreenState().effectFor(symbol1).mode(ActorActionEffect.Mode.Scale).withBlocking(torch).sound("sfx/main/error.mp3");
        getScreenState().effectFor(symbol2).mode(ActorActionEffect.Mode.Scale).withBlocking(bottle).sound("sfx/main/error.mp3");

        // Setup animations
        symbol0.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(3f, 1.15f, Easing.swing), Actions.rotateTo(-3f, 1.15f, Easing.swing))));
        symbol1.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(2f, 0.7f, Easing.swing), Actions.rotateTo(-2f, 0.7f, Easing.swing))));
        symbol2.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(2.5f, 0.93f, Easing.swing), Actions.rotateTo(-2.5f, 0.93f, Easing.swing))));

        // Setup actions
        flint.addTrigger(() -> showGroundCover());

        // Using the shovel on the ground cover selects ground in the input handler, hides the
        // cover and reveals the hole and the bottle scene.
        groundCover.addListener(new EntityClickListener(shovel) {
            @Override
            protected void onHit() {
                SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
                getInputHandler().select(ground);
                groundCover.hide();
                hole.show();
                bottleScene.show();
                bottleScene.show();
            }
        });
        bottleScene.addListener(new HideOnClickListener(bottle, true));

        // Every held item used on the stones arrives here; the branches are tested in order, so
        // the first item the input handler hits decides the outcome.
        stones.addListener(new ClickListener() {
            // Counts strikes made in quick succession; it restarts whenever the one-second delay
            // left on flint by the last strike has run out.
            private int clickCount;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (getInputHandler().hits(brushwood)) {
                    getInputHandler().clearSelection();
                    SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
                    // Brushwood is placed at (175, 70) and given the flame's z-index, and flint
                    // becomes pending again so it can be struck.
                    self().addInteractiveActor(brushwood, 175, 70, false);
                    brushwood.setZIndex(flame.getZIndex());
                    flint.markPending();
                } else if (getInputHandler().hits(flint) && !brushwood.isTouchable()) {
                    SoundManager.getInstance().playSoundFile("sfx/levels/rock_hit_dirt.mp3");
                    // The click's local x and y are added to the stones' position, so the sparks
                    // appear where the stones were hit.
                    scintilla.setPosition(stones.getX() + x, stones.getY() + y);
                    scintilla.start();
                    // An empty action list on flint means every strike delay has expired. For
                    // example, strikes at 0, 0.6 and 1.1 s reach 3 and light the flame, because
                    // the 0.6 s delay is still running until 1.6 s; with the third strike at 1.8 s
                    // instead, the count resets to 0 and becomes 1.
                    if (flint.getActions().size == 0) clickCount = 0;
                    if (++clickCount == 3) {
                        getInputHandler().clearSelection();
                        SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");
                        flame.show();
                        flame.setScale(0);
                        flame.setAlpha(0);
                        // The flame grows from zero scale and alpha to full size and 0.9 alpha
                        // over 1.1 s. It then flickers forever by trading x and y scale every 1.5
                        // s around its origin near the base.
                        flame.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.scaleTo(1, 1.1f, 1.1f, Easing.grow),
                                        Actions.alpha(0.9f, 1.1f, Easing.fade)),
                                Actions.forever(Actions.sequence(
                                        Actions.scaleTo(1.2f, 1, 1.5f, Easing.swing),
                                        Actions.scaleTo(1, 1.1f, 1.5f, Easing.swing)))
                        ));
                    } else flint.addAction(Actions.delay(1));
                } else if (getInputHandler().hits(stick)) {
                    // Stick turns into the torch only while the flame is visible; the held stick
                    // is cleared and torch is selected in its place.
                    if (!flame.isVisible()) SoundManager.getInstance().playErrorSound();
                    else {
                        getInputHandler().clearSelection();
                        getInputHandler().select(torch);
                    }
                } else if (getInputHandler().hits(bottle)) {
                    // Dousing is refused while symbol2 is still up, while symbol1 is still up and
                    // torch is not held, or when there is no flame. So the torch must be taken
                    // before the fire goes out unless symbol1 is already gone.
                    if (symbol2.isTouchable() || (symbol1.isTouchable() && !getInputHandler().contains(torch)) || !flame.isVisible())
                        SoundManager.getInstance().playErrorSound();
                    else {
                        getInputHandler().clearSelection();
                        SoundManager.getInstance().playSoundFile("sfx/levels/flame.mp3");
                        SoundManager.getInstance().playSoundFile("sfx/levels/water_flow.mp3");
                        // clearActions stops the endless flicker before the one-second shrink and
                        // fade. The flame only counts as invisible once the trailing hide runs, so
                        // ground is refused during that second.
                        flame.clearActions();
                        flame.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.scaleTo(0, 0, 1, Easing.drop),
                                        Actions.fadeOut(1, Easing.fade)),
                                Actions.hide()));
                        brushwood.addAction(Actions.sequence(
                                Actions.fadeOut(1, Easing.fade),
                                Actions.hide()));
                    }
                } else if (getInputHandler().hits(ground)) {
                    // Ground can only go back once symbol0 is gone and both the flame and the
                    // brushwood have finished hiding after the dousing.
                    if (symbol0.isTouchable() || flame.isVisible() || brushwood.isVisible())
                        SoundManager.getInstance().playErrorSound();
                    else {
                        SoundManager.getInstance().playSoundFile("sfx/levels/shovel.mp3");
                        getInputHandler().clearSelection();
                        self().addInteractiveActor(ground, 186, 68, false);
                        ground.setZIndex(stonesCover.getZIndex());
                        // The half-second delay runs on the level itself and then calls this
                        // listener's tryComplete, which forwards to the level's.
                        self().addAction(Actions.delay(0.5f, Actions.run(this::tryComplete)));
                    }
                }
            }

            // The qualified call is needed because this listener declares its own tryComplete,
            // which would otherwise call itself.
            private void tryComplete() {
                Level087.this.tryComplete();
            }
        });

        addDoorListener(symbol0, ground, false);
        addDoorListener(symbol1, torch, true);
        addDoorListener(symbol2, bottle, false);
    }

    private void showGroundCover() {
        groundCover.show();
    }

    @Override
    protected void onComplete() {
        // Stops further clicks on the stones before the entrance opens.
        stones.disableTouch();
        scene.open();
    }

    @Override
    protected boolean checkSolved() {
        // Solved once each symbol's touch has been disabled by its hit and the input handler no
        // longer contains ground.
        return (!symbol0.isTouchable() && !symbol1.isTouchable() && !symbol2.isTouchable()) && !getInputHandler().contains(ground);
    }

    @Override
    public void resetCompleted() {
        // Rebuilds the level: background, then the vertical entrance, then each prop at its
        // offset; setupScene runs last because it configures and wires these fields.
        super.resetCompleted();

        addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));

        scene = new Entrance(levelId, "gfx/game/stages/09/", true);
        scene.layout(109, 120, 238, 120);
        scene.setStyle(Door.DoorStyle.VERTICAL);
        addActor(scene);

        stones = new FadeImage(levelId, "stones.png", 63F, 20F, this);
        hole = new FadeImage(levelId, "hole.png", -36F, 0F, this);
        bottleScene = new FadeImage(levelId, "bottle_scene.png", 16F, -14F, this);
        groundCover = new FadeImage(levelId, "ground_cover.png", -38F, -8F, this);
        flame = new FadeImage(levelId, "flame.png", 84F, 10F, this);
        brushwood = new Entity(levelId, "brushwood.png", -52F, 75F, this);
        stonesCover = new FadeImage(levelId, "stones_cover.png", 121F, 47F, this);
        bottle = new Entity(levelId, "bottle.png", 17F, -12F, this);
        ground = new Entity(levelId, "ground.png", 33F, 2F, this);
        flint = new Entity(levelId, "flint.png", -17F, -27F, this);
        shovel = new Entity(levelId, "shovel.png", 359F, 133F, this);
        stick = new Entity(levelId, "stick.png", 438F, -54F, this);
        torch = new Entity(levelId, "torch.png", 164F, -6F, this);
        symbol0 = new FadeImage(levelId, "symbol-0.png", -17F, 232, this);
        symbol1 = new FadeImage(levelId, "symbol-1.png", 163F, 393, this);
        symbol2 = new FadeImage(levelId, "symbol-2.png", 343F, 216, this);
        scintilla = new ParticleEffectActor("scintillaBig.p", this);

        setupScene();
    }

}
