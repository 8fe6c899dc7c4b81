/*
 * Runs a stacking puzzle: three towers hold six elements, and the player drags the top element of
 * one tower onto another. A tower accepts an element only when it is empty or the element's value
 * is at most that of its top. The level is solved once one tower holds every element; the puzzle
 * then shakes, slides off screen, and the exit opens. PuzzleGame owns the towers and elements, and
 * each Tower keeps its own stack and drag listener. The outer towerWidth and towerHeight fields
 * size every tower and center every element.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.Point;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import utils.Array2;

import audio.LevelPathBuilder;
import audio.ResourceManager;
import audio.SoundManager;
import audio.Tracker;
import audio.VibrationManager;

import graphics.ImageSource;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.settings.GameSettings;

public class Level024 extends LevelBase {

    private Entrance rail;
    private PuzzleGame puzzle;
    private float towerWidth, towerHeight;


    public Level024() {
        this.levelId = 24;
        hintManager.addAsset(AssetType.SOUND,"sfx/levels/wood_hit.mp3");
    }

    @Override
    public void resetCompleted() {
        super.resetCompleted();


        BackgroundImage bg = new BackgroundImage(levelId);
        rail = new Entrance(levelId);
        rail.layout(126,133,241,133);

        // These must be set before PuzzleGame is built, because each Tower constructor and
        // getStackPosition read these outer fields.
        towerWidth = 150;
        towerHeight = 500;

        puzzle = new PuzzleGame();


        addActor(bg);
        addActor(rail);
        addActor(puzzle);
    }

    @Override
    protected void onComplete() {

        SoundManager.getInstance().playExcellentSound();


        // Touch is disabled so no drag starts during the exit animation. The -2 offset makes the
        // endless 4-unit shake swing evenly around the original x. A second action slides the
        // group 600 down over 1s, then hides it and opens the rail.
        puzzle.setTouchable(Touchable.disabled);
        puzzle.moveBy(-2,0);
        puzzle.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(4,0,0.1f),
                Actions.moveBy(-4,0,0.1f)
        )));
        puzzle.addAction(Actions.sequence(
                Actions.moveBy(0,-600,1,Easing.LINEAR),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        puzzle.setVisible(false);
                        rail.open();
                    }
                })
        ));
    }

    @Override
    protected boolean checkSolved() {

        // A tower whose stack size equals getElementCount, six here, holds every element.
        // tryComplete runs after each accepted drop lands.
        for(Tower t:puzzle.towers) {

            if(t.stack.size == puzzle.getElementCount())
                return true;

        }

        return false;
    }

    private class PuzzleGame extends Group{


        public Array2<Tower> towers;
        private Array2<Element> elements;

        /**
         * Builds each stack bottom first. Elements 0 to 5 have values 1, 3, 4, 5, 6, 7, so tower 0
         * holds 6 under 3, tower 1 holds 7 under 4, and tower 2 holds 5 under 1. Each starting
         * stack already obeys the drop rule.
         */
        private void linkElements(){
            towers.get(0).stackElement(elements.get(4));
            towers.get(0).stackElement(elements.get(1));

            towers.get(1).stackElement(elements.get(5));
            towers.get(1).stackElement(elements.get(2));

            towers.get(2).stackElement(elements.get(3));
            towers.get(2).stackElement(elements.get(0));
        }

        public int getElementCount(){
            return elements.size;
        }


        private PuzzleGame(){

            // Towers are added before elements, so the elements draw above them.
            towers = new Array2<Tower>(new Tower(5f,45),new Tower(160f,45),new Tower(320f,45));

            for(Tower t:towers)
                addActor(t);

            elements = new Array2<Element>(new Element(1),new Element(3),new Element(4),new Element(5),new Element(6),new Element(7));

            // Elements are added in reverse index order, so lower indices draw on top.
            for(int i = elements.size-1; i>=0; i--)
                addActor(elements.get(i));

            linkElements();
        }

    }

    private class Tower extends DebugRegion{


        public Array2<Element> stack;


        /**
         * One listener per tower handles the whole gesture. touchDown pops the top element and
         * attaches it to the finger, touchDragged moves it, and touchUp drops it onto a tower or
         * sends it back.
         */
        private void addDragHandling(){

            addListener(new DragListener(){

                private Element dragged;
                private Point lastPos = new Point();
                private Point startPos = new Point();
                private Actor target;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    //ignore multi-touch
                    if(pointer>0)
                        return false;

                    //get element
                    if(stack.size>0) {

                        SoundManager.getInstance().playClickSound();

                        // The element is only peeked at first. If it is still animating, it stays
                        // on its stack and the touch is rejected.
                        dragged = stack.peek();
                        dragged.setZIndex(100);

                        if(dragged.getActions().size>0)
                            return false;

                        //drag
                        startPos.set(dragged.getX(),dragged.getY());
                        // Listener coordinates are local to the tower, so adding the tower's
                        // position converts them to PuzzleGame space. The element is centered
                        // horizontally under the finger, with its bottom at the touch point.
                        dragged.setPosition(Tower.this.getX()+x-dragged.getWidth()/2f, Tower.this.getY()+y);
                        lastPos.set(x, y);

                        //remove from stack
                        stack.pop();

                        return super.touchDown(event, x, y, pointer, button);
                    }

                    return false;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // Moving by the delta since the last event keeps the offset set at touchDown.
                    dragged.moveBy(x-lastPos.x, y-lastPos.y);
                    lastPos.set(x,y);

                    super.touchDragged(event, x, y, pointer);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    // This hit-tests the release point in PuzzleGame space. Elements ignore touch,
                    // so the only actor it can return that passes the Tower check is a tower.
                    target = puzzle.hit(Tower.this.getX()+x, Tower.this.getY()+y, true);

                    Tracker.getInstance().logEvent("tUp",Tower.this.getX()+x+"-"+(Tower.this.getY()+y));

                    //place
                    if(target!=null && target instanceof  Tower && dragged.getActions().size==0 && (((Tower) target).stack.size<=0 || (dragged.value<=((Tower) target).stack.peek().value))){

                        // The position is computed before stack.add, so the offset counts only the
                        // elements already below. The stack updates at once, while checkSolved
                        // runs via tryComplete once the move ends.
                        Point pos = ((Tower) target).getStackPosition(dragged);
                        dragged.addAction(Actions.sequence(Actions.moveTo(pos.x, pos.y, 0.15f, Easing.FAST), Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
                                VibrationManager.getInstance().vibrateDefault();

                                tryComplete();
                            }
                        })));
                        ((Tower) target).stack.add(dragged);

                    }
                    else{

                        //move back

                        SoundManager.getInstance().playSoundFile("sfx/main/error.mp3");

                        // A rejected element glides back to its touchDown position and is pushed
                        // back onto this tower's stack, restoring the earlier state.
                        dragged.clearActions();
                        dragged.addAction(Actions.sequence(Actions.moveTo(startPos.x, startPos.y, 0.15f, Easing.FAST), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
                                VibrationManager.getInstance().vibrateDefault();
                            }
                        })));
                        stack.add(dragged);
                    }

                    super.touchUp(event, x, y, pointer, button);
                }
            });

        }


        /**
         * Each element already stacked raises the slot by 90% of its height, so neighbours overlap
         * by a tenth. The x term reduces to getX() + (towerWidth - width) / 2; for example, a
         * 100-wide element on a 150-wide tower sits 25 in.
         */
        public Point getStackPosition(Element el){

            float offsetY = 0;
            for(Element e:stack){
                offsetY+=e.getHeight()*0.9f;
            }


            return new Point(this.getX()+towerWidth-el.getWidth()-(towerWidth-el.getWidth())/2f, getY()+offsetY);
        }

        public void stackElement(Element el){

            Point pos = getStackPosition(el);

            el.setPosition(pos.x, pos.y);


            stack.add(el);
        }

        private Tower(float x, float y){
            // towerWidth and towerHeight must already have been set by resetCompleted.
            super(x,y, towerWidth,towerHeight);

            if(GameSettings.isDebug)
                setOverlayColor(Color.BLUE);

            stack = new Array2<Element>();

            addDragHandling();
        }

    }

    private class Element extends DebugRegion{

        /**
         * value orders elements for the drop rule. The image file index is 8 - value, so value 1
         * loads el7 and value 7 loads el1.
         */
        private int value;
        private ImageSource image;


        @Override
        public void draw(Batch batch, float parentAlpha) {

            // Forcing the batch color to opaque white makes the image ignore parentAlpha and any
            // tint left on the batch, before super.draw runs.
            batch.setColor(1,1,1,1);
            batch.draw(image, getX(), getY(), image.getWidth(), image.getHeight());

            super.draw(batch, parentAlpha);
        }


        private Element(int val){
            super(0,0,0,0);

            value = val;

            // Disabled so hits pass through to the tower below, which owns the drag listener.
            setTouchable(Touchable.disabled);

            image = ResourceManager.getInstance().getTexture(LevelPathBuilder.getInstance().buildLevelPathWithSuffix(levelId,"el"+(8-val)+".png"));

            // The size comes from the texture, so getStackPosition and the stacking offsets use
            // the image's real dimensions.
            setSize(image.getWidth(), image.getHeight());

            if(GameSettings.isDebug)
                setOverlayColor(Color.GREEN);
        }

    }
}
