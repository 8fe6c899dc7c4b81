package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level063 extends GameScene {

    private Entry entry;
    private Sprite bgCover;
    private Sprite bgWater;
    private Game game;

    public Level063() {
        levelNumber = 63;
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/bg.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door1.jpg");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/07/door2.jpg");
        // The frog sound is registered with the textures because Stone clicks play it by this
        // path.
        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/frog.mp3");
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background("gfx/game/stages/07/bg.jpg");

        entry = new Entry(levelNumber, "gfx/game/stages/07/");
        entry.setPosition(108f, 115f, 242f, 115f);

        bgWater = new Sprite(levelNumber, "bg_water.jpg");
        bgCover = new Sprite(levelNumber, "bg_cover.png");

        // Drawn in the order water, game, cover; both background layers are untouchable, so clicks
        // reach the stones between them.
        bgWater.setPosition(0f, 0f);

        game = new Game();

        addActor(background);
        addActor(entry);
        addActor(bgWater);
        addActor(game);
        addActor(bgCover);

        bgWater.touchableOff();
        bgCover.touchableOff();

    }

    /**
     * Stones 0 to 2 must hold kind-1 frogs and stones 4 to 6 kind-0 frogs; i == 3 meets neither
     * test, so the middle stone is not checked. This is the mirror image of the starting layout.
     */
    @Override
    protected boolean checkRequirement() {
        boolean result = false;
        Game.Stone[] stones = game.stones;
        for (int i = 0; i < stones.length; i++) {
            if (i < 3 && (stones[i].frog == null || stones[i].frog.index != 1)) {
                return result;
            }
            if (i > 3 && (stones[i].frog == null || stones[i].frog.index != 0)) {
                return result;
            }
        }
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // count restarts after the empty stone, so the delays fan out from the gap: with stone 3
        // empty, stones 0, 1, 2 wait 0.5, 0.4, 0.3 s and stones 4, 5, 6 wait 0.3, 0.4, 0.5 s.
        int count = 0;
        boolean empty = false;
        for (final Game.Stone stone : game.stones) {
            stone.setTouchable(Touchable.disabled);
            if (stone.frog == null) {
                empty = true;
                count = 0;
                continue;
            }
            // Taking the frog off and placing it back on the same stone makes it hop in place.
            stone.frog.addAction(Actions.delay(0.3f + (empty ? count : 2 - count) * 0.1f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    stone.placeFrog(stone.removeFrog());
                }
            })));
            count++;
        }
        addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                entry.open();
            }
        })));
    }

    private class Game extends Group {

        /**
         * stones[i] has index i, which findNextStone() relies on when it reads neighbours by
         * index.
         */
        public Stone[] stones;
        private Frog[] frogs;

        private Game() {
            TextureRegionDrawable frog0Texture = new TextureRegionDrawable(ResManager.instance().getTexture("frog-0.png", levelNumber));
            TextureRegionDrawable frog1Texture = new TextureRegionDrawable(ResManager.instance().getTexture("frog-1.png", levelNumber));
            TextureRegionDrawable stoneTexture = new TextureRegionDrawable(ResManager.instance().getTexture("stone.png", levelNumber));
            // Stone i sits at x = i * 70 - 7, so the stones run from -7 to 413.
            stones = new Stone[7];
            for (int i = 0; i < 7; i++) {
                Stone stone = new Stone(i, stoneTexture);
                stone.setPosition(i * 70 - 7, 0f);
                addActor(stone);
                stones[i] = stone;
            }
            frogs = new Frog[6];
            // Frogs 0 to 2 are kind 0 on stones 0 to 2, and frogs 3 to 5 are kind 1 on stones 4 to
            // 6, so stone 3 starts empty. Every frog starts at (200, 60) and jumps onto its stone.
            for (int i = 0; i < 6; i++) {
                Frog frog;
                if (i < 3) {
                    frog = new Frog(0, frog0Texture);
                    frog.setPosition(200f, 60f);
                    stones[i].placeFrog(frog);
                } else {
                    frog = new Frog(1, frog1Texture);
                    frog.setPosition(200f, 60f);
                    stones[i + 1].placeFrog(frog);
                }
                // Frogs are drawn over the stones but ignore touch, so a click falls through to
                // the stone below.
                frog.setTouchable(Touchable.disabled);
                addActor(frog);
                frogs[i] = frog;
            }
        }

        private class Frog extends Sprite {

            /**
             * Kind 0 moves toward higher stone indexes and kind 1 toward lower ones.
             */
            public int index;

            public Frog(int index, TextureRegionDrawable drawable) {
                super(drawable);
                this.index = index;
            }
        }

        private class Stone extends Sprite {

            private final int index;
            /**
             * null means the stone is empty; both findNextStone() and checkRequirement() depend on
             * this.
             */
            private Frog frog;
            public Vector2 frogPos;

            public Stone(int index, TextureRegionDrawable drawable) {
                super(drawable);
                this.index = index;
                addClickListener();
            }

            /**
             * Recomputes the frog landing spot and the touch region whenever the stone moves;
             * frogPos is set only here, so a stone must be positioned before placeFrog() is called
             * on it.
             */
            @Override
            public void setPosition(float x, float y) {
                super.setPosition(x, y);
                frogPos = new Vector2(getX() - 5f, getY() + getHeight() * 0.7f);
                // The touch region height is three times the stone's height; the width is passed
                // as -1.
                setTouchRegionSize(-1f, getHeight() * 3f);
            }

            private void addClickListener() {
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // A frog with running actions is still jumping, so clicks are ignored
                        // until it lands.
                        if (frog != null && frog.getActions().size == 0) {
                            AudioManager.instance().play("sfx/levels/frog.mp3");
                            Stone targetStone = findNextStone();
                            Frog tempFrog = removeFrog();
                            targetStone.placeFrog(tempFrog);
                            AudioManager.instance().playClick();
                        }
                    }
                });
            }

            /**
             * Tries the next stone, then the one after it, in the frog's direction, and accepts
             * only an empty one. For example, a kind-0 frog on stone 2 with stone 3 taken and
             * stone 4 empty moves to 4. If neither is free, it returns this stone and the frog
             * hops back onto it.
             */
            private Stone findNextStone() {
                Stone stone = this;
                if (frog.index == 0) {
                    if (index + 1 < 7 && stones[index + 1].frog == null) {
                        stone = stones[index + 1];
                    } else if (index + 2 < 7 && stones[index + 2].frog == null) {
                        stone = stones[index + 2];
                    }
                } else {
                    if (index - 1 >= 0 && stones[index - 1].frog == null) {
                        stone = stones[index - 1];
                    } else if (index - 2 >= 0 && stones[index - 2].frog == null) {
                        stone = stones[index - 2];
                    }
                }
                return stone;
            }

            /**
             * The stone shakes as the frog leaves; the caller must pass the returned frog to
             * placeFrog().
             */
            public Frog removeFrog() {
                Frog tempFrog = frog;
                frog = null;
                shake();
                return tempFrog;
            }

            /**
             * The jump goes up to a point halfway across, 200 above the stone, then down to
             * frogPos, 0.5 s each. From x 200 to stone 1 (frogPos.x 58), the peak is at x 129.
             */
            public void placeFrog(Frog frog) {
                this.frog = frog;
                this.frog.addAction(Actions.sequence(
                        Actions.moveTo(frog.getX() + (frogPos.x - frog.getX()) / 2f, getY() + 200f, 0.5f, Interpolation.swingIn),
                        Actions.moveTo(frogPos.x, frogPos.y, 0.5f, Interpolation.swingOut)
                ));
                // frog is assigned at once, so the check 0.6 s later can pass while the landing
                // animation is still running.
                addAction(Actions.delay(0.6f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        shake();
                        Level063.this.checkSuccess();
                    }
                })));
            }

            /**
             * Dips 11 units and rises back over 0.4 s, so the stone ends where it started.
             */
            private void shake() {
                addAction(Actions.sequence(
                        Actions.moveBy(0f, -11f, 0.2f, Interpolation.sine),
                        Actions.moveBy(0f, 11f, 0.2f, Interpolation.sine)
                ));
            }
        }
    }
}
