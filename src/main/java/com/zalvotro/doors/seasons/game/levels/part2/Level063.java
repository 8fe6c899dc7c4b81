/*
 * Runs a seven-stone frog-swapping puzzle. Three frogs of kind 1 start on stones 0–2 and three of
 * kind 2 on stones 4–6, with stone 3 empty. Clicking a stone moves its frog one stone forward, or
 * two when the next one is occupied: kind 1 moves toward higher indices and kind 2 toward lower.
 * Every landing schedules tryComplete, and checkSolved accepts only kind 2 on stones 0–2 and kind
 * 1 on stones 4–6. The restart button puts each frog back on its starting stone, and completion
 * makes every frog hop in place before the entrance opens.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import math.Easing;
import math.Point;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import audio.SoundManager;

import app.assets2.AssetType;

import hints.ActorHint;

import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;

public class Level063 extends LevelBase {

    private Entrance stage;
    /**
     * The water image is drawn below the frog group and the cover image above it. Both have touch
     * disabled so clicks reach the stones.
     */
    private FadeImage waterBackground;
    private FadeImage coverImage;
    private FadeImage restartButton;
    private Game game;

    public Level063() {
        this.levelId = 63;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/frog.mp3");
    }

    /**
     * Lifts the frog off with the stone bounce and places it back on the same stone, so it hops in
     * place. placeFrog also schedules another tryComplete.
     */
    private static void advanceFrog(Game.Stone stone) {
        Game.Frog frog = stone.removeFrog(true);
        stone.placeFrog(frog);
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();

        restartButton.setTouchable(Touchable.disabled);
        restartButton.fadeOutAndHide(0.5f);

        // Stones are walked left to right, and i counts frogs within the current run, restarting
        // at the empty stone. Left of the gap the delay is (2 - i) * 0.1 + 0.3, so stones 0, 1 and
        // 2 hop at 0.5, 0.4 and 0.3 s. Right of it the delay is i * 0.1 + 0.3, so stones 4, 5 and
        // 6 hop at 0.3, 0.4 and 0.5 s. The frogs next to the gap therefore go first.
        int i = 0;
        boolean beforeGap = false;
        for (Game.Stone stone : game.stones) {
            // Touch is disabled on every stone, the empty one included, so no further jump can
            // start.
            stone.setTouchable(Touchable.disabled);

            if (stone.getFrog() == null) {
                beforeGap = true;
                i = 0;
                continue;
            }

            stone.getFrog().addAction(Actions.delay((beforeGap ? i : 2 - i) * 0.1f + 0.3f, Actions.run(() -> advanceFrog(stone))));
            i++;
        }

        stage.openAfter(0.5f);
    }

    @Override
    protected boolean checkSolved() {
        // Stone 3 is never inspected. With six frogs on seven stones, passing the other six checks
        // means it is empty.
        for (int i = 0; i < game.stones.length; i++) {
            if (i < 3 && (game.stones[i].getFrog() == null || game.stones[i].getFrog().kind != 2))
                return false;
            if (i > 3 && (game.stones[i].getFrog() == null || game.stones[i].getFrog().kind != 1))
                return false;
        }

        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage bg = new BackgroundImage("gfx/game/stages/07/bg.jpg");
        stage = new Entrance(levelId,"gfx/game/stages/07/");
        stage.layout(108,115,242,115);
        waterBackground = new FadeImage(levelId, "bg_water.jpg");
        coverImage = new FadeImage(levelId, "bg_cover.png");
        restartButton = new FadeImage(levelId, "restart_button.png");

        waterBackground.setPosition(0,0);
        restartButton.setPosition(212,309);
        restartButton.scaleUniform(150);
        restartButton.centerOrigin();
        getScreenState().add(restartButton).setEffect(ActorHint.Effect.Scale).setDelay(2);
        restartButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.resetLevel();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        game = new Game();

        // Insertion order is draw order: the water lies over the restart button and under the frog
        // group, and the cover is drawn over everything.
        addActor(bg);
        addActor(stage);
        addActor(restartButton);
        addActor(waterBackground);
        addActor(game);
        addActor(coverImage);
        waterBackground.disableTouch();
        coverImage.disableTouch();
    }

    private class Game extends Group {
        /**
         * stones is indexed by position left to right and is the board the puzzle logic reads.
         * frogs keeps the six frogs in creation order so resetLevel can return each one to its
         * original stone.
         */
        public final Stone[] stones;
        private final Frog[] frogs;

        private Game() {
            TextureRegionDrawable frogLeft = getDrawable("frog_1.png");
            TextureRegionDrawable frogRight = getDrawable("frog_2.png");
            TextureRegionDrawable stoneEmpty = getDrawable("stone_0.png");
            TextureRegionDrawable stoneLeft = getDrawable("stone_1.png");
            TextureRegionDrawable stoneRight = getDrawable("stone_2.png");

            stones = new Stone[7];
            for (int i = 0; i < 7; i++) {
                // Stones 0–2, stone 3 and stones 4–6 get three different textures. x = 70 * i - 7
                // spaces them 70 apart, from -7 for stone 0 to 413 for stone 6.
                TextureRegionDrawable icon = i < 3 ? stoneRight : i > 3 ? stoneLeft : stoneEmpty;
                Stone image = new Stone(i, icon);
                image.setPosition(70 * i - 7, 0);
                addActor(image);
                stones[i] = image;
            }

            // place all frogs
            frogs = new Frog[6];
            for (int i = 0; i < frogs.length; i++) {
                Frog frog;
                // Frogs 0–2 (kind 1) go on stones 0–2, and frogs 3–5 (kind 2) skip stone 3 and go
                // on stones 4–6. Each starts at (200, 60), so placeFrog animates it from there
                // onto its stone when the group is built.
                if (i < 3) {
                    frog = new Frog(1, frogLeft);
                    frog.setPosition(200, 60);
                    stones[i].placeFrog(frog);
                } else {
                    frog = new Frog(2, frogRight);
                    frog.setPosition(200, 60);
                    stones[i + 1].placeFrog(frog);
                }

                // Frogs ignore touch, so a click on a frog falls through to the stone below it,
                // whose listener moves the frog.
                frog.setTouchable(Touchable.disabled);
                addActor(frog);
                frogs[i] = frog;
            }
        }

        public void resetLevel() {
            SoundManager.getInstance().playClickSound();
            SoundManager.getInstance().playSoundFile("sfx/levels/frog.mp3");

            // Input to the board and the restart button stays off until enableControls runs 0.6 s
            // later, while the frogs jump back.
            game.setTouchable(Touchable.disabled);
            restartButton.setTouchable(Touchable.disabled);

            // remove all frogs
            for (int i = 0; i < stones.length; i++) {
                // Passing false skips the stone bounce. A stone keeps any offset left by earlier
                // bounces until a frog lands on it and onFrogArrived settles it at home.
                stones[i].removeFrog(false);
            }

            // place all frogs
            for (int i = 0; i < frogs.length; i++) {
                Frog frog = frogs[i];
                // Clears the frog's pending jump so the new placement starts from where it is now
                // instead of competing with an older move.
                frog.clearActions();

                if (i < 3) {
                    stones[i].placeFrog(frog);
                } else {
                    stones[i + 1].placeFrog(frog);
                }
            }

            addAction(Actions.delay(0.6f, Actions.run(() -> enableControls())));
        }

        private void enableControls() {
            game.setTouchable(Touchable.enabled);
            restartButton.setTouchable(Touchable.enabled);
        }

        private class Stone extends FadeImage {
            public Point homePosition;
            public Point frogPosition;
            private final int index;
            private Frog frog;

            public Stone(int index, TextureRegionDrawable texture) {
                super(texture);
                this.index = index;
                addClickListener();
            }

            public Frog getFrog() {
                return frog;
            }

            private void addClickListener() {
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Empty stones ignore clicks, and so does a stone whose frog still has
                        // actions running, which blocks a second jump mid-flight.
                        if (frog == null || frog.getActions().size > 0)
                            return;

                        SoundManager.getInstance().playSoundFile("sfx/levels/frog.mp3");
                        // When findJumpTarget returns this stone, the frog is lifted and placed
                        // back on the same stone: a hop with no move.
                        Stone target = findJumpTarget();
                        target.placeFrog(removeFrog(true));
                        SoundManager.getInstance().playClickSound();
                    }
                });
            }

            /**
             * Checks the adjacent stone first and the one beyond it second, so a two-stone jump
             * happens only when the adjacent stone is occupied. Example: a kind 1 frog on stone 2
             * with stone 3 full and stone 4 empty goes to 4. On stone 5 with stone 6 full, index +
             * 2 = 7 fails the bound, so it stays.
             */
            private Stone findJumpTarget() {
                if (frog.kind == 1) {
                    if (index + 1 < 7 && stones[index + 1].frog == null) return stones[index + 1];
                    if (index + 2 < 7 && stones[index + 2].frog == null) return stones[index + 2];
                } else {
                    if (index - 1 >= 0 && stones[index - 1].frog == null) return stones[index - 1];
                    if (index - 2 >= 0 && stones[index - 2].frog == null) return stones[index - 2];
                }

                return this;
            }

            public void placeFrog(Frog frog) {
                this.frog = frog;
                // The arc's peak x is halfway between the frog's current x and the landing x; for
                // example, from 200 to 63 the peak is at 131.5. The peak y is 200 above this
                // stone, and each leg lasts 0.5 s.
                float mid = (frog.getX() + (frogPosition.x - frog.getX()) / 2);
                frog.addAction(
                        Actions.sequence(
                                Actions.moveTo(mid, getY() + 200, .5f, Easing.rise),
                                Actions.moveTo(frogPosition.x, frogPosition.y, 0.5f, Easing.settle))
                );
                // The stone settles and the solve check runs 0.6 s after placement, while the
                // second leg of the 1 s jump is still playing.
                addAction(Actions.delay(0.6f, Actions.run(this::onFrogArrived)));
            }

            private void onFrogArrived() {
                moveStone(false);
                Level063.this.tryComplete();
            }

            public Frog removeFrog(boolean shouldMove) {
                Frog removed = frog;
                // Only the stone's reference is cleared; the caller owns the returned frog and is
                // expected to place it on some stone.
                frog = null;

                if (shouldMove)
                    moveStone(true);

                return removed;
            }

            /**
             * Dips to 11 below home, then ends 8 above home when hasFrog is true or at home when
             * it is false. removeFrog passes true, so a stone a frog just left stays raised until
             * a frog lands on it again.
             */
            private void moveStone(boolean hasFrog) {
                addAction(Actions.sequence(
                        Actions.moveTo(homePosition.x, homePosition.y - 11, .2f, Easing.pulse),
                        Actions.moveTo(homePosition.x, homePosition.y + (hasFrog ? 8 : 0), .2f, Easing.pulse)
                ));
            }

            @Override
            public void setPosition(float x, float y) {
                super.setPosition(x, y);

                // frogPosition uses the height before resizeTo triples it, so the frog lands at
                // 70% of the original texture height. homePosition is taken after resizing.
                frogPosition = new Point(getX() - 5, getY() + getHeight() * .7f);
                resizeTo(-1, getHeight() * 3);

                homePosition = new Point(getX(), getY());
            }
        }

        private class Frog extends FadeImage {
            public int kind;

            public Frog(int kind, TextureRegionDrawable texture) {
                super(texture);
                this.kind = kind;
            }
        }
    }
}
