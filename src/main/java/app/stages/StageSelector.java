/*
 * Runs a horizontal carousel of ten stage items. build() creates the items with ScreenFactory,
 * lays them in a Table inside a ScrollPane, and adds a row of indicator dots with a moving marker.
 * Each frame, act() calls updateScales, which places the marker in proportion to the scroll and
 * scales the items near the scroll position. The drag listener and dot clicks route through
 * selectIndex, which snaps the scroll, makes only the selected item touchable and is followed by
 * saving the 1-based stage. Every other method reads fields that build() creates, so build() must
 * run first.
 */
package app.stages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import java.util.Objects;

import animation.Easing;
import audio.ProgressTracker;
import audio.ResourceManager;
import audio.SaveData;
import audio.SoundManager;
import collections.Array2;
import app.settings.GameSettings;

public class StageSelector extends Group
{
    private Array2<ItemGridPanel> items;
    private ScrollPane scrollPane;
    private Array2<Image> indicators;
    private Image indicator;
    private Group container;

    private int activeIndex;
    private int stageCount;
    private float itemWidth;
    private float itemStep;
    private float scrollStep;

    private float indicatorTravel;
    private float indicatorOffset;
    private float indicatorY;
    private boolean dragging;

    /**
     * Zero-based index of the chosen item; selectIndex turns it into a scroll offset of selected *
     * itemStep.
     */
    private int selected = 0;

    /**
     * The negative padding makes neighbouring cells overlap, so items sit 40 units closer than
     * their width. Scales range from minScale 0.5 up to 1.0.
     */
    private final float baseY = 150f,
            padding = -20f,
            sidePadding = 110f,
            minScale = 0.5f,
            scaleRange = 1f - minScale;

    /**
     * Scale falls off linearly over one step from the item's own scroll position. With itemStep
     * 200, scrollX 100 and item 0, the distance is 0.5 steps, so the scale is 0.5 + 0.5 * 0.5 =
     * 0.75; one step or more away gives minScale.
     */
    private float scaleFor(int itemIdx, float scrollX)
    {
        return minScale + scaleRange * Math.max(0f, 1f - Math.abs(itemIdx * itemStep - scrollX) / itemStep);
    }

    /**
     * Converts a scroll offset to the item whose step it falls in, for example 450 / 200 gives 2.
     * Offsets outside the scrollable range give -1, so callers can skip them.
     */
    private int indexAt(float scrollX)
    {
        if (scrollX >= 0 && scrollX < scrollPane.getPrefWidth() - sidePadding * 2)
            return (int)((scrollX) / itemStep);

        return -1;
    }

    /**
     * updateScales only touches up to three items near the current offset, so items it scaled
     * earlier keep that scale. This resets up to two items on each side of the centre to the
     * minimum.
     */
    private void shrinkNeighbors(int centerIdx)
    {
        int start = Math.max(0, centerIdx - 2);
        int end = Math.min(items.size - 1, centerIdx + 2);

        for (int i = start; i <= end; i++)
        {
            if (i != centerIdx)
                items.get(i).setScale(minScale);
        }
    }

    /**
     * The marker moves from indicatorOffset across indicatorTravel as the scroll goes from 0 to
     * maxX. For example, a ratio of 0.5 with a travel of 270 puts it at x 135.
     */
    private void updateScales()
    {
        float scrollX = scrollPane.getVisualScrollX();
        float maxX = scrollPane.getMaxX();
        float ratio = scrollX / maxX;
        indicator.setX(indicatorOffset + indicatorTravel * ratio);

        // Samples the items one step left of, at and right of the offset, because only these can
        // be within one step and so scaled above the minimum.
        float tol = scrollStep;
        int leftIdx = indexAt(scrollX - tol);
        int centerIdx = indexAt(scrollX);
        int rightIdx = indexAt(scrollX + tol);

        // An index equal to its neighbour's is cleared, so one item is never scaled twice.
        if (leftIdx == centerIdx) centerIdx = -1;
        if (centerIdx == rightIdx) rightIdx = -1;

        if (leftIdx != -1) items.get(leftIdx).setScale(scaleFor(leftIdx, scrollX));
        if (centerIdx != -1) items.get(centerIdx).setScale(scaleFor(centerIdx, scrollX));
        if (rightIdx != -1) items.get(rightIdx).setScale(scaleFor(rightIdx, scrollX));
    }

    private void selectIndex(int index)
    {
        // An out-of-range index leaves selected unchanged, but the scroll is still reset. This
        // snaps back to the current item when a swipe goes past either end.
        if (index >= 0 && index <= stageCount - 1)
        {
            selected = index;

            for (int i = 0; i < items.size; i++)
            {
                Touchable touch = (i == selected) ? Touchable.enabled : Touchable.disabled;
                items.get(i).setTouchable(touch);
            }
        }

        scrollPane.setScrollX(selected * itemStep);
    }

    public boolean isScrolling()
    {
        return dragging || scrollPane.isPanning();
    }

    /**
     * Takes a 1-based stage number; outside season 1 it is shifted down by five, so stage 7
     * becomes item 1. This only stores the choice: refreshSelection applies the scroll, and
     * build() resets selected to 0.
     */
    public void selectStage(int stageNum)
    {
        if (!GameSettings.isSeason1)
            stageNum -= 5;

        if (stageNum > 0 && stageNum <= stageCount)
            selected = stageNum - 1;
    }

    public void refreshSelection()
    {
        ProgressTracker.getInstance().update();

        for (ItemGridPanel panel : items)
            panel.refresh();

        selectIndex(selected);
    }

    @Override
    public void act(float dt)
    {
        // super.act runs the pane's scroll animation first, so updateScales reads this frame's
        // visual offset.
        super.act(dt);
        updateScales();
    }

    public void build()
    {
        ProgressTracker.getInstance().update();

        items = new Array2<>();
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        // The item count is fixed at ten.
        stageCount = 10;

        ScreenFactory factory = new ScreenFactory();
        for (int i = 1; i <= stageCount; i++)
        {
            Actor item = factory.createScreen(i);
            // The origin is at the item's top centre, so scaling keeps the top edge centred in
            // place.
            item.setOrigin(item.getWidth() / 2f, item.getHeight());
            item.setScale(minScale);

            ((Array2) items).add(item);

            // activeIndex ends at the last DoorButton whose door type matches the season's current
            // door type. If none matches, it stays 0.
            if (item instanceof DoorButton && ((DoorButton) item).getDoorType() == GameSettings.getSeasonInfo().currentDoorType)
                activeIndex = i - 1;
        }

        itemWidth = items.first().getWidth();
        // With an item width of 240 and padding -20, each step is 200 units.
        itemStep = itemWidth + padding * 2;
        scrollStep = itemStep;

        Table table = new Table();
        table.align(Align.bottom);
        table.padLeft(sidePadding).padRight(sidePadding);

        for (ItemGridPanel panel : items)
            table.add(panel).pad(0f, padding, 0f, padding);

        scrollPane = new ScrollPane(table);
        scrollPane.setPosition(0f, baseY + 20f);
        scrollPane.setSize(480f, 600f);
        scrollPane.setCancelTouchFocus(false);
        scrollPane.setVelocityY(0f);
        // Fling and flick scrolling are off, so only the drag listener below moves the pane
        // horizontally.
        scrollPane.setFlingTime(0f);
        scrollPane.setFlickScroll(false);
        // A swipe moves at most one stage and snaps to it on release
        scrollPane.addListener(new DragListener()
        {
            private float dragThreshold = 50f;
            // Captured when the listener is created, which is after itemStep is set above.
            private float stepSize = StageSelector.this.itemStep;
            private boolean moved = false;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer)
            {
                if (moved)
                    return;

                StageSelector.this.scrollPane.setScrollX(StageSelector.this.scrollPane.getScrollX() - getDeltaX());

                // Once the finger is more than one step from touch-down, the drag is ended early
                // and later drag events are ignored. This limits a swipe to one item.
                if (Math.abs(getTouchDownX() - x) > stepSize)
                {
                    super.touchUp(event, x, y, pointer, getButton());
                    moved = true;
                }
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer)
            {
                shrinkNeighbors(StageSelector.this.selected);
                moved = false;
                StageSelector.this.dragging = true;
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer)
            {
                // A positive distance means the finger moved left, for example from 300 to 200
                // gives 100. That is over the 50-unit threshold, so it selects the next item.
                float dragDist = getTouchDownX() - x;
                int newIndex = StageSelector.this.selected;

                if (dragDist > dragThreshold)
                    newIndex++;
                else if (dragDist < -dragThreshold)
                    newIndex--;

                selectIndex(newIndex);
                // SaveData stores stage numbers 1-based.
                SaveData.getInstance().setSelectedStage(StageSelector.this.selected + 1);
                SoundManager.getInstance().playClick();
                StageSelector.this.dragging = false;
            }
        });

        scrollPane.layout();
        addActor(scrollPane);

        // Dots sit at i * 300 / stageCount, which is 0, 30, … 270 for ten stages. A travel of 300
        // * 9 / 10 = 270 lands the marker on the last dot when the scroll reaches maxX.
        indicatorTravel = 300f * (stageCount - 1) / stageCount;
        indicatorOffset = 0f;
        indicatorY = 0f;

        container = new Group();
        Objects.requireNonNull(GameSettings.getSeasonInfo());
        // 240 - 150 is centre minus half the 300-unit strip, shifted 4 units left.
        container.setPosition(240 - 150f - 4f, baseY + 10f);

        indicators = new Array2<>();
        // Outside season 1 the atlas region comes from the part2/ prefix.
        l_2 holderRegion = ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "indicator_holder", "gfx/atlas/stages_scene.atlas");

        for (int i = 0; i < stageCount; i++)
        {
            final int stage = i;
            Actor dot = new Image(holderRegion);

            Objects.requireNonNull(GameSettings.getSeasonInfo());
            // Dots for stages 6 to 10 are tinted yellow.
            if (stage + 1 > 5)
                dot.setColor(Color.YELLOW);

            dot.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    SoundManager.getInstance().playClick();
                    selectIndex(stage);
                    SaveData.getInstance().setSelectedStage(stage + 1);
                }
            });

            dot.setX((i * 300f) / stageCount);

            // The dot for the active door pulses in scale and colour every second, indefinitely.
            if (i == activeIndex)
            {
                dot.setOrigin(dot.getWidth() * 0.5f, dot.getHeight() * 0.67f);
                dot.addAction(Actions.forever(Actions.parallel(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1f, Easing.pulse), Actions.scaleTo(1f, 1f, 1f, Easing.pulse)), Actions.sequence(Actions.color(Color.OLIVE, 1f, Easing.pulse), Actions.color(Color.YELLOW, 1f, Easing.pulse)))));
            }

            ((Array2) indicators).add(dot);
            container.addActor(dot);
        }

        indicator = new Image(ResourceManager.getInstance().getAtlasRegion((GameSettings.isSeason1 ? "" : "part2/") + "indicator", "gfx/atlas/stages_scene.atlas"));
        indicator.setY(indicatorY);
        // Disabled so taps under the marker reach the dots.
        indicator.setTouchable(Touchable.disabled);
        indicator.setOrigin(indicator.getWidth() * 0.5f, indicator.getHeight() * 0.67f);
        indicator.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f, Easing.pulse), Actions.scaleTo(1f, 1f, 0.5f, Easing.pulse))));

        container.addActor(indicator);
        addActor(container);

        // Resets selection to the first item and positions the marker and scales before the first
        // act().
        dragging = false;
        selected = 0;
        updateScales();
    }

}
