/*
 * Builds a level where a glowworm flying about the screen must be caught in the bottle and carried
 * to the left or right drop zone, where it lights that side. The keypad holding the fixed code can
 * only be reached after the catch. The empty bottle and the glowworm bottle take turns as the
 * selected item: each drop moves the other entity to the tap point and selects it. A light fades
 * in when the glowworm is dropped and fades out when the empty bottle picks it back up. The
 * glowworm's sixteen random flight targets are picked once when its action is built, so it loops
 * the same 6.4 s path.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.MathUtil;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.scene3.BackgroundImage;
import app.scene3.CodeKeypad;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;

public class Level043 extends LevelBase {

    private Entrance shelf;

    private CodeKeypad codeDisplay;

    private Entity bottle,glowwormBottle;
    private FadeImage glowworm,leftLight,rightLight;

    private DebugRegion codeArea;
    private DebugRegion leftDropZone, rightDropZone;

    public Level043() {
        super();

        levelId = 43;
    }

    @Override
    protected void onComplete() {
        shelf.open();
    }

    @Override
    protected boolean checkSolved() {

        return true;
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();

        BackgroundImage background = new BackgroundImage(levelId);

        shelf = new Entrance(levelId);
        shelf.layout(109,135,245,135);

        glowworm = new FadeImage(levelId,"glowworm.png");
        glowworm.setPosition(8,474);

        leftLight = new  FadeImage(levelId,"light_left.png");
        leftLight.setPosition(0,0);

        rightLight = new  FadeImage(levelId,"light_right.png");
        rightLight.setPosition(110,0);

        bottle = new Entity(levelId,"bottle.png");
        bottle.setPosition(425,19);
        // The bottle's interactive flag stays false until the glowworm is caught.
        bottle.interactive = false;

        glowwormBottle = new Entity(levelId,"bottle_glowworm.png");
        glowwormBottle.setPosition(0,0);


        codeArea = new DebugRegion(0,245,100,150);

        codeArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!codeDisplay.isVisible() && ! isCompleted())
                    codeDisplay.show();
            }
        });

        leftDropZone = new DebugRegion(0,0,100,200);
        rightDropZone = new DebugRegion(380,0,100,200);

        // The keypad is given this fixed code to check against.
        codeDisplay = new CodeKeypad("158736",this);
        codeDisplay.setVisible(false);

        addActor(background);
        addActor(shelf);

        addActor(glowworm);

        addActor(leftDropZone);
        addActor(rightDropZone);

        addActor(leftLight);
        addActor(rightLight);

        addActor(bottle);
        addActor(glowwormBottle);

        addActor(codeArea);
        addActor(codeDisplay);

        glowwormBottle.hide();
        leftLight.hide();
        // Each light is hidden, set fully transparent and made to ignore touch, so taps pass
        // through to the drop zones added beneath it.
        leftLight.setAlpha(0.0f);
        leftLight.setTouchable(Touchable.disabled);

        rightLight.hide();
        rightLight.setAlpha(0.0f);
        rightLight.setTouchable(Touchable.disabled);


        // The code area and both drop zones stay invisible, and so cannot be hit, until the
        // glowworm is caught.
        codeArea.setVisible(false);

        leftDropZone.setVisible(false);
        rightDropZone.setVisible(false);

        glowworm.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if(getInputHandler().isSelected(bottle)) {

                    getInputHandler().deselect();

                    SoundManager.getInstance().playClickSound();

                    glowworm.hide();
                    // x and y are local to the glowworm, so adding its position gives the tap
                    // point in level space. Subtracting half the filled bottle's size centres the
                    // bottle there.
                    glowwormBottle.setPosition(glowworm.getX() + x -glowwormBottle.getWidth()/2,
                                                glowworm.getY() + y -glowwormBottle.getHeight()/2);

                    bottle.interactive = true;
                    glowwormBottle.setVisible(true);
                    getInputHandler().select(glowwormBottle);

                    codeArea.setVisible(true);
                    leftDropZone.setVisible(true);
                    rightDropZone.setVisible(true);

                }

                return true;
            }
        });

        leftDropZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Dropping the glowworm lights this side over 1 s, puts the empty bottle at the
                // tap point and makes it the selection.
                if(getInputHandler().isSelected(glowwormBottle)) {

                    getInputHandler().deselect();

                    SoundManager.getInstance().playClickSound();

                    leftLight.fadeIn(1f);
                    bottle.setPosition(leftDropZone.getX() + x -bottle.getWidth()/2,
                            leftDropZone.getY() + y -bottle.getHeight()/2);

                    getInputHandler().select(bottle);

                } else if(leftLight.isVisible() && leftLight.getActions().size < 2) {

                    // The else branch needs the light to be visible and to have fewer than two
                    // actions. The forever jitter counts as one, so the branch passes only when no
                    // other action is queued on the light.
                    if(getInputHandler().isSelected(bottle)) {

                        getInputHandler().deselect();

                        SoundManager.getInstance().playClickSound();

                        // Picking the glowworm back up fades this light out and reselects the
                        // filled bottle at the tap point.
                        leftLight.fadeOutAndHide(0.3f);

                        glowwormBottle.setPosition(leftDropZone.getX() + x - bottle.getWidth() / 2,
                                leftDropZone.getY() + y - bottle.getHeight() / 2);

                        getInputHandler().select(glowwormBottle);
                    }

                }
            }
        });

        rightDropZone.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Mirrors the left zone, using the right light.
                if(getInputHandler().isSelected(glowwormBottle)) {

                    getInputHandler().deselect();

                    SoundManager.getInstance().playClickSound();

                    rightLight.fadeIn(1f);
                    bottle.setPosition(rightDropZone.getX() + x -bottle.getWidth()/2,
                            rightDropZone.getY() + y -bottle.getHeight()/2);

                    getInputHandler().select(bottle);

                } else if(rightLight.isVisible() && rightLight.getActions().size < 2) {

                    if(getInputHandler().isSelected(bottle)) {

                        getInputHandler().deselect();

                        SoundManager.getInstance().playClickSound();

                        rightLight.fadeOutAndHide(0.3f);

                        glowwormBottle.setPosition(rightDropZone.getX() + x - bottle.getWidth() / 2,
                                rightDropZone.getY() + y - bottle.getHeight() / 2);

                        getInputHandler().select(glowwormBottle);
                    }

                }
            }
        });


        // add action
        glowworm.addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway),
                Actions.moveTo(MathUtil.random(getWidth()),MathUtil.random(getHeight()),0.4f,Easing.sway)
        )));

        // The left jitter steps sum to zero in x (-2+1+0+1) and in y (-1-1+1+1), so each 0.4 s
        // loop returns the light to where it started.
        leftLight.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(-2, -1, 0.1f, Easing.sway),
                Actions.moveBy(1, -1, 0.1f, Easing.sway),
                Actions.moveBy(0, 1, 0.1f, Easing.sway),
                Actions.moveBy(1, 1, 0.1f, Easing.sway))));

        // The right jitter also sums to zero: x is 2-1+0-1 and y is -1+1-2+2.
        rightLight.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(2, -1, 0.1f, Easing.sway),
                Actions.moveBy(-1, 1, 0.1f, Easing.sway),
                Actions.moveBy(0, -2, 0.1f, Easing.sway),
                Actions.moveBy(-1, 2, 0.1f, Easing.sway))));
    }
}
