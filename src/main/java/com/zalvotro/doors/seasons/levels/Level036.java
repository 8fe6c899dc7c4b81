/*
 * Builds a letter puzzle. Clicking a hidden region fades in a ring of seventeen letter tiles. Each
 * tile click flips that tile to reveal its letter and appends the letter to the attempt, after
 * which the scene's success check runs `checkRequirement`. An attempt that is no longer a prefix
 * of the password plays an error, clears the attempt and flips every revealed tile back. An
 * attempt equal to the password locks input, collapses the unrevealed tiles and slides the
 * revealed ones into password order before the entry opens.
 */
package com.zalvotro.doors.seasons.levels;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level036 extends GameScene {

    private Entry entry;
    private Region region;
    private Group elementsGroup;
    /**
     * Letters clicked so far, in click order; it is reset to empty whenever it stops being a
     * prefix of `passw`.
     */
    private String solution;
    private String passw;
    private Array<Element> elements;

    public Level036() {
        levelNumber = 36;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);
        entry = new Entry(levelNumber);
        // The entry is positioned before it is added to the stage; the four numbers are passed
        // straight to `Entry`.
        entry.setPosition(139, 129, 236, 129);

        // Clickable hotspot that reveals the tile ring; it is used once and then removed.
        region = new Region(20, 260, 100, 150);
        region.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
                // The region is removed, so a second click cannot restart the fade.
                region.remove();
                elementsGroup.setVisible(true);
                elementsGroup.addAction(Actions.fadeIn(0.3f, Interpolation.sineIn));
            }
        });

        elementsGroup = new Group();
        // The group starts invisible and fully transparent, so the 0.3 s fade-in at reveal runs
        // from alpha 0 up to 1.
        elementsGroup.setVisible(false);
        elementsGroup.getColor().a = 0;

        addActor(background);
        addActor(entry);
        addActor(region);
        addActor(elementsGroup);

        passw = "OLYMPICS";
        solution = "";

        // A single style object is shared by all tiles, so they all use the same font and green
        // colour.
        Label.LabelStyle style = ResManager.instance().getLabelStyle("large", new Color(0.28f, 0.4f, 0.2f, 1));

        elements = new Array<Element>();
        // The tiles form a frame: a left column at x 10 (its top tile inset to 30), a bottom row
        // at y 5, and a right column at x 390 (its top tile at 365). Only eight of the seventeen
        // letters occur in the password.
        elements.add(new Element("I", style, 30, 515));
        elements.add(new Element("Z", style, 10, 430));
        elements.add(new Element("O", style, 10, 345));
        elements.add(new Element("T", style, 10, 260));
        elements.add(new Element("P", style, 10, 175));
        elements.add(new Element("B", style, 10, 90));

        elements.add(new Element("Y", style, 20, 5));
        elements.add(new Element("X", style, 110, 5));
        elements.add(new Element("S", style, 200, 5));
        elements.add(new Element("A", style, 290, 5));
        elements.add(new Element("J", style, 380, 5));

        elements.add(new Element("C", style, 390, 90));
        elements.add(new Element("R", style, 390, 175));
        elements.add(new Element("L", style, 390, 260));
        elements.add(new Element("M", style, 390, 345));
        elements.add(new Element("Q", style, 390, 430));
        elements.add(new Element("W", style, 365, 515));

        for (Element element : elements) {
            elementsGroup.addActor(element);
        }
    }

    @Override
    protected boolean checkRequirement() {
        boolean isSuccess = false;
        LogManager.instance().debugLog(solution);
        // `startsWith` accepts any partial correct attempt. For example, "OLY" passes and "OLM"
        // fails. The empty string also passes, so an empty attempt is neither an error nor a
        // success.
        if (!passw.startsWith(solution)){
            AudioManager.instance().playError();
            solution = "";

            // Only revealed tiles are flipped back; hidden tiles are skipped by the `isEnabled`
            // test inside `hide`.
            for (int i = 0; i < elements.size; i++) {
                Element el = elements.get(i);
                if (el.isEnabled()){
                    el.hide(0.3f);
                }
            }
        } else {
            // Each correct click lengthens the prefix by one letter, so the attempt can equal the
            // password only on the eighth correct click.
            if (solution.equals(passw)){
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // Tile touch is disabled for the whole group, so no clicks can change `solution` while the
        // finale animates.
        elementsGroup.setTouchable(Touchable.disabled);
        addAction(sequence(
                delay(0.3f, run(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 0.3 s after success. It clears each tile's pending flip
                        // actions before starting the final move.
                        for (Element el : elements) {
                            el.clearActions();
                            // This reads the field directly. Unrevealed tiles wait 0.2 s, squash
                            // to zero width and are then hidden.
                            if (!el.isEnabled){
                                el.addAction(sequence(
                                        delay(0.2f),
                                        scaleTo(0, 1, 0.2f, Interpolation.sineIn),
                                        Actions.hide()
                                ));
                            } else {
                                // The password contains no repeated letters, so `indexOf` gives
                                // each revealed tile a unique slot. For example, "O" lands at x 1
                                // and "S" (index 7) at x 7*57+1 = 400, forming one row at y 20.
                                int order = passw.indexOf(el.getLetter());
                                el.addAction(sequence(
                                        delay(0.2f),
                                        parallel(
                                                sequence(
                                                        scaleTo(1.2f, 1.2f, 0.3f,Interpolation.sineOut),
                                                        scaleTo(1, 1, 0.3f,Interpolation.swingOut)
                                                ),
                                                moveTo((order * 57) + 1, 20, 1f,Interpolation.sine)
                                        )
                                ));
                            }
                        }
                    }
                })),
                delay(0.8f, run(new Runnable() {
                    @Override
                    public void run() {
                        // The delays run in sequence, so the entry opens about 1.1 s after
                        // success, while the tiles are still finishing their 1 s move.
                        entry.open();
                    }
                }))
        ));
    }

    /**
     * Called only from a tile click, after that tile has already been revealed. The scene's check
     * then validates the new attempt.
     */
    private void addToSolution(String letter){
        solution += letter;
        checkSuccess();
    }

    /**
     * A clickable tile whose letter stays hidden until it is clicked. `isEnabled` tracks whether
     * the letter is currently shown.
     */
    private class Element extends Group{
        private String letter;
        private boolean isEnabled;
        private Label letterLabel;

        private Element(final String letter, Label.LabelStyle style, float x, float y) {
            this.letter = letter;
            final Sprite bg = new Sprite(levelNumber, "element.png");

            setPosition(x, y);
            setSize(bg.getWidth(), bg.getHeight());
            // The origin is set to the centre so that x-scaling squashes the tile toward its
            // middle, giving a card-flip look.
            setOrigin(getWidth()/2, getHeight()/2);

            letterLabel = new Label(letter, style);
            letterLabel.setPosition(-1, 0);
            letterLabel.setSize(getWidth(), getHeight());
            letterLabel.setAlignment(Align.center);

            addActor(bg);
            addActor(letterLabel);
            // The letter is hidden until `show` runs its flip.
            letterLabel.setVisible(false);

            isEnabled = false;
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clicks on a revealed tile are ignored, as are button indexes above zero. A
                    // click is accepted only while the tile is unrevealed.
                    if (!isEnabled && event.getButton() <= 0){
                        AudioManager.instance().playClick();
                        show();
                        addToSolution(letter);
                    }
                }
            });
        }

        /**
         * The tile is marked revealed before the animation, so a fast second click is rejected.
         * The label becomes visible at the midpoint of the flip, when the tile is narrowest.
         */
        private void show() {
            isEnabled = true;
            clearActions();
            // Touch stays off for the 0.2 s flip and is turned back on by the final `touchable`
            // action.
            setTouchable(Touchable.disabled);
            addAction(sequence(
                    scaleTo(0.1f, 1,0.1f, Interpolation.sineIn),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            letterLabel.setVisible(true);
                        }
                    }),
                    scaleTo(1, 1,0.1f, Interpolation.sineOut),
                    touchable(Touchable.enabled)
            ));
        }

        /**
         * Reverses `show` immediately. It clears pending actions first, so an unfinished reveal is
         * cut short.
         */
        private void hide() {
            if (isEnabled){
                isEnabled = false;
                clearActions();
                setTouchable(Touchable.disabled);
                addAction(sequence(
                        scaleTo(0.1f, 1,0.1f, Interpolation.sineIn),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                letterLabel.setVisible(false);
                            }
                        }),
                        scaleTo(1, 1,0.1f, Interpolation.sineOut),
                        touchable(Touchable.enabled)
                ));
            }
        }

        /**
         * The delay wraps a sequence that itself begins with the same delay, so the flip starts
         * after twice the argument. The 0.3 passed by `checkRequirement` gives 0.6 s. Pending
         * actions are not cleared, so the just-started reveal can finish first.
         */
        private void hide(float delay) {
            if (isEnabled){
                isEnabled = false;
                setTouchable(Touchable.disabled);
                addAction(delay(delay, sequence(
                        delay(delay),
                        scaleTo(0.1f, 1,0.1f, Interpolation.sineIn),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                letterLabel.setVisible(false);
                            }
                        }),
                        scaleTo(1, 1,0.1f, Interpolation.sineOut),
                        touchable(Touchable.enabled)
                )));
            }
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public String getLetter() {
            return letter;
        }
    }


}
