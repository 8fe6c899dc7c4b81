/*
 * Runs a disc-stacking puzzle: three towers each start with two of six numbered elements, and the
 * player drags the top element of one tower onto another. PuzzleGame owns the towers and elements
 * and deals the starting layout. Each Tower keeps its own stack in arElements, plus a drag
 * listener. On touch, the listener pops the top element and makes it follow the finger. On
 * release, it either pushes the element onto the tower under the release point or slides it back.
 * A drop is accepted only onto an empty tower or onto a top element with a number not smaller.
 * When one tower holds all six elements, the puzzle shakes, falls and opens the door.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LogManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level024 extends GameScene {

    /*
     *
     * Объекты
     * Ресурсы
     */
    // Основные
    private Entry entry;
    private PuzzleGame puzzleGame;

    // Вспомогательные
    private float towerWidth;
    /**
     * Shared size of every Tower's region; getPosElement also uses towerWidth to centre elements
     * horizontally.
     */
    private float towerHeight;

    public Level024() {
        levelNumber = 24;

        resources.put(ResManager.ResourceType.SOUND, "sfx/levels/wood_hit.mp3");
    }

    @Override
    public void create() {
        super.create();

        // Фон
        Background background = new Background(levelNumber);

        // Дверь
        entry = new Entry(levelNumber);
        entry.setPosition(126, 133, 241, 133);

        // Игра
        towerWidth = 150;
        towerHeight = 500;
        // Built only after towerWidth and towerHeight are set, because constructing PuzzleGame
        // constructs the towers, whose constructor reads both fields.
        puzzleGame = new PuzzleGame();

        addActor(background);
        addActor(entry);
        addActor(puzzleGame);
    }

    @Override
    protected boolean checkRequirement() {
        // Success means one tower holds every element. At the start each tower holds two, so this
        // stays false until all six have been moved onto one tower.
        for (Tower tower : puzzleGame.arTowers)
            if (tower.arElements.size == puzzleGame.getTowerSize())
                return true;
        return false;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().playExcellent();

        // Input is cut first so no drag can start while the puzzle falls.
        puzzleGame.setTouchable(Touchable.disabled);
        // Shifting left by 2 and then looping +4 and -4 every 0.1 s makes the group shake between
        // 2 px left and 2 px right of where it stood.
        puzzleGame.moveBy(-2, 0);
        puzzleGame.addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(4, 0, .1f),
            Actions.moveBy(-4, 0, .1f)
        )));
        // Runs alongside the endless shake: the group drops 600 px over one second, accelerating,
        // then is hidden and the door opens.
        puzzleGame.addAction(Actions.sequence (
            Actions.moveBy(0, -600, 1f, Interpolation.pow3In),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    puzzleGame.setVisible(false);
                    entry.open();
                }
            })
        ));
    }

    /*
     *
     * Классы основные
     */
    private class PuzzleGame extends Group {
        /**
         * Public so checkRequirement in the scene can scan every tower's stack.
         */
        public Array<Tower> arTowers;
        /**
         * All six elements in order of number: 1, 3, 4, 5, 6, 7.
         */
        private Array<Element> arElements;

        private PuzzleGame() {
            arTowers = new Array<Tower>(new Tower[] {
                new Tower(5, 45),
                new Tower(160, 45),
                new Tower(320, 45)
            });
            for (Tower tower : arTowers)
                addActor(tower);

            arElements = new Array<Element>(new Element[] {
                new Element(1),
                new Element(3),
                new Element(4),
                new Element(5),
                new Element(6),
                new Element(7),
            });
            // Added in reverse, so element 1 is added last and draws above the others; a drag
            // later lifts the picked element with setZIndex.
            for (int i = arElements.size - 1; i >= 0; i--)
                addActor(arElements.get(i));

            startGame();
        }

        /**
         * Deals two elements per tower, larger first so the smaller sits on top: tower 0 gets 6
         * then 3, tower 1 gets 7 then 4, tower 2 gets 5 then 1. Each setElement stacks through
         * getPosElement, so the order of these calls decides the heights.
         */
        private void startGame() {
            arTowers.get(0).setElement(arElements.get(4));
            arTowers.get(0).setElement(arElements.get(1));
            arTowers.get(1).setElement(arElements.get(5));
            arTowers.get(1).setElement(arElements.get(2));
            arTowers.get(2).setElement(arElements.get(3));
            arTowers.get(2).setElement(arElements.get(0));
        }

        /**
         * Total element count, six, which is the height a finished tower must reach.
         */
        public int getTowerSize() {
            return arElements.size;
        }
    }

    /*
     *
     * Классы вспомогательные
     */
    private class Tower extends Region {
        /**
         * This tower's stack, bottom first; peek gives the top element, the only one a touch can
         * pick up.
         */
        public Array<Element> arElements;

        private Tower(float x, float y) {
            super(x, y, towerWidth, towerHeight);

            arElements = new Array<Element>();
            initClickListener();
        }

        private void initClickListener() {
            addListener(new DragListener() {
                // State of one drag: the carried element, the last touch point in tower-local
                // coordinates, the slot to return to on a refused drop, and the actor found under
                // the release point.
                private Element curElement;
                private Vector2 vDrag = new Vector2();
                private Vector2 vStartPos = new Vector2();
                private Actor touchUpTower;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only pointer 0 starts a drag, so a second finger cannot pick up a second
                    // element.
                    if (pointer > 0)
                        return false;

                    if (arElements.size > 0) {
                        AudioManager.instance().playClick();

                        curElement = arElements.peek();
                        // Lifted above the towers and other elements so it stays visible while
                        // carried.
                        curElement.setZIndex(100);
                        // An element still sliding from an earlier drop is not taken; returning
                        // false here leaves it on the stack.
                        if (curElement.getActions().size > 0)
                            return false;

                        // Remembered so a refused drop can slide back to the exact slot it left.
                        vStartPos.set(curElement.getX(), curElement.getY());
                        // Touch x and y are local to this tower; adding the tower's position
                        // converts them to PuzzleGame coordinates, which the element shares. The
                        // element jumps to sit horizontally centred on the finger with its bottom
                        // at the touch point.
                        curElement.setPosition(
                            getX() + x - curElement.getWidth() / 2,
                            getY() + y
                        );
                        vDrag.set(x, y);

                        // Removed from this tower now, so while carried it belongs to no stack and
                        // is ignored by getPosElement.
                        arElements.pop();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                    return false;
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // Moved by the change since the last event rather than set to the touch point,
                    // keeping the offset chosen in touchDown.
                    curElement.moveBy(x - vDrag.x, y - vDrag.y);
                    vDrag.set(x, y);
                    super.touchDragged(event, x, y, pointer);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    boolean isToTranslated = false;

                    // Elements are untouchable, so the hit at the release point, in PuzzleGame
                    // coordinates, cannot land on an element; the instanceof check below keeps
                    // only towers.
                    touchUpTower = puzzleGame.hit(getX() + x, getY() + y, true);
                    LogManager.instance().log("tUp", (getX() + x) + "-" + (getY() + y));
                    if (touchUpTower != null && touchUpTower instanceof  Tower
                        && curElement.getActions().size == 0) {
                        isToTranslated = true;

                        // A larger number may not go on a smaller one. Example: carrying 4 onto a
                        // tower topped by 3 is refused because 4 > 3, while dropping it onto 5 or
                        // onto an empty tower is accepted.
                        if (((Tower)touchUpTower).arElements.size > 0
                            && curElement.number > ((Tower)touchUpTower).arElements.peek().number)
                            isToTranslated = false;
                    }

                    if (isToTranslated) {
                        // The target slot is computed before the element is added, so it lands
                        // just above the current top.
                        Vector2 vPos = ((Tower)touchUpTower).getPosElement(curElement);
                        curElement.addAction(Actions.sequence(
                            Actions.moveTo(vPos.x, vPos.y, .15f, Interpolation.pow2In),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                                    VibrateManager.instance().vibrate();

                                    // The win check waits until the element has landed, so the
                                    // fall in onSuccess starts from a settled stack.
                                    checkSuccess();
                                }
                            })
                        ));
                        ((Tower)touchUpTower).arElements.add(curElement);
                    } else {
                        AudioManager.instance().play("sfx/main/error.mp3");

                        // Any running move is cleared before sliding back to the start slot.
                        curElement.getActions().clear();
                        curElement.addAction(Actions.sequence(
                            Actions.moveTo(vStartPos.x, vStartPos.y, .15f, Interpolation.pow2In),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    AudioManager.instance().play("sfx/levels/wood_hit.mp3");
                                    VibrateManager.instance().vibrate();
                                }
                            })
                        ));
                        // Returned to this tower's stack, restoring the state from before
                        // touchDown.
                        arElements.add(curElement);
                    }

                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        public void setElement(Element element) {
            Vector2 vPos = getPosElement(element);
            element.setPosition(vPos.x, vPos.y);

            arElements.add(element);
        }

        /**
         * The x term reduces to (towerWidth - width) / 2, e.g. 25 for a 100 px element on the 150
         * px tower. The y value is the tower bottom plus 0.9 of each stacked element's height, so
         * elements overlap by a tenth; two stacked 40 px elements put the next one at 72.
         */
        public Vector2 getPosElement(Element element) {
            float elementsHeight = 0;
            for (Element arElement : arElements)
                elementsHeight += arElement.getHeight() * .9f;

            Vector2 vPos = new Vector2(
                getX() + (towerWidth - element.getWidth()
                    - (towerWidth - element.getWidth()) / 2),
                getY() + elementsHeight
            );
            return vPos;
        }
    }

    private class Element extends Region {
        private Texture texture;
        private int number;

        private Element(int number) {
            // Starts with zero size and is resized to its texture just below.
            super(0, 0, 0, 0);

            this.number = number;
            // Untouchable, so touches fall through to the tower beneath and the hit in touchUp
            // finds that tower.
            setTouchable(Touchable.disabled);
            // The file index runs opposite to number, e.g. number 1 loads el7 and number 7 loads
            // el1.
            texture = (Texture) ResManager.instance().get("gfx/game/levels/024/el" + (8 - number) + ".png");
            setSize(texture.getWidth(), texture.getHeight());
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The colour is reset to opaque white, so the element draws at full opacity whatever
            // its own or its parents' alpha.
            batch.setColor(1, 1, 1, 1);
            batch.draw(texture, getX(), getY(), texture.getWidth(), texture.getHeight());
            super.draw(batch, parentAlpha);
        }
    }
}
