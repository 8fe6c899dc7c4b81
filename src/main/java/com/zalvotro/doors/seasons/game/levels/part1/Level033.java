/*
 * Builds and runs a shooting-gallery level. The player gathers six rounds around the scene, loads
 * them into an ammo bar, then fires at five targets with a sweeping sight. Clicking a Bullet sends
 * it to the Bar. The Bar's loaded and spent stacks pass the same six bar images back and forth,
 * and a full bar arms the Rifle and makes the bar clickable. Clicking the armed bar resets the
 * targets and refills the bar; taps on the Sight's level-sized touch area then step its aim until
 * the third tap calls Rifle.shoot, which spends a round and marks at most one Target before
 * calling tryComplete. checkSolved needs every Target solved, and onComplete locks and fades the
 * shooting pieces and opens the entrance.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.MathUtil;
import math.Point;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.assets2.FontSize;

import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TimedTrigger;

import audio.SoundManager;
import audio.UiStyles;

import collections.Array2;

import java.util.Stack;

public class Level033 extends LevelBase {

    private Entrance entrance;
    private FadeImage box;
    private FadeImage boxUp;
    private FadeImage snowBullet;
    private FadeImage strip;
    private FadeImage stripCover;
    private FadeImage table;
    /**
     * The pickups are the two strip bullets, the up bullet, the snow pickup and boxBullet, which
     * counts twice, giving exactly the bar capacity of six rounds.
     */
    private Bullet stripBulletLow;
    private Bullet stripBulletHigh;
    private Bullet boxBullet;
    private Bullet upBullet;
    private Bullet snowPickup;
    private Entity rifleImage;
    private Rifle rifle;
    private Bar bar;
    private Sight sight;
    private Array2<Target> targets;
    private Group targetGroup;

    /**
     * Kept as a field so the listener can remove itself from the level once the snow is gone.
     */
    private InputListener snowDragListener;

    /**
     * Kept as a field so its own callback can remove it from the level after firing.
     */
    private TimedTrigger timedTrigger;

    /**
     * Sets the level id and registers the gun-shot and reload sounds that Sight and Rifle later
     * play by path.
     */
    public Level033() {
        levelId = 33;
        hintManager.addAsset(AssetType.SOUND,"sfx/levels/gun_shot.mp3");
        hintManager.addAsset(AssetType.SOUND,"sfx/levels/gun_reload.mp3");
    }

    /**
     * Turns every target back on and returns the sight to stage 0, hidden. Each reload calls this,
     * so all five targets must fall within one load of six rounds, which leaves room for one miss.
     */
    private void resetTargets() {
        for(Target target : targets) {
            target.reset();
        }
        sight.reset();
    }

    @Override
    protected void onComplete() {
        SoundManager.getInstance().playExcellentSound();

        bar.setTouchable(Touchable.disabled);
        bar.clearActions();
        bar.addAction(Actions.moveTo(680,bar.getY(),0.5f,Easing.settle));

        targetGroup.setTouchable(Touchable.disabled);
        sight.setTouchable(Touchable.disabled);
        rifle.setTouchable(Touchable.disabled);
        strip.setTouchable(Touchable.disabled);

        targetGroup.addAction(Actions.sequence(
                Actions.fadeOut(0.5f, Easing.settle),
                Actions.hide()
        ));
        sight.addAction(Actions.sequence(
                Actions.fadeOut(0.5f, Easing.settle),
                Actions.hide()
        ));
        rifle.addAction(Actions.sequence(
                Actions.fadeOut(0.5f, Easing.settle),
                Actions.hide()
        ));
        strip.fadeOutAndHide(0.1f);
        stripCover.fadeOutAndHide(0.5f);

        entrance.openAfter(0.5f);

    }

    @Override
    protected boolean checkSolved() {
        for(Target target : targets) {
            if(!target.isSolved()) return false;
        }

        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();
        BackgroundImage backgroundImage = new BackgroundImage(levelId);

        entrance = new Entrance(levelId);
        entrance.layout(145,111,231,111);

        box = new FadeImage(levelId,"box.png");
        box.setPosition(381,96);

        boxUp = new FadeImage(levelId,"box_up.png");
        boxUp.setPosition(385,480);

        snowBullet = new FadeImage(levelId,"snow_bullet.png",true);
        snowBullet.setPosition(44,-57);

        strip = new FadeImage(levelId,"strip.png");
        strip.setPosition(93,152);

        stripCover = new FadeImage(levelId,"strip_cover.png",true);
        stripCover.setPosition(55,217);

        table = new FadeImage(levelId,"table.png");
        table.setPosition(106,30);

        stripBulletLow = new Bullet(levelId,"bullet_strip.png");
        stripBulletLow.setPosition(92,172);

        stripBulletHigh = new Bullet(levelId,"bullet_strip.png");
        stripBulletHigh.setPosition(90,242);

        upBullet = new Bullet(levelId,"bullet_up.png");
        upBullet.setPosition(9,449);

        snowPickup = new Bullet(levelId,"bullet_snow.png");
        snowPickup.setPosition(165,12);
        snowPickup.resizeTo(100,100);

        boxBullet = new Bullet(levelId,"bullet_box.png");
        boxBullet.setPosition(385,44);
        // A count of 2 makes one click on this bullet drop two rounds into the bar.
        boxBullet.setCount(2);

        rifleImage = new Entity(levelId,"rifle.png");
        rifleImage.setPosition(305,178);

        rifle = new Rifle();

        bar = new Bar();
        bar.setPosition(330,3);

        // The arguments are startX 80, endX 350, endY 155 and startY 285, so the first sweep runs
        // between (80, 285) and (350, 155). The Sight sits at the origin, so its aim coordinates
        // match the target group's.
        sight = new Sight(80,350,155,285);
        sight.setPosition(0,0);

        targets = new Array2<>();
        targets.add(new Target(123,224));
        targets.add(new Target(173,224));
        targets.add(new Target(223,224));
        targets.add(new Target(273,224));
        targets.add(new Target(323,224));

        // Targets share a group with the table so onComplete can fade them together. childrenOnly
        // lets taps pass to children while the group ignores them, and the table is disabled so it
        // never takes those taps.
        targetGroup = new Group();
        table.setTouchable(Touchable.disabled);
        targetGroup.setTouchable(Touchable.childrenOnly);
        targetGroup.addActor(table);
        for(Target target : targets) {
            targetGroup.addActor(target);
        }

        addActor(backgroundImage);
        addActor(entrance);
        addActor(box);
        addActor(boxUp);
        // snowPickup is added before snowBullet, so the snow draws over it and is hit first where
        // they overlap, until it is rubbed away.
        addActor(snowPickup);
        addActor(snowBullet);
        addActor(strip);
        // The high strip bullet is added before stripCover, so the cover draws over it. The low
        // bullet is added after the cover and stays in front.
        addActor(stripBulletHigh);
        addActor(stripCover);
        addActor(stripBulletLow);
        addActor(upBullet);
        addActor(boxBullet);
        addActor(rifleImage);
        addActor(targetGroup);
        addActor(rifle);
        addActor(sight);
        addActor(bar);
        // setZIndex(2) moves the bar behind most props. Together with disabled touch, this means
        // it cannot be clicked until arm raises it.
        bar.setZIndex(2);
        bar.setTouchable(Touchable.disabled);

        DragListener stripListener = new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Adds the pointer's travel since touch-down to the strip's current y, then clamps
                // it to 52..151. The strip starts at 152, so the first drag pulls it into range.
                float height = strip.getY() + (y - getTouchDownY());
                height = MathUtil.clamp(height, 52, 151);
                strip.setY(height);
                // Riding bullets keep offsets of 90 and 20 above the strip, matching their start y
                // values of 242 and 172. A bullet that is hidden or still flying to the bar is
                // skipped, so the drag does not yank it off its path.
                if (stripBulletHigh.isVisible() && stripBulletHigh.getActions().size == 0) {
                    stripBulletHigh.setY(height + 90);
                }
                if (stripBulletLow.isVisible() && stripBulletLow.getActions().size == 0) {
                    stripBulletLow.setY(height + 20);
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                SoundManager.getInstance().playClickSound();
                super.touchUp(event, x, y, pointer, button);
            }
        };
        // A 2-pixel tap square lets the drag begin after a tiny movement, instead of after
        // libGDX's larger default.
        stripListener.setTapSquareSize(2);
        strip.addListener(stripListener);

        snowDragListener = new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // x and y are in the level's coordinates, so hit returns the topmost touchable
                // actor under the pointer. Rubbing counts only while that actor is the snow
                // itself.
                Actor hitActor = hit(x, y, true);
                if(hitActor==null) return;

                if (hitActor.equals(snowBullet) && snowBullet.isVisible()) {
                    Color c = snowBullet.getColor();
                    // Each drag event over the snow lowers its color alpha by 0.02. Once its alpha
                    // falls below 0.4, the snow is hidden and removed, and this listener detaches
                    // so later drags skip the check.
                    c.a-=0.02;
                    if (snowBullet.getAlpha() < 0.4f) {
                        SoundManager.getInstance().playExcellentSound();
                        snowBullet.hide();
                        snowBullet.remove();
                        Level033.this.removeListener(snowDragListener);
                    }
                }
            }
        };
        addListener(snowDragListener);

        // The lower box and its bullet start hidden, with the box at zero alpha, so both can fade
        // in when boxUp lands.
        box.hide();
        box.setAlpha(0);
        boxBullet.hide();

        // Tapping boxUp only wobbles it to -5 degrees and back; its drop is left to the timed
        // trigger below.
        boxUp.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boxUp.addAction(Actions.sequence(
                        Actions.rotateTo(-5,0.15f, Easing.kick),
                        Actions.rotateTo(0,0.15f,Easing.settle)
                ));
                SoundManager.getInstance().playClickSound();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        // When the trigger fires, it first removes itself so the drop runs once. boxUp then slides
        // onto the box position over 0.5 seconds and, on landing, cross-fades into the box while
        // the box bullet fades in.
        addActor(timedTrigger=new TimedTrigger(new float[] {2,-2,2,-2},new Runnable() {
            @Override
            public void run() {
                timedTrigger.remove();
                boxUp.addAction(Actions.sequence(
                        Actions.moveTo(box.getX(),box.getY(),0.5f, Easing.drop),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playBreakSound();
                                boxUp.crossFade(box,0.2f,null,null);
                                boxBullet.fadeIn(0.2f);
                            }
                        })
                ));
            }
        },2,0));

        // The sight starts invisible so its level-sized touch area cannot swallow taps meant for
        // the props; startReload shows it.
        sight.setVisible(false);
    }

    /**
     * Holds the crosshair image and a touch area the size of the level. stage counts taps from 0:
     * advanceAim moves through stages 1 to 3 and then wraps back to 0.
     */
    private class Sight extends Group {

        private final float startX;
        private final float endX;
        private final float endY;
        private final float startY;

        /**
         * These are durations in seconds for one leg of each sweep, not speeds: 1.6 for the
         * diagonal leg and 1 for the vertical leg.
         */
        private float firstSpeed;
        private float secondSpeed;

        private int stage;

        private Point aim;

        /**
         * Returns the crosshair's centre, because its origin is centred. The one Point is reused,
         * so callers should read it before the next call.
         */
        public Point getAimPoint() {
            aim.set(sightImage.getX() + sightImage.getOriginX(),sightImage.getY() + sightImage.getOriginY());
            return aim;
        }

        private FadeImage sightImage;
        private Actor touchArea;

        // first tap sweeps the sight diagonally, second vertically, third fires
        public void advanceAim() {
            stage++;
            setVisible(true);
            // Clearing actions first freezes the crosshair where it stands. This is how stage 2
            // keeps the x reached during the diagonal sweep.
            sightImage.clearActions();
            if(stage==1) {
                SoundManager.getInstance().playSoundFile("sfx/levels/gun_reload.mp3");
                sightImage.show();
                sightImage.setPosition(startX,startY);
                // Starts at (startX, startY) and loops forever out to (endX, endY) and back.
                sightImage.addAction(Actions.forever(Actions.sequence(
                        Actions.moveTo(endX,endY,firstSpeed, Easing.glide),
                        Actions.moveTo(startX,startY,firstSpeed, Easing.glide)
                )));
            }
            else if(stage==2) {
                sightImage.show();
                // Sweeps between startY and endY at the x frozen from stage 1.
                sightImage.addAction(Actions.forever(Actions.sequence(
                        Actions.moveTo(sightImage.getX(),startY,secondSpeed, Easing.glide),
                        Actions.moveTo(sightImage.getX(),endY,secondSpeed, Easing.glide)
                )));
            }
            else if(stage==3) {
                // The third tap fires at the current aim and wraps stage to 0, so the next tap
                // starts a new diagonal sweep with the reload sound.
                sightImage.hide();
                rifle.shoot(getAimPoint());
                stage=0;
            }
        }

        /**
         * Stops any sweep and hides the whole Sight, so its touch area stops catching taps, and
         * returns to stage 0.
         */
        public void reset() {
            sightImage.clearActions();
            setVisible(false);
            stage=0;
        }

        private Sight(float startX, float endX, float endY, float startY) {
            this.startX = startX;
            this.endX = endX;
            this.endY = endY;
            this.startY = startY;

            firstSpeed = 1.6f;
            secondSpeed = 1f;

            aim = new Point();
            sightImage = new FadeImage(levelId,"sight.png");
            sightImage.centerOrigin();
            addActor(sightImage);

            touchArea = new Actor();
            touchArea.setSize(Level033.this.getWidth(),Level033.this.getHeight());
            touchArea.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // A tap counts only when the rifle image can be interacted with and at least
                    // one round is loaded. Returning false leaves the touch unhandled, so this
                    // listener receives no touch-up for it.
                    if(getInputHandler().canInteract(rifleImage) && bar.getLoadedCount()>0) {
                        SoundManager.getInstance().playClickSound();
                        advanceAim();
                    }
                    return false;
                }
            });
            addActor(touchArea);

            stage = 0;
        }
    }

    /**
     * Draws the bullet hole for each shot and applies the shot to the targets. armed stays false
     * until the bar first fills.
     */
    private class Rifle extends Group {

        private FadeImage trace;

        private boolean armed;

        public void shoot(Point shot) {

            // Until armed, shots do nothing. After that, a round is spent only if bar.fire finds
            // one; with none loaded, the shot is dropped.
            if(!armed) return;

            if(bar.fire()) {
                SoundManager.getInstance().playSoundFile("sfx/levels/gun_shot.mp3");
                trace.clearActions();
                // Offsetting by 45% and 55% of the trace's size lands the hole image on the aim
                // point. It stays for 2 seconds, fades over 0.5 seconds, then hides.
                trace.setPosition(shot.x-trace.getWidth()*0.45f,shot.y-trace.getHeight()*0.55f);
                trace.show();
                trace.setAlpha(1);
                trace.addAction(Actions.delay(2,Actions.sequence(
                        Actions.fadeOut(0.5f, Easing.settle),
                        Actions.hide()
                )));
                // Compares the sight's centre with each target's centre; both groups sit at the
                // level origin. The loop stops at the first target in range, even one already
                // down, so a shot marks at most one target and tryComplete runs only after a hit.
                for(int i=0;i<targets.size;i++) {
                    Target target = targets.get(i);
                    if(target.getCenter().distanceTo(shot) < target.getRadius()) {
                        target.hit();

                        tryComplete();

                        break;
                    }
                }
            }
        }

        public boolean isArmed() {
            return armed;
        }

        public void arm() {
            armed = true;
        }

        public Rifle() {
            trace = new FadeImage(levelId,"bullet_trace.png");
            trace.setVisible(false);
            addActor(trace);

            armed = false;
        }
    }

    /**
     * Shows its on image while standing and its off image once hit. solved tracks which one, and
     * the hit circle is centred on the group.
     */
    private class Target extends Group {

        private FadeImage onImage;
        private FadeImage offImage;

        private Point hitCenter;

        /**
         * The radius is 0.6 of the width, so a 40-pixel-wide target accepts shots within 24 pixels
         * of its centre, slightly past its edge.
         */
        public float getRadius() { return radius; }
        private final float radius;

        public Point getCenter() {
            // Reuses one Point; callers read it at once.
            hitCenter.set(getX()+getOriginX(),getY()+getOriginY());
            return hitCenter;
        }

        private boolean solved;

        public boolean isSolved() {
            return solved;
        }

        public void hit() {
            // Repeat hits are ignored so the cross-fade does not restart.
            if(solved) return;
            solved = true;

            onImage.crossFade(offImage,0.1f,"",null);
        }

        public void reset() {
            solved = false;
            // Pending fades are cleared first. Then the target cross-fades back to on if the off
            // image is showing, or simply shows the on image otherwise.
            onImage.clearActions();
            offImage.clearActions();
            if(offImage.isVisible()) {
                offImage.crossFade(onImage,0.1f,null,null);
            }
            else {
                onImage.show();
            }
        }

        private Target(float x, float y) {
            setPosition(x,y);

            // Targets begin solved, with only the off image shown. They become live only when a
            // reload calls reset.
            solved = true;
            onImage = new FadeImage(levelId,"target_on.png");
            offImage = new FadeImage(levelId,"target_off.png");
            offImage.setTouchable(Touchable.disabled);
            onImage.hide();

            addActor(onImage);
            addActor(offImage);
            // The group takes the on image's size and centres its origin, so getCenter returns the
            // middle of the image.
            setSize(onImage.getWidth(),onImage.getHeight());
            setOrigin(getWidth()/2,getHeight()/2);

            hitCenter = new Point();
            radius = getWidth()*1.2f/2;
        }

    }

    /**
     * The ammo bar. Six bar-bullet images move between the spent and loaded stacks, loaded ones
     * are children of loadedGroup, and countLabel shows the count or RELOAD!.
     */
    private class Bar extends Group {

        private final int capacity = 6;

        private FadeImage boardImage;
        private Label countLabel;

        /**
         * Horizontal step between loaded slots: 40% of the bullet image's minimum width, so
         * neighbouring bullets overlap.
         */
        private final float spacing;

        /**
         * All six images start in spent. A pickup or reload moves one to loaded and a shot moves
         * it back, so the two stacks hold six between them.
         */
        private Stack<FadeImage> spent;
        private Stack<FadeImage> loaded;

        private Group loadedGroup;

        private final TextureRegionDrawable bulletDrawable;

        // will be positioned above all objects in the level
        private void arm() {
            SoundManager.getInstance().playExcellentSound();
            // The strip returns to its start (93, 152) and is locked. The bar becomes clickable
            // and is raised above everything, including the sight's touch area, so it can still be
            // tapped to reload while aiming.
            strip.setTouchable(Touchable.disabled);
            strip.addAction(Actions.moveTo(93,152,1f, Easing.glide));
            bar.setTouchable(Touchable.enabled);
            bar.setZIndex(100);
            rifle.arm();
            startBobbing();
        }

        private void startReload() {
            // Order matters. resetTargets hides the sight and zeroes its stage, reset refills the
            // bar, and only then is the sight shown and advanced to stage 1. Clearing actions
            // stops any bobbing before slideIn.
            resetTargets();
            reset();
            sight.setVisible(true);
            sight.advanceAim();
            if(hasActions()) {
                clearActions();
            }
            slideIn();
        }

        private void startBobbing() {
            // repeat(-1) loops forever: up 5 pixels, back down, then a 0.45-second pause, for 0.95
            // seconds per cycle.
            addAction(Actions.repeat(-1,
                    Actions.sequence(
                            Actions.moveBy(0,5,0.25f,Easing.rise),
                            Actions.moveBy(0,-5,0.25f,Easing.drop),
                            Actions.delay(0.45f)
                    )
            ));
        }

        private void slideIn() {
            // The first step snaps back to the rest position (330, 3) in 0.1 seconds, undoing any
            // bob offset, before the 40-pixel nudge right and back.
            addAction(Actions.sequence(
                    Actions.moveTo(330,3,0.1f,Easing.kick),
                    Actions.moveBy(40,0,0.3f,Easing.kick),
                    Actions.moveBy(-40,0,0.2f,Easing.settle)
            ));
        }

        private void bounce(FadeImage bullet) {
            bullet.addAction(Actions.sequence(
                    Actions.moveBy(0,5,0.15f,Easing.kick),
                    Actions.moveBy(0,-5,0.15f,Easing.settle)
            ));
        }

        /**
         * Pops the most recently loaded bullet, the leftmost one, onto spent and removes it from
         * the bar. With nothing loaded it returns null, so fire reports failure.
         */
        private FadeImage takeRound() {
            if(!loaded.isEmpty()) {
                FadeImage bullet = loaded.pop();
                spent.push(bullet);
                bullet.remove();

                if(loaded.size()>0) {
                    // Counts from 1 to 5 show as n/6 on the left. At zero, the label moves, reads
                    // RELOAD! and the bar starts bobbing.
                    countLabel.setPosition(-65,10);
                    countLabel.setText(loaded.size() + "/6");
                }
                else {
                    countLabel.setPosition(82,14);
                    countLabel.setText("RELOAD!");
                    startBobbing();
                }

                return bullet;
            }
            return null;
        }

        // bullets are pulled from the spend stack only
        private void loadRound(FadeImage bullet) {
            loaded.push(bullet);
            // The slot x comes from the new stack size. The first round goes to 5 * spacing and
            // the sixth to 0, so with spacing 8, a 20-pixel bullet fills slots 40, 32, 24, 16, 8
            // and 0, right to left.
            bullet.setPosition((capacity-loaded.size())*spacing,-10);
            bounce(bullet);

            loadedGroup.addActor(bullet);

            countLabel.setPosition(-65,10);
            countLabel.setText(loaded.size() + "/6");
        }

        public void dropRound(final FadeImage bullet) {
            // Flies the picked-up scene bullet to a point 20% into the bar, in the level's
            // coordinates, while scaling it up and back. It then hides the bullet and only
            // afterwards loads a fresh bar image from spent. Arming waits for the landing that
            // makes six and happens once.
            bullet.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(getX()+getWidth()*0.2f,getY()+getHeight()*0.2f,0.5f,Easing.glide),
                            Actions.sequence(
                                    Actions.scaleTo(2,2,0.25f, Easing.kick),
                                    Actions.scaleTo(1,1,0.25f, Easing.settle)
                            )
                    ),
                    Actions.hide(),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            loadRound(spent.pop());

                            if(loaded.size()==capacity && !rifle.isArmed()) {
                                arm();
                            }
                        }
                    })
            ));
        }

        /**
         * Bounces the rounds still loaded, then pushes every spent one back into the freed left
         * slots, so the bar ends full at six.
         */
        public void reset() {
            for(FadeImage bullet : loaded) {
                bounce(bullet);
            }
            while(!spent.isEmpty()) {
                loadRound(spent.pop());
            }
        }

        public int getLoadedCount() {
            return loaded.size();
        }

        /**
         * True when takeRound actually removed a round.
         */
        public boolean fire() {
            return takeRound()!=null;
        }

        private Bar() {
            boardImage = new FadeImage(levelId,"singleboard_bullets.png",true);
            boardImage.setX(2);
            addActor(boardImage);
            setSize(boardImage.getWidth(),boardImage.getHeight());

            Label.LabelStyle labelStyle = UiStyles.getInstance().getLabelStyle(FontSize.DEFAULT, true);
            countLabel = new Label("0/6", labelStyle);
            countLabel.setAlignment(Align.right);
            countLabel.setPosition(-65,10);
            countLabel.setTouchable(Touchable.disabled);
            addActor(countLabel);

            bulletDrawable = getDrawable("bullet_bar.png");
            spacing = bulletDrawable.getMinWidth()*0.4f;

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A reload is accepted only once the rifle is armed, that is, after all six
                    // rounds were gathered.
                    if(getInputHandler().canInteract(rifleImage) && rifle.isArmed()) {
                        startReload();
                    }
                }
            });

            // spent starts full so each of the six pickups has an image to pop.
            spent = new Stack<>();
            for(int i=0;i<capacity;i++) {
                FadeImage bullet = new FadeImage(bulletDrawable);
                bullet.setTouchable(Touchable.disabled);
                spent.push(bullet);
            }
            loaded = new Stack<>();
            loadedGroup = new Group();
            addActor(loadedGroup);
        }
    }

    /**
     * A scene pickup that, when clicked, sends count rounds to the bar.
     */
    private class Bullet extends FadeImage {

        private int count;

        public void setCount(int count) {
            this.count = count;
        }

        private Bullet(int id, String imageName) {
            super(id,imageName);
            count = 1;
            final Bullet bullet = this;
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.getInstance().playSoundFile("sfx/main/pick_up.mp3");
                    // Disabling touch first stops a second click on the same bullet from loading
                    // extra rounds while it flies.
                    bullet.setTouchable(Touchable.disabled);
                    bar.dropRound(bullet);
                    // With count 2, the loop adds a second dropRound on the same image. Both
                    // sequences run side by side and each loads one round when it ends.
                    if(count>1) {
                        for (int i = 1; i < count; i++) {
                            bar.dropRound(bullet);
                        }
                    }
                }
            });
        }
    }
}
