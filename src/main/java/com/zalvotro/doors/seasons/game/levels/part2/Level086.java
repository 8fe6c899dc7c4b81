/*
 * Builds a hammer-code puzzle. Dragging the rope 70 px down and releasing sends it away and slides
 * a hint image into view. The tool box hands out three hammers, one per tap. Each hit on the stone
 * with a selected hammer appends that hammer's digit to the input. The inner Stone group compares
 * the input with code, adds a crack image per hit from a pool of prebuilt images, and returns all
 * cracks to the pool when the input stops matching. The full code triggers tryComplete, and
 * onComplete locks the stone, swaps it for rubble and opens the door after a delay.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import b1.g_2;
import b1.h_2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Stack;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Door;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;
import audio.Tracker;
import audio.VibrationManager;

import tween.ActorActionEffect;

public class Level086 extends LevelBase
{
    private FadeImage hint, rope, tools;
    private Entity hummer0, hummer1, hummer2;
    private Stone stone;

    private Entrance navigator;
    // sequence of hammer digits that breaks the stone
    private String code = "010121022012102";

    public Level086()
    {
        levelId = 86;

        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/bg.jpg");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door1.png");
        hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/09/door2.png");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/hammer_wall.mp3");
        hintManager.addAsset(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
    }

    private void setupPuzzle()
    {
        // The touch area is 100 wide and twice the rope image's height.
        rope.setTouchArea(100, rope.getHeight() * 2);

        getScreenState().target(rope)
                .type(ActorActionEffect.ActionType.Move)
                .duration(3)
                .start();

        hint.disableTouch();
        hummer0.hide();
        hummer1.hide();
        hummer2.hide();

        // The four moves, (2,2), (-2,-2), (3,1) and (-3,-1), sum to zero, so the hint wobbles in
        // place in a 3.2 s cycle without drifting, before and after it slides in.
        hint.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(2, 2, 0.8f, g_2.x),
                Actions.moveBy(-2, -2, 0.8f, g_2.x),
                Actions.moveBy(3, 1, 0.8f, g_2.x),
                Actions.moveBy(-3, -1, 0.8f, g_2.x)
        )));

        // Each tap hands over the first hammer not yet in the inventory, in the order 0, 1, 2; the
        // third tap disables the box.
        tools.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (!getInventory().contains(hummer0))
                {
                    getInventory().add(hummer0);
                }
                else if (!getInventory().contains(hummer1))
                {
                    getInventory().add(hummer1);
                }
                else if (!getInventory().contains(hummer2))
                {
                    getInventory().add(hummer2);
                    tools.disableTouch();
                }
            }
        });

        DragListener listener = new DragListener()
        {
            private float dragRange = 70;
            // startY and minY are read when the listener is built, so the drag range is fixed at
            // 70 px below the rope's position at setup.
            private float startY = rope.getY();
            private float minY = startY - dragRange;

            private boolean hasDragged;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer)
            {
                // The offset is taken from the touch-down point; the rope follows only while it is
                // still above minY.
                final float movementY = y - this.getTouchDownY();
                if (rope.getY() > minY)
                {
                    float newY = h_2.b(rope.getY() + movementY, minY, startY);
                    rope.setY(newY);
                }
                else if (!hasDragged)
                {
                    // Once the rope has reached minY, the next drag event clicks once and marks
                    // the pull as done.
                    SoundManager.getInstance().playClick();
                    hasDragged = true;
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer)
            {
                hasDragged = false;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer)
            {
                // A finished pull sends the rope up to the screen height over 0.7 s and hides it.
                // It also slides the hint, created at the level's height, down to y 405. A short
                // pull springs the rope back to startY in 0.3 s.
                if (hasDragged)
                {
                    SoundManager.getInstance().playClick();
                    SoundManager.getInstance().playSuccess();

                    hint.addAction(Actions.moveTo(2, 405, 1, g_2.z));

                    rope.disableTouch();
                    rope.addAction(Actions.sequence(
                            Actions.moveTo(rope.getX(), getScreen().getHeight(), 0.7f, g_2.o),
                            Actions.hide()
                    ));
                }
                else
                {
                    rope.addAction(Actions.moveTo(rope.getX(), startY, 0.3f, g_2.O));
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (rope.getActions().c > 0) return false;
                return super.touchDown(event, x, y, pointer, button);
            }
        };

        // With a 1 px tap square, any movement past 1 px counts as a drag, so drag events begin at
        // once.
        listener.setTapSquareSize(1);

        rope.addListener(listener);
    }

    @Override
    protected void onComplete()
    {
        SoundManager.getInstance().playSuccess();
        hint.addAction(Actions.moveBy(0, 100, 1f, g_2.x));
        // The stone stops taking hits, so no digits are appended after completion.
        stone.setTouchable(Touchable.disabled);
        stone.breakStone();
        navigator.openAfter(1);
    }

    @Override
    protected boolean checkSolved() { return true; }

    @Override
    public void resetCompleted()
    {
        super.resetCompleted();

        addActor(new BackgroundImage("gfx/game/stages/09/bg.jpg"));

        navigator = new Entrance(levelId, "gfx/game/stages/09/", true);
        navigator.layout(109, 120, 238, 120);
        navigator.setStyle(Door.DoorStyle.VERTICAL);
        addActor(navigator);

        hint = new FadeImage(levelId, "hint.png", 2, getHeight(), this);
        rope = new FadeImage(levelId, "rope.png", 231, 557, this);

        hummer0 = new Entity(levelId, "hummer-0.png", 330, 0, this);
        hummer1 = new Entity(levelId, "hummer-1.png", 330, 0, this);
        hummer2 = new Entity(levelId, "hummer-2.png", 330, 0, this);

        stone = new Stone();
        stone.setPosition(48, 0);
        addActor(stone);

        tools = new FadeImage(levelId, "tools.png", 331, -11, this);

        setupPuzzle();
    }

    private class Stone extends Group
    {
        private FadeImage bigStone, smallStones;
        private Group hammerArea;
        /**
         * Digits entered since the last mismatch, which may end as a single non-matching digit.
         */
        private String typed;

        /**
         * Crack images move between these two stacks instead of being recreated; hidden holds
         * unused ones and shown holds those on the stone.
         */
        private Stack<FadeImage> shownCracks, hiddenCracks;

        private Stone()
        {
            typed = "";
            bigStone = new FadeImage(levelId, "stone.png");

            addActor(bigStone);
            smallStones = new FadeImage(levelId, "stones_small.png", -10, 0);
            smallStones.hide();
            addActor(smallStones);

            setSize(bigStone.getWidth(), bigStone.getHeight());
            hammerArea = new DebugRegion(50, 60, 260, 160, this);

            shownCracks = new Stack<FadeImage>();
            hiddenCracks = new Stack<FadeImage>();

            TextureRegionDrawable drawable = getDrawable("crack.png");

            // One crack per code digit, all sharing one drawable. Fifteen cracks for this code
            // cover the longest matching run before a mismatch empties the shown stack.
            for (int i = 0; i < code.length(); i++)
            {
                FadeImage crack = new FadeImage(drawable);
                crack.disableTouch();
                crack.centerOrigin();
                hiddenCracks.add(crack);
            }

            // The digit comes from whichever hammer is selected; taps with nothing or anything
            // else selected do nothing.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    if (getInventory().isSelected(hummer0)) appendInput("0");
                    else if (getInventory().isSelected(hummer1)) appendInput("1");
                    else if (getInventory().isSelected(hummer2)) appendInput("2");
                }
            });
        }

        private void addCrack()
        {
            // The impact sound joins from the second digit of a run on; the first hit plays only
            // the hammer sound.
            if (typed.length() > 1) SoundManager.getInstance().playImpact();
            SoundManager.getInstance().play("sfx/levels/hammer_wall.mp3");

            // Pops from the pool, so later hits reuse images that reset returned.
            FadeImage nextCrack = hiddenCracks.pop();

            // alignment 1 places the crack by its center
            nextCrack.setPosition(h_2.m(0, hammerArea.getWidth()), h_2.m(0, hammerArea.getHeight()), 1);
            nextCrack.setRotation(h_2.n(360));
            nextCrack.setScale(h_2.m(0.3f, 0.7f));

            hammerArea.addActor(nextCrack);
            shownCracks.add(nextCrack);
        }

        private void appendInput(String input)
        {
            typed += input;

            // With code 010121022012102, the inputs 0, 1, 0 keep typed a prefix. A 2 next makes
            // 0102, which is not, so typed restarts as "2" and the cracks clear before this hit
            // draws one new crack.
            if (code.startsWith(typed))
            {
                if (typed.equals(code))
                {
                    tryComplete();
                }
            }
            else
            {
                typed = input;
                reset();
            }

            // A hit that completes the level adds no crack. Tracker records typed after every hit,
            // including restarts.
            if (!isComplete()) addCrack();
            Tracker.getInstance().track(typed);
        }

        private void reset()
        {
            // Detaches each shown crack from hammerArea and puts it back in the pool.
            while (!shownCracks.isEmpty())
            {
                FadeImage crack = shownCracks.pop();
                crack.remove();
                hiddenCracks.add(crack);
            }
        }

        public void breakStone()
        {
            // Detaches every crack image from both stacks without moving them between stacks, then
            // cross-fades the stone into the rubble image over 0.3 s.
            for (FadeImage crack : shownCracks) crack.remove();
            for (FadeImage crack : hiddenCracks) crack.remove();

            VibrationManager.getInstance().vibrateDefault();
            SoundManager.getInstance().play("sfx/levels/boom_kick.mp3");
            SoundManager.getInstance().playImpact();

            bigStone.crossFadeTo(smallStones, 0.3f);
        }
    }
}
