/*
 * A code-lock door level with tilt and colour side elements. Five ButtonRegion buttons each show
 * their coloured sprite in their a override and hide it in their b override. An accelerometer
 * handler moves giftsIcon through j() within -20 and 250 on strong X readings. A GestureHint,
 * scheduled via a_2.a with 5f, shows a TILT_LEFT gesture. The door button opens codeLock when its
 * J() is false and the level is not completed; the lock's Runnable calls checkSolved, and since
 * isSolved always returns true that call solves the level. The tilted flag makes the hint be
 * dismissed only once, either on the first qualifying left tilt or in onSolved.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.j_2;
import f.e.a.k.a.a.a_2;
import f.e.a.k.a.c.f_2;
import game.engine.core.base.logic.scenes.levels.BaseLevel;
import game.engine.core.base.logic.services.SoundManager;
import game.engine.core.base.ui.actors.AccelerometerHandler;
import game.engine.core.base.ui.actors.Background;
import game.engine.core.base.ui.actors.Background2;
import game.engine.core.base.ui.actors.Button;
import game.engine.core.base.ui.actors.GestureHint;
import game.engine.core.base.ui.actors.Sprite;
import game.engine.core.base.ui.actors.TextLabel;

public class Level014 extends BaseLevel {

    public TextLabel codeLock;
    public ButtonRegion greenRegion;
    public Sprite greenElement;
    public ButtonRegion yellowRegion;
    public Sprite yellowElement;
    public ButtonRegion blueRegion;
    public Sprite blueElement;
    public ButtonRegion purpleRegion;
    public Sprite purpleElement;
    public ButtonRegion redRegion;
    public Sprite redElement;
    public Background2 track;
    public Sprite giftsIcon;
    public boolean tilted;
    public Button doorButton;
    public GestureHint tiltSensor;

    public Level014(){
        super.levelNumber = 14;
    }

    @Override
    public boolean isSolved() {
        return true;
    }

    @Override
    public void create() {
        super.create();
        b(new Background(levelNumber));

        track = new Background2(levelNumber);
        track.d(126, 121, 232, 121);


        // Each element sprite starts hidden and at j_2.disabled; only its ButtonRegion shows or
        // hides it.
        redElement = new Sprite(levelNumber, "el_red.png");
        redElement.hide();
        redElement.a(j_2.disabled);
        redElement.d(27, 360);

        blueElement = new Sprite(levelNumber, "el_blue.png");
        blueElement.hide();
        blueElement.a(j_2.disabled);
        blueElement.d(98, 361);

        yellowElement = new Sprite(levelNumber, "el_yellow.png");
        yellowElement.hide();
        yellowElement.a(j_2.disabled);
        yellowElement.d(173, 362);

        greenElement = new Sprite(levelNumber, "el_green.png");
        greenElement.hide();
        greenElement.a(j_2.disabled);
        greenElement.d(252, 360);

        purpleElement = new Sprite(levelNumber, "el_purple.png");
        purpleElement.hide();
        purpleElement.a(j_2.disabled);
        purpleElement.d(329, 360);

        // The regions share y 468 and a 70 by 70 size, and each is tied to the element of the same
        // colour.
        redRegion = new ButtonRegion(55, 468, 70, 70, redElement);
        blueRegion = new ButtonRegion(127, 468, 70, 70, blueElement);
        yellowRegion = new ButtonRegion(202, 468, 70, 70, yellowElement);
        greenRegion = new ButtonRegion(280, 468, 70, 70, greenElement);
        purpleRegion = new ButtonRegion(356, 468, 70, 70, purpleElement);

        // Gifts
        giftsIcon = new Sprite(levelNumber, "gifts.png");
        giftsIcon.a(j_2.disabled);
        giftsIcon.d(456, -10);

        b(new AccelerometerHandler(true, false, false) {
            @Override
            public void onAccelerometerX(float delta) {

                // Readings from -2 to 2 do nothing. A reading of -4 gives shift -2, so an icon at
                // E() 100 goes to 98; Math.max and Math.min keep the value within -20 and 250.
                float shift = delta * 0.5f;
                if(delta < -2){
                    if(Level014.this.giftsIcon.E()  > -20){
                        Level014.this.giftsIcon.j(Math.max(-20, Level014.this.giftsIcon.E()  + shift));

                        // Runs once: on a leftward move while the hint's V() is true or its m().b
                        // is positive and the icon's E() is under 250, it plays the slide sound,
                        // calls j() and d(false) on the hint, and sets tilted so it never repeats.
                        if (!Level014.this.tilted &&
                            (Level014.this.tiltSensor.V() || Level014.this.tiltSensor.m().b > 0) &&
                            Level014.this.giftsIcon.E()  < 250
                            ) {
                            SoundManager.getInstance().playSlide();
                            Level014.this.tiltSensor.j();
                            Level014.this.tiltSensor.d(false);
                            Level014.this.tilted = true;
                        }

                    }
                } else if (delta > 2){
                    // Rightward moves have no sound and no effect on the hint.
                    if(Level014.this.giftsIcon.E()  < 250){
                        Level014.this.giftsIcon.j(Math.min(250, Level014.this.giftsIcon.E()  + shift));
                    }
                }
            }
        });


        // Door
        doorButton = new Button(366, 245, 100, 150);
        doorButton.b(new f_2() {
            @Override
            public void b(f.e.a.k.a.f_2 event, float x, float y) {
                if (!Level014.this.codeLock.J() && !Level014.this.isCompleted()) {
                    Level014.this.codeLock.open();
                }

            }
        });
        // codeLock is built after doorButton's listener, which is safe because the listener only
        // reads it when pressed.
        this.codeLock = new TextLabel("34798", new Runnable() {
            @Override
            public void run() {
                Level014.this.checkSolved();
            }
        });
        this.codeLock.b(false);


        // Tilt hint
        this.tiltSensor = new GestureHint(GestureHint.DeviceType.PHONE);
        // The gesture is not shown at once but through a_2.a wrapping 5f and a Runnable; the tilt
        // handler and onSolved check V() and m().b before dismissing it.
        this.tiltSensor.a(
                a_2.a(5f, a_2.a(new Runnable() {
                    @Override
                    public void run() {
                        tiltSensor.showGesture(240, 200, GestureHint.GestureType.TILT_LEFT);
                    }
                }))
        );

        tilted = false;


        b(track);

        // elements
        b(redElement);
        b(blueElement);
        b(yellowElement);
        b(purpleElement);
        b(greenElement);

        // regions
        b(redRegion);
        b(blueRegion);
        b(yellowRegion);
        b(purpleRegion);
        b(greenRegion);


        b(giftsIcon);


        // door
        b(doorButton);
        b(codeLock);
        b(tiltSensor);
    }

    @Override
    public void onSolved() {
        // If the player never made the qualifying tilt, the hint is dismissed with the same j()
        // and d(false) calls the tilt handler uses.
        if (!this.tilted &&
                (tiltSensor.V() || tiltSensor.m().b > 0 )
                ) {
            tiltSensor.j();
            tiltSensor.d(false);
        }
        track.open();
    }

    /**
     * A Button whose listener shows its element in the a override and hides it in the b override,
     * playing a click in each before calling super.
     */
    private class ButtonRegion extends Button {

        public final Sprite element;

        public ButtonRegion(float x, float y, float w, float h, Sprite element){
            super(x, y, w, h);
            this.element = element;

            b(new f_2() {
                @Override
                public boolean a(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClick();
                    ButtonRegion.this.element.show();
                    return super.a(event, x, y, pointer, button);
                }

                @Override
                public void b(f.e.a.k.a.f_2 event, float x, float y, int pointer, int button) {
                    SoundManager.getInstance().playClick();
                    ButtonRegion.this.element.hide();
                    super.b(event, x, y, pointer, button);
                }
            });
        }
    }

}
