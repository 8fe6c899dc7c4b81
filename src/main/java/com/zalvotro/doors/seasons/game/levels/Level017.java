/*
 * Runs a memory puzzle in which tapping dragArea plays the six-step solution as timed fades on
 * four snow sprites, and the player repeats it by touching four ButtonRegion strips. Each touch
 * fades in the matching sprite and snowHover, appends the index to playerSequence and calls
 * checkSolution. isSolved trims the sequence after a wrong step, saves it through Progress and
 * succeeds only when all six indices match. Both playback and player input are refused while any
 * snow sprite's m() list is non-empty.
 */
package com.zalvotro.doors.seasons.game.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.game.engine.core.logic.levels.base.BaseLevel;
import com.game.engine.core.logic.services.Progress;
import com.game.engine.core.logic.services.SoundManager;
import com.game.engine.core.view.actors.Background;
import com.game.engine.core.view.actors.Background2;
import com.game.engine.core.view.actors.Button;
import com.game.engine.core.view.actors.Sprite;

public class Level017 extends BaseLevel {

    public Background2 dragArea;

    public Array<Sprite> snowImages;
    public Group imageGroup, regionGroup;
    public Sprite snowHover;

    /**
     * solution holds indices 0 to 3 into snowImages; playerSequence grows by one per accepted
     * region touch and is trimmed by isSolved.
     */
    public IntArray solution, playerSequence;

    public Level017() {
        levelNumber = 17;
    }

    @Override
    public void create() {
        super.create();

        // Six steps in which indices 2 and 3 each appear twice, so those sprites get two delayed
        // actions from one playSequence call.
        solution = new IntArray(new int[] {2, 3, 0, 1, 3, 2});
        playerSequence = new IntArray();

        Background bg = new Background(levelNumber);
        dragArea = new Background2(levelNumber);
        dragArea.d(120, 120, 240, 120);
        dragArea.b(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                if (isFinished()) return;

                playSequence();
            }
        });

        snowHover = new Sprite(levelNumber, "snow_hover.png");
        snowHover.hide();
        snowHover.d(378, 248);

        imageGroup = new Group();
        regionGroup = new Group();
        snowImages = new Array<>();
        // Index i pairs snowImages slot i with file snow_(i+1).png and with a region whose x is i
        // * 120 (0, 120, 240, 360) and whose width argument is 120.
        for (int i = 0; i < 4; i++) {
            Sprite item = new Sprite(levelNumber, "snow_" + (i+1) + ".png");
            item.hide();
            imageGroup.b(item);
            snowImages.add(item);

            ButtonRegion region = new ButtonRegion(i * 120, 10, 120, 140, i);
            regionGroup.b(region);
        }

        b(bg);
        b(dragArea);
        b(imageGroup);
        b(regionGroup);
        b(snowHover);
    }

    private class ButtonRegion extends Button {
        public final int index;
        public ButtonRegion(float x, float y, float width, float height, int index) {
            super(x, y, width, height);
            this.index = index;

            b(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                    // Same guard as playSequence; returning false before anything else means the
                    // touch is not added to playerSequence and touchUp is not called for it.
                    for (Sprite item : snowImages) {
                        if (item.m().size > 0) return false;
                    }

                    SoundManager.getInstance().playClick();

                    // ход игрока
                    snowHover.j();
                    // Offsets by half the difference: with region E() 120, D() 120 and
                    // snowHover.D() 60, the x argument is 120 + 60 - 30 = 150; y uses F() and p()
                    // the same way.
                    snowHover.d(ButtonRegion.this.E() + (ButtonRegion.this.D() / 2 - snowHover.D() / 2),
                            ButtonRegion.this.F() + (ButtonRegion.this.p() / 2 - snowHover.p() / 2));
                    snowHover.fadeIn(0.1f);
                    snowImages.get(index).fadeIn(0.2f);

                    // добавляем в последовательность
                    playerSequence.a(index);

                    // Checks after every touch, not only after six, because isSolved is also what
                    // trims a wrong sequence.
                    Level017.this.checkSolution();

                    return super.touchDown(e, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                    // ход окончен
                    snowHover.fadeOut(0.1f);
                    snowImages.get(index).fadeOut(0.2f);

                    super.touchUp(e, x, y, pointer, button);
                }
            });
        }
    }

    @Override
    public void onSolved() {
        imageGroup.b(false);
        regionGroup.b(false);

        dragArea.Z();
    }

    @Override
    public boolean isSolved() {
        for (int i = 0; i < playerSequence.size; i++) {
            // With taps 2, 3, 1 the mismatch is at i = 2 and the sequence becomes [1], which then
            // fails again at i = 0 on the next tap; with taps 2, 3, 2 it becomes [2], already a
            // correct first step.
            if (playerSequence.d(i) != solution.d(i)) {
                // удаляем все кроме последней добавленной
                int last = playerSequence.d(playerSequence.size - 1);
                playerSequence.a();
                playerSequence.a(last);

                Progress.getInstance().save(playerSequence);

                return false;
            }
        }

        // Progress receives the list after every check, matched or trimmed.
        Progress.getInstance().save(playerSequence);

        // A matching prefix shorter than six returns false, so it is kept and extended by the next
        // touch.
        return playerSequence.size == solution.size;
    }

    public final void playSequence() {
        for (Sprite item : snowImages) {
            if (item.m().size > 0) return;
        }

        // анимация
        for (int i = 0; i < solution.size; i++) {
            // Step i starts after i * 1.1 seconds, so step 0 begins at once and step 5 at 5.5
            // seconds; the durations inside (0.2, 0.5, 0.2, 0.2) also sum to 1.1.
            int index = solution.d(i);

            Sprite sprite = snowImages.get(index);
            sprite.a(Actions.delay(i * 1.1f, Actions.a(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // One chime per step, at the start of that step's fade.
                            SoundManager.getInstance().playChime();
                        }
                    }), Actions.a(0f), Actions.d(),
                            Actions.a(1, 0.2f, Interpolation.y),
                            Actions.b(0.5f),
                            Actions.a(0, 0.2f, Interpolation.z),
                            Actions.a(), Actions.b(0.2f))));
        }
    }
}
