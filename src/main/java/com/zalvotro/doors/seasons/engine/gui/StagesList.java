package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;

/**
 * The set of stages, scrollable and scalable.
 */

public class StagesList extends Group {

    //напоминательный массив с кнопками уровней
    private Array<StageButton> stageButtons;

    //количество уровней в массиве
    private int stagesButtonsCount;

    //понадобится чтобы отсчитывать нужные сдвиги
    private float buttonWidth, buttonAllWidth;

    //понадобится чтобы проверять позиции последних трех выб. элементов
    private float checkingDistance;

    //запоминаем активную страницу (проверяем на нажатие)
    private int activeStageIndex;

    private ScrollPane scrollPane;

    //координаты чтобы позиционировать индикатор, можно выбрать ненулевые
    private float indMaxX, indX, indY;
    private Image indicator;

    //группа элементов индикатора, точки + индикатор (для управления группой)
    private Group indicatorGroup;

    //напоминательный массив с точками стадной навигации
    private Array<Image> indicatorHolders;

    //отступ между кнопками уровней
    private final float buttonPadding = -20f;

    //отступ по краям для всей области кнопок для создания скроллинга
    private final float tablePadding = 110f;
    //множитель, в который влияет скейлинг ступенчатой кнопки в зависимости от ее географии на экране
    private final float minStageScale = 0.5f;
    /**
     * Scale runs from minStageScale at one step away up to 1 at the centre, so the span is 0.5.
     */
    private final float deltaStageScale = 1f - minStageScale;

    //блокировка нажатий во время перетаскивания
    private boolean isLocked;

    //отступ снизу
    private final float paddingBottom = 150f;

    public StagesList() {

    }

    public void create() {
        //обновляем состояние уровней
        StagesManager.instance().updateStagesState();

        // Fixed at six: ids 1..6 map to indexes 0..5, and the indicator dots are laid out from the
        // same count.
        stagesButtonsCount = 6;

            //создаем кнопки уровней
            stageButtons = new Array<StageButton>();
            int firstStageId = 1;
            int lastStageId = firstStageId + (stagesButtonsCount-1);
            for (int stageId = firstStageId; stageId <= lastStageId; stageId++) {
                // Each button is scaled about its top centre and starts at minimum scale;
                // scaleAction grows the one in view.
                StageButton stageButton = new StageButton(stageId);
                //позиция центра
                stageButton.setOrigin(stageButton.getWidth()/2, stageButton.getHeight());
                //скейлим
                stageButton.setScale(minStageScale);
                stageButtons.add(stageButton);
            }

        buttonWidth = stageButtons.first().getWidth();
        // Negative padding makes neighbouring buttons overlap, so one step between button centres
        // is the button width minus 40; a 200px button gives a 160px step.
        buttonAllWidth = buttonWidth + buttonPadding * 2;
        // Neighbour sampling in scaleAction is exactly one step apart, so it lands on the
        // previous, current and next button.
        checkingDistance = buttonAllWidth;
        Table stageButtonsTable;
        //закидываем весь массив кнопок в таблицу
            stageButtonsTable = new Table();
            stageButtonsTable.align(Align.bottom);
            // Side padding of 110 on each side; getStageIndex subtracts both sides back out to get
            // the strip of buttons.
            stageButtonsTable.padLeft(tablePadding).padRight(tablePadding);

                for (StageButton stageButton : stageButtons) {
                  stageButtonsTable.add(stageButton).pad(0, buttonPadding, 0, buttonPadding);
                }


        //создаем скролл панель и закидываем туда таблицу с кнопками
        scrollPane = new ScrollPane(stageButtonsTable);

        //позиция скрола
        scrollPane.setPosition(0, paddingBottom + 20f);

        scrollPane.setSize(480f, 600f);

        // Starting a scroll does not cancel touch focus held by other actors, so the pressed
        // button still gets its touch up.
        scrollPane.setCancelTouchFocus(false);

        //фишечки - для правильного скролла
        scrollPane.setVelocityY(0);
        // Fling and flick scrolling are off, so only the drag listener and scrollToStage move the
        // pane, and a swipe always ends snapped to a stage.
        scrollPane.setFlingTime(0);
        scrollPane.setFlickScroll(false);

        //свайп между уровнями
        scrollPane.addListener(new DragListener() {

            // maxDragRange is read once, when the listener is built, so buttonAllWidth must
            // already be set above.
            private float minDragRange = 50f, //минимальное расстояние драгга
                    maxDragRange = buttonAllWidth; //максимальное расстояние драгга
            private boolean isCancelled = false;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                // scaleAction rescales at most three buttons per frame, so partial scales left on
                // neighbours are cleared before the pane moves.
                resetScaleForNearButtons(activeStageIndex);
                isCancelled = false;
                isLocked = true; //блокировка посторонних нажатий, пока мы перетаскиваем сцену
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if (!isCancelled) {
                    scrollPane.setScrollX(scrollPane.getScrollX() - getDeltaX());
                    //если вышли за пределы
                    if (Math.abs(getTouchDownX() - x) > maxDragRange) {
                        // Past one step from the touch-down point the drag ends early; the
                        // inherited touchUp fires dragStop, so the list snaps and no more drag
                        // events arrive.
                        super.touchUp(event, x, y, pointer, getButton());
                        isCancelled = true;
                    }
                }
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                //переходим к соседнему уровню, если сдвинули больше minDragRange
                float deltaX = getTouchDownX() - x;
                int targetStage = activeStageIndex;

                // A swipe longer than 50px picks the neighbouring stage, anything shorter snaps
                // back; moving the finger left goes to the next stage.
                if (deltaX > minDragRange) {
                    targetStage++;
                } else if (deltaX < -minDragRange) {
                    targetStage--;
                }
                // A target before the first or after the last stage is rejected by scrollToStage,
                // which snaps back to the active one.
                scrollToStage(targetStage);
                isLocked = false;
            }
        });

        // Lays out now so getMaxX and getPrefWidth hold real values when scaleAction first runs at
        // the end of create.
        scrollPane.layout();

        addActor(scrollPane);

        //группа индикаторов страниц
        float indicatorsAreaWidth = 300f;
        // Six dots over 300px sit 50px apart at 0..250, and the indicator travels 0..250 as the
        // scroll goes from 0 to max.
        indMaxX = (stagesButtonsCount - 1) * indicatorsAreaWidth / stagesButtonsCount; //длина занимаемая всеми точками без последней
        indX = 0; //отступ
        indY = 0; //отступ
        indicatorGroup = new Group();
        // Centres the 300px dot area on a 480px-wide pane (240 - 150), shifted 10px left.
        indicatorGroup.setPosition(240f - indicatorsAreaWidth / 2 - 10, paddingBottom);
        //тащим массив с точками стадной навигации
        indicatorHolders = new Array<Image>();
        //тащим точки из атласа в массив
        //!(важно, точки и индикатор в атласе стадной сцены)
        TextureRegion indicatorHolderTexture = ResManager.instance().getTexture("indicator_holder", "gfx/atlas/stages_scene.atlas");
        for (int i = 0; i < stagesButtonsCount; i++) {
            Image indicatorHolder = new Image(indicatorHolderTexture);
            //для нажатия на индикаторы
            final int finalI = i;
            indicatorHolder.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.instance().playButtonClick();
                        scrollToStage(finalI);
                }
            });
            //расставляем по оси точки для навигации
            indicatorHolder.setX(i * indicatorsAreaWidth / stagesButtonsCount);
            indicatorHolders.add(indicatorHolder);
            indicatorGroup.addActor(indicatorHolder);
        }

        //индикатор (указатель страницы)
        indicator = new Image(ResManager.instance().getTexture("indicator", "gfx/atlas/stages_scene.atlas"));
        indicator.setY(indY); //позиция по y
        // The indicator lies over the dots, so it lets touches through to the dot beneath.
        indicator.setTouchable(Touchable.disabled);
        indicatorGroup.addActor(indicator);
        this.addActor(indicatorGroup);


        isLocked = false;
        //первый уровень активный
        activeStageIndex = 0;
        //начальный скейл кнопок и позиция индикатора
        scaleAction();

    }

    public void update() {
        StagesManager.instance().updateStagesState();
        for (StageButton stageButton : stageButtons) {
            stageButton.update();
        }
        // Reapplies scroll position and touchability, which is also when an index set by
        // setActiveStage takes effect.
        scrollToStage(activeStageIndex);
    }

    //stageId начинается с 1
    public void setActiveStage(int stageId) {
        // Ids outside 1..stagesButtonsCount are ignored.
        if (stageId > 0 && stageId <= stagesButtonsCount){
            int stageIndex = stageId - 1;
            activeStageIndex = stageIndex;
        }
    }

    //возвращает условие недоступности по блоку или анимации свайпа
    public boolean isLocked() {
        return (isLocked || scrollPane.isPanning());
    }

    //сбрасывает скейл соседних кнопок (до 2 с каждой стороны) к минимальному
    private void resetScaleForNearButtons(int buttonIndex) {

        int range = 2;
        int first = Math.max(0, buttonIndex - range);
        // Clamped to the ends of the list; the button at buttonIndex keeps its scale.
        int last = Math.min(stageButtons.size - 1, buttonIndex + range);

        for (int i = first; i <= last; i++) {
            if (i == buttonIndex) continue;
            stageButtons.get(i).setScale(minStageScale);
        }
    }

    //переключение на стейдж и прокрутка к нему; нажимать можно только кнопку активного
    private void scrollToStage(int stageIndex) {
        // An out-of-range index leaves activeStageIndex unchanged, but the pane still scrolls back
        // to it.
        if (stageIndex >= 0 && stageIndex <= stagesButtonsCount-1) {
            activeStageIndex = stageIndex;
            //заного сбрасываем доступность всех кнопок для нажатия, кроме нужной нам
            for (int i = 0; i < stageButtons.size; i++) {
                // Only the active button is touchable, so a tap on a side button does nothing.
                Touchable touchable = i == activeStageIndex ? Touchable.enabled : Touchable.disabled;
                stageButtons.get(i).setTouchable(touchable);
            }
        }
        // Stage k sits at scroll x = k * step, the same mapping getStageIndex reverses.
        scrollPane.setScrollX(activeStageIndex * buttonAllWidth);
    }

    //скейлим кнопки так, чтобы в центре был 1f, ближе к краям 0,5
    private void scaleAction() {
        // The visual position, not the target, so scaling follows the animated scroll mid-move.
        float scrollX = scrollPane.getVisualScrollX(); //актуальное на данный момент положение (в пикселях)
        // 0 at the first stage, 1 at the last; moves the indicator across the dots.
        float scrollPercentX = (scrollX / scrollPane.getMaxX());
        indicator.setX(indMaxX*scrollPercentX + indX); //двигаем индикатор

        //границы с какой и до какой стадии
        float prevX = scrollX - checkingDistance;
        float curX = scrollX;
        float nextX = scrollX + checkingDistance;

        int prevIndex = getStageIndex(prevX);
        int curIndex = getStageIndex(curX);
        int nextIndex = getStageIndex(nextX);

        //не скейлим одну кнопку дважды

        if (prevIndex == curIndex) {
            curIndex = -1;
        }

        if (curIndex == nextIndex) {
            nextIndex = -1;
        }

        if (prevIndex != -1) {
            StageButton button = stageButtons.get(prevIndex);
            button.setScale(getScale(prevIndex, scrollX));
        }
        if (curIndex != -1) {
            StageButton button = stageButtons.get(curIndex);
            button.setScale(getScale(curIndex, scrollX));
        }
        if (nextIndex != -1) {
            StageButton button = stageButtons.get(nextIndex);
            button.setScale(getScale(nextIndex, scrollX));
        }
    }

        //обрабатывает размерность скейлинга
        private float getScale(int index, float scrollX) {
            float curPos = Math.abs(index * buttonAllWidth - scrollX);
            // Linear in distance: 1 when centred, minStageScale one step away. With a 160px step
            // and 40px offset: 0.5 + 0.5 * 0.75 = 0.875.
            float scale = Math.max(minStageScale, minStageScale + deltaStageScale * (1 - curPos/buttonAllWidth));
            return scale;
        }

        //обрабатывает индекс cтейджа
        private int getStageIndex(float x) {
        // Valid x covers only the strip of buttons, from 0 up to the table width minus both side
        // paddings; outside it -1 means no button.
        return (x >= 0 && x < (scrollPane.getPrefWidth() - tablePadding*2)) ? (int)(x / buttonAllWidth) : -1;
    }

        //обрабатывает сам стейдж на основнии индекса
        private StageButton getStageButton(float x) {
        return stageButtons.get(getStageIndex(x));
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    //каждый фрэйм вызывается
    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs after super.act so scale and indicator follow this frame's scroll position.
        scaleAction();
    }
}
