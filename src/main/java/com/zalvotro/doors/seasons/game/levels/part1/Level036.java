/*
 * Runs a hidden-word level. Tapping the revealButton region fades in seventeen face-down letter
 * tiles, which flash their letters 0.1 s apart and flip back. The player then taps tiles to spell
 * targetWord: each tap flips the tile, appends its letter to typedWord and calls tryComplete, with
 * checkSolved judging typedWord. A letter that breaks the prefix clears typedWord and turns every
 * face-up tile down again, so spelling restarts from the first letter. On success the face-up
 * tiles glide into a row spelling the word, the rest shrink away, and keyPad opens.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import utils.Array2;

import app.assets2.FontSize;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import audio.SoundManager;
import audio.Tracker;
import audio.UiStyles;

public class Level036 extends LevelBase {
    private Entrance keyPad;
    /**
     * Letters tapped since the last mismatch; set to empty by resetCompleted and by every mismatch
     * in checkSolved.
     */
    private String typedWord;
    private String targetWord;
    private Group wordGroup;
    private DebugRegion revealButton;
    /**
     * All tiles in creation order, which is also the order fadeOutLetters flashes them in.
     */
    private Array2<Element> letters;

    public Level036() {
        levelId = 36;
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();
        // Blocks taps on every tile so nothing changes typedWord while the closing animation
        // plays.
        wordGroup.setTouchable(Touchable.disabled);
        addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        for (Element element : letters) {
                            // Clears any show or flip-back still queued on the tile so it cannot
                            // fight the move or shrink that follows.
                            element.clearActions();
                            if (element.isFlipped()) {
                                // flipped letters slide into their place in the target word
                                int pos = targetWord.indexOf(element.getLetter());
                                // Each letter of OLYMPICS occurs once, so indexOf gives each used
                                // tile its own slot: M has index 3 and glides to x = 1 + 57 * 3 =
                                // 172, y = 20, growing to 1.2 and settling back to 1 on the way.
                                element.addAction(Actions.sequence(Actions.delay(0.2f),
                                        Actions.parallel(
                                                Actions.sequence(
                                                        Actions.scaleTo(1.2f, 1.2f, 0.3f, Easing.easeOut),
                                                        Actions.scaleTo(1, 1, 0.3f, Easing.settle)),
                                                Actions.moveTo(1 + 57 * pos, 20, 1, Easing.glide))));
                            } else {
                                // Unused tiles squeeze to zero width over 0.2 s and are then
                                // hidden.
                                element.addAction(Actions.sequence(Actions.delay(0.2f),
                                        Actions.scaleTo(0, 1, 0.2f, Easing.easeIn),
                                        Actions.hide()));
                            }
                        }
                    }
                }),
                Actions.delay(0.8F),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // keyPad opens 1.1 s after onComplete starts (0.3 s plus 0.8 s), while the
                        // word tiles' delayed 1.2 s glide is still finishing.
                        keyPad.open();
                    }
                })));
    }

    @Override
    protected boolean checkSolved() {
        // Every attempt is reported, including partial ones, as the whole typed string.
        Tracker.getInstance().trackInput(typedWord);
        // Mismatch case: typedWord is no longer a prefix of the target, e.g. "OLI" against
        // "OLYMPICS". The attempt is thrown away and each face-up tile is sent to
        // hideLabelDelayed, so it turns down after its doubled 0.3 s wait.
        if (!targetWord.startsWith(typedWord)) {
            addAction(Actions.delay(0.6f, Actions.run(() -> playClickSound())));
            typedWord = "";
            for (int i = 0; i < letters.size; i++) {
                Element element = letters.get(i);
                if (element.isFlipped())
                    Element.hideLabelDelayed(element, 0.3f);
            }
            return false;
        } else if (!typedWord.equals(targetWord)) {
            // Correct but unfinished prefix, e.g. "OLY": typedWord and its face-up tiles are kept
            // and only a sound is scheduled. Only an exact match reaches the true return below.
            addAction(Actions.delay(0.3f, Actions.run(() -> playWrongSound())));
            return false;
        }
        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();
        // Builds the whole scene on each reset. Actors added later draw on top, so wordGroup
        // covers the reveal region and keyPad.
        BackgroundImage bg = new BackgroundImage(levelId);
        keyPad = new Entrance(levelId);
        keyPad.layout(139, 129, 236, 129);
        // Region that starts the reveal. It removes itself on its first click, so the reveal runs
        // once per reset.
        revealButton = new DebugRegion(20, 260, 100, 150);
        revealButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.getInstance().playClickSound();
                revealButton.remove();
                wordGroup.setVisible(true);
                wordGroup.addAction(
                        Actions.sequence(
                                Actions.fadeIn(0.3f,
                                        Easing.easeIn),
                                Actions.run(() -> {
                                    // Tiles start flashing only after the 0.3 s fade-in ends, so
                                    // no letter shows while the group is still transparent.
                                    onRevealed();
                                })));
            }

            private void onRevealed() {
                fadeOutLetters();
            }
        });
        wordGroup = new Group();
        wordGroup.setVisible(false);
        // The group starts hidden and at alpha 0 so the reveal's fadeIn starts from fully
        // transparent.
        wordGroup.getColor().a = 0;
        addActor(bg);
        addActor(keyPad);
        addActor(revealButton);
        addActor(wordGroup);

        // Each letter of the target has exactly one matching tile below, so each letter can be
        // spelled once per attempt.
        targetWord = "OLYMPICS";
        typedWord = "";
        Label.LabelStyle mainStyle = UiStyles.getInstance().getLabelStyle(FontSize.LARGE,
                new Color(0.28f, 0.40f, 0.20f, 1),
                true);
        letters = new Array2<>();
        // Tiles form a U: a left column at x 10 to 30, a bottom row at y 5, and a right column at
        // x 365 to 390.
        letters.add(new Element("I", mainStyle, 30, 515));
        letters.add(new Element("Z", mainStyle, 10, 430));
        letters.add(new Element("O", mainStyle, 10, 345));
        letters.add(new Element("T", mainStyle, 10, 260));
        letters.add(new Element("P", mainStyle, 10, 175));
        letters.add(new Element("B", mainStyle, 10, 90));
        letters.add(new Element("Y", mainStyle, 20, 5));
        letters.add(new Element("X", mainStyle, 110, 5));
        letters.add(new Element("S", mainStyle, 200, 5));
        letters.add(new Element("A", mainStyle, 290, 5));
        letters.add(new Element("J", mainStyle, 380, 5));
        letters.add(new Element("C", mainStyle, 390, 90));
        letters.add(new Element("R", mainStyle, 390, 175));
        letters.add(new Element("L", mainStyle, 390, 260));
        letters.add(new Element("M", mainStyle, 390, 345));
        letters.add(new Element("Q", mainStyle, 390, 430));
        letters.add(new Element("W", mainStyle, 365, 515));
        for (Element element : letters) {
            wordGroup.addActor(element);
        }
    }

    /**
     * Queues one 0.1 s delay per tile in a single sequence, so tiles flash in list order 0.1 s
     * apart; the last of the 17 starts 1.7 s after the reveal. Touch is disabled on each tile
     * first, and the tile's own flip sequence enables it again when the flip ends.
     */
    private void fadeOutLetters() {
        SequenceAction sequenceAction = Actions.sequence();
        for (final Element element : letters) {
            element.setTouchable(Touchable.disabled);
            sequenceAction.addAction(Actions.delay(0.1f, Actions.run(() -> flashLetter(element))));
        }
        addAction(sequenceAction);
    }

    /**
     * Each tap extends the attempt by one letter and checks it at once, so a mismatch is caught on
     * the first wrong letter.
     */
    private void appendTyped(String letter) {
        typedWord = typedWord + letter;
        tryComplete();
    }

    private static void playClickSound() {
        SoundManager.getInstance().playClickSound();
    }


    private static void playWrongSound() {
        SoundManager.getInstance().playExcellentSound();
    }

    private static void flashLetter(Element element) {
        // show sets flipping first, which is what lets the flip-back queued on the next line
        // actually run.
        Element.showLetter(element);
        Element.hideLabelDelayed(element, 0.3f);
    }


    /**
     * Face-down tile made of a scaled image and a centered label that stays invisible until the
     * tile flips. flipping is true while the letter is face up, and it guards both taps and
     * flip-backs.
     */
    private class Element extends Group {
        private Label label;
        private boolean flipping;
        private String letter;


        private Element(String letter, Label.LabelStyle style, float x, float y) {
            this.letter = letter;
            FadeImage image = new FadeImage(levelId, "element.png");
            image.resizeTo(image.getWidth() * 1.2f, image.getHeight() * 1.05f);
            setPosition(x, y);
            setSize(image.getWidth(), image.getHeight());
            // Origin at the center so the x squeeze in the flip animations narrows the tile about
            // its middle instead of its left edge.
            setOrigin(getWidth() / 2, getHeight() / 2);
            label = new Label(letter, style);
            label.setSize(getWidth(), getHeight());
            label.setPosition(getWidth() * 0.41f, getHeight() * 0.48f, Align.center);
            label.setAlignment(Align.center);
            addActor(image);
            addActor(label);
            label.setVisible(false);
            flipping = false;
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A face-up tile ignores taps, so one tile cannot add its letter twice in an
                    // attempt; button indexes above 0 are ignored too.
                    if (!flipping && event.getButton() <= 0) {
                        playClickSound();
                        Element.showLetter(Element.this);
                        appendTyped(Element.this.letter);
                    }
                }
            });
        }

        /**
         * Flips to face up. The tile narrows to 10% width in 0.1 s, the label appears at the
         * thinnest point, the tile widens back, and only then is it tappable. clearActions drops
         * any flip-back still pending.
         */
        private void show() {
            flipping = true;
            clearActions();
            setTouchable(Touchable.disabled);
            addAction(Actions.sequence(
                    Actions.scaleTo(0.1f, 1, 0.1f, Easing.easeIn),
                    Actions.run(() -> {
                        showLabel();
                    }),
                    Actions.scaleTo(1, 1, 0.1f, Easing.easeOut),
                    Actions.touchable(Touchable.enabled)));
        }

        private void showLabel() {
            label.setVisible(true);
        }

        private void hideLabel() {
            label.setVisible(false);
        }

        /**
         * Flips to face down, and only for a face-up tile; on a face-down tile it does nothing.
         * flipping is cleared at once, before the animation, so isFlipped is already false during
         * the wait. The outer and inner delays add up: with 0.3 the label hides after 0.6 s plus
         * the 0.1 s squeeze.
         */
        private void hideLabelAfter(float delay) {
            if (flipping) {
                flipping = false;
                setTouchable(Touchable.disabled);
                addAction(Actions.delay(delay,
                        Actions.sequence(
                                Actions.delay(delay),
                                Actions.scaleTo(0.1f, 1, 0.1f, Easing.easeIn),
                                Actions.run(() -> {
                                    hideLabel();
                                }),
                                Actions.scaleTo(1, 1, 0.1f, Easing.easeOut),
                                Actions.touchable(Touchable.enabled))));
            }
        }

        static void showLetter(Element element) {
            // These static wrappers let the level and the tile's own listener start a tile's
            // flips.
            element.show();
        }

        static void hideLabelDelayed(Element element, float delay) {
            element.hideLabelAfter(delay);
        }

        public boolean isFlipped() {
            return flipping;
        }

        public String getLetter() {
            return letter;
        }
    }


}
