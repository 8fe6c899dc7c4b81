/*
 * Runs a level where the player drags mushrooms out of a basket onto four stands until the stands
 * hold 1, 2, 1 and 3 mushrooms. The basket owns a stack of twenty hidden Mushroom actors. A drag
 * pops one, shows it under the finger and, on release, either pushes it onto the Stand hit at that
 * point or animates it back into the basket. Tapping a stand pops its top mushroom and returns it
 * to the basket. Each Stand keeps its own stack and re-checks success after every change.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.util.Stack;

public class Level090 extends GameScene {

    // region * vars

    // сущности
    private Sprite clock;
    private Sprite standsSprite;
    /**
     * Four stands; each stand's index matches its entry in requiredMushrooms.
     */
    private Stand[] stands;
    /**
     * Target count for each stand. Counts are compared exactly, so extra mushrooms also fail.
     */
    private int[] requiredMushrooms;
    private Basket basket;
    private Entry entry;

    // логика
    private int standMaxSize;

    /**
     * Holds every mushroom actor, whichever stack it belongs to. It is added after the stands and
     * basket so mushrooms draw above them.
     */
    private Group mushroomsGroup;

    // endregion * vars

    public Level090() {

        levelNumber = 90;

        // ресурсы
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");

        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
        resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");

    }

    @Override
    public void create() {

        super.create();

        // Set before the stands and basket are built, since both size their arrays and mushroom
        // count from it.
        standMaxSize = 5;

        // задник
        Background bg = new Background("gfx/game/stages/09/bg.jpg");
        addActor(bg);

        // дверь
        entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
        entry.setPosition(109,120, 238, 120);
        entry.setType(Door.Type.VERTICAL);
        addActor(entry);

        // часы
        clock = new Sprite(levelNumber, "clock.png", 175,446, this);

        // стойки
        standsSprite = new Sprite(levelNumber, "stands.png", 46,55, this);

        stands = new Stand[4];
        stands[0] = new Stand(0, 25f,50, this);
        stands[1] = new Stand(1, 133f,50, this);
        stands[2] = new Stand(2, 241f,50, this);
        stands[3] = new Stand(3, 349f,50, this);

        mushroomsGroup = new Group();

        // корзина
        basket = new Basket(338,-75, this);

        addActor(mushroomsGroup);

        requiredMushrooms = new int[]{1,2,1,3};

        // логика
        createLogic();
    }

    // region * RULES

    @Override
    protected boolean checkRequirement() {
        for (int i = 0; i < stands.length; i++) {
            if (stands[i].size() != requiredMushrooms[i]) return false;
        }
        return true;
    }

    @Override
    protected void onSuccess() {

        AudioManager.instance().playExcellent();

        basket.setTouchable(Touchable.disabled);

        for (Stand stand : stands) {

            // Mushrooms live in mushroomsGroup, not inside the stand, so hiding the stand leaves
            // them to fly away on their own.
            for (Mushroom mushroom : stand.mushrooms) {
                mushroom.addAction(Actions.sequence(
                        Actions.delay(0.6f),
                        Actions.moveBy(0,600,1, Interpolation.pow3In),
                        Actions.hide()
                ));
            }

            stand.setVisible(false);
        }

        // The 1.6-second delay starts the slide once the mushrooms' 0.6-second wait and one-second
        // flight have ended.
        standsSprite.addAction(Actions.sequence(
                Actions.delay(1.6f),
                Actions.moveBy(-480,0,1, Interpolation.swingIn),
                Actions.hide()
        ));

        entry.open(2.0f);
    }

    // endregion * RULES

    // region * LOGIC

    private void createLogic() {

        clock.touchableOff();

    }

    // endregion * LOGIC

    // region * КЛАССЫ

    private class Stand extends Group {

        /**
         * The top of the stack is the mushroom drawn highest. onSuccess reads this stack directly.
         */
        public Stack<Mushroom> mushrooms;
        private int index;
        private float[] yPos;

        private Stand(int index, float x, float y, Group parent) {

            this.index = index;
            setPosition(x,y);
            parent.addActor(this);

            setSize(100,450);

            Region region = new Region(0,0, getWidth(),getHeight());
            // Made untouchable so hit tests land on the Stand itself, which the basket's drop code
            // checks with instanceof.
            region.setTouchable(Touchable.disabled);
            addActor(region);

            yPos = new float[standMaxSize];
            for (int i = 0; i < standMaxSize; i++) {
                // With a height of 450 and five slots, this gives 70, 142, 214, 286 and 358.
                yPos[i] = getHeight() * 0.8f * ((float)i/ standMaxSize) + 70;

            }

            mushrooms = new Stack<>();

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    pullToBasket();
                }
            });
        }

        public void push(Mushroom mushroom) {

            AudioManager.instance().playClick();

            // Pushed first so that size()-1 below is this mushroom's own slot.
            mushrooms.push(mushroom);

            // Clears any pending return-to-basket animation before the new move.
            mushroom.clearActions();
            mushroom.addAction(Actions.sequence(
                Actions.moveTo(getX() + getWidth()/2 , getY() + getHeight()*0.95f, 0.3f, Interpolation.sineOut),
                Actions.moveTo(getX() + getWidth()/2 , getY() + yPos[size()-1], 0.3f, Interpolation.sine)

            ));

            checkSuccess();
        }

        // из стойки в корзину
        public void pullToBasket() {

            // Tapping an empty stand does nothing.
            if (mushrooms.size() == 0) return;

            Mushroom mushroom = mushrooms.pop();

            mushroom.clearActions();
            mushroom.addAction(Actions.sequence(
                Actions.moveTo(getX() + getWidth()/2 , getY() + getHeight()*0.95f, 0.3f, Interpolation.sineOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Handed to the basket only after being lifted; the basket stack gets it
                        // back only after its own animation ends.
                        basket.push(mushroom);
                    }
                })
            ));

            // Runs immediately, so the count already excludes the popped mushroom.
            checkSuccess();
        }

        public boolean isFull() {
            return size() == standMaxSize;
        }

        public int size() {
            return mushrooms.size();
        }
    }

    private class Basket extends Group {

        private Stack<Mushroom> mushrooms;

        private Basket(float x, float y, Group parent) {

            setPosition(x,y);
            parent.addActor(this);

            Sprite sprite = new Sprite(levelNumber, "basket.png", this);
            // Height enlarged by 30 percent, widening the area that starts a drag.
            setSize(sprite.getWidth(), sprite.getHeight()*1.3f);

            TextureRegionDrawable mushroomTRD = new TextureRegionDrawable(ResManager.instance().getTexture("mushroom.png", levelNumber));

            mushrooms = new Stack<>();

            // Enough for every stand to be full at once.
            int n = standMaxSize*4;
            for (int i = 0; i < n; i++) {
                Mushroom mushroom = new Mushroom(mushroomTRD);
                // Hidden until pulled; the basket stack holds only hidden mushrooms.
                mushroom.setVisible(false);
                mushrooms.add(mushroom);
                mushroomsGroup.addActor(mushroom);
            }

            // с любой точки можно достать
            DragListener dragListener = new DragListener() {

                Mushroom curMushroom;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // Ignored while a second finger is down.
                    if (Gdx.input.isTouched(1)) return false;

                    // Returning false when the basket is empty means drag and touchUp never run
                    // with a null mushroom.
                    curMushroom = pull();
                    if (curMushroom != null) {

                        AudioManager.instance().playClick();
                        // Raised above the other mushrooms in mushroomsGroup.
                        curMushroom.setZIndex(100);
                        curMushroom.setScale(0);
                        curMushroom.addAction(Actions.scaleTo(1,1,0.3f, Interpolation.swingOut));
                        curMushroom.setVisible(true);
                        // Converts the basket-local touch point to scene coordinates, matching
                        // mushroomsGroup at the origin.
                        curMushroom.setPosition(getX()+ x, getY()+ y);

                        return super.touchDown(event, x, y, pointer, button);
                    }

                    return false;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    // Hit test in scene coordinates on touchable actors only. Mushrooms are
                    // untouchable, so they never hide the stand beneath.
                    Actor hitActor = self().hit(getX()+x, getY()+y, true);

                    if (hitActor != null && hitActor instanceof Stand ) {
                        Stand stand = (Stand)hitActor;
                        // A full stand, or any other drop point, sends the mushroom back to the
                        // basket.
                        if (!stand.isFull()) stand.push(curMushroom);
                        else push(curMushroom);
                    }
                    else {
                        push(curMushroom);
                    }

                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public void drag(InputEvent event, float x, float y, int pointer) {
                    curMushroom.moveBy(getDeltaX(), getDeltaY());
                }
            };
            dragListener.setTapSquareSize(1);
            addListener(dragListener);

        }

        /**
         * Shrinks and hides the mushroom over the basket and only then re-stacks it, so it cannot
         * be pulled again mid-flight.
         */
        public void push(final Mushroom mushroom) {

            mushroom.addAction(Actions.sequence(
                    Actions.parallel(
                        Actions.moveTo(getX()+getWidth()*0.5f, getY()+getHeight()*0.6f, 0.5f, Interpolation.sine),
                        Actions.scaleTo(0,0,0.5f, Interpolation.pow5In)
                    ),
                    Actions.hide(),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            mushrooms.push(mushroom);
                        }
                    })
            ));
        }

        public Mushroom pull() {
            // Returns null when the basket is empty.
            return mushrooms.size() == 0 ? null : mushrooms.pop();
        }
    }

    private class Mushroom extends Group {

        private Mushroom(TextureRegionDrawable textureRegionDrawable) {

            // Untouchable so a mushroom never takes taps or drop hits meant for the stands or
            // basket.
            setTouchable(Touchable.disabled);

            Sprite sprite = new Sprite(textureRegionDrawable);
            // Centres the image on the group's origin, so any position set on a Mushroom is its
            // centre.
            sprite.setPosition(-sprite.getWidth()/2, -sprite.getHeight()/2);
            addActor(sprite);

            setSize(sprite.getWidth(), sprite.getHeight());
        }
    }

    // endregion * КЛАССЫ
}
