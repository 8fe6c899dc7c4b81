/*
 * Builds level 9, in which two inventory items, hat1 and scarf1, are used on a region to reveal
 * hat2 and scarf2. Clicking the wanted table swings it aside once and makes hat1 touchable.
 * Clicking the region while either item is active consumes that item, shows the matching sprite
 * and calls checkSuccess. checkRequirement passes once both sprites are visible. onSuccess removes
 * the region, shakes and drops the table, and opens the entry when the table is gone.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.VibrateManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level009 extends GameScene {

    private Entity hat1;
    private Entity scarf1;
    private Sprite tableWanted;
    private Sprite hat2;
    private Sprite scarf2;
    private Entry entry;
    private Region snowmanRegion;

    public Level009() {
        levelNumber = 9;
    }

    @Override public void create() {
        super.create();

        entry = new Entry(levelNumber);
        entry.setPosition(110, 137, 227, 137);

        hat1 = new Entity(levelNumber, "hat1.png");
        hat1.setPosition(40, 85);
        hat1.setTouchable(Touchable.disabled);

        scarf1 = new Entity(levelNumber, "scarf.png");
        scarf1.setPosition(-60, 268);

        hat2 = new Sprite(levelNumber, "hat2.png");
        hat2.setPosition(388, 290);
        hat2.hide();

        scarf2 = new Sprite(levelNumber, "scarf.png");
        scarf2.setPosition(389, 137);
        scarf2.hide();

        tableWanted = new Sprite(levelNumber, "table_wanted.png");
        tableWanted.setPosition(14, -70);
        // The pivot sits at 70% of the width on the bottom edge, so the -20 degree turn swings the
        // table about that point.
        tableWanted.setOrigin(tableWanted.getWidth() * 0.7f, 0);
        tableWanted.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y) {
                AudioManager.instance().playClick();
                VibrateManager.instance().vibrate();
                // The rotation check together with disabling the table's touch makes the swing
                // happen once; from then on hat1 accepts touch.
                if (tableWanted.getRotation() == 0) {
                    tableWanted.addAction(Actions.rotateTo(-20, 1, Interpolation.sine));
                    hat1.setTouchable(Touchable.enabled);
                    tableWanted.setTouchable(Touchable.disabled);
                }
            }
        });

        snowmanRegion = new Region(363, 195, 120, 175);
        snowmanRegion.addListener(new ClickListener(){
            @Override public void clicked(InputEvent event, float x, float y) {
                // Each item leaves the inventory when used, so each can be placed only once. A
                // click with any other active item, or with none, does nothing.
                if (getInventory().isActiveEntityEquals(hat1)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    hat2.show(1);
                    checkSuccess();
                } else if (getInventory().isActiveEntityEquals(scarf1)) {
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playClick();
                    scarf2.show(1);
                    checkSuccess();
                }
            }
        });

        // Actors are added only after all of them are configured, background first and the snowman
        // region last.
        addActor(new Background(levelNumber));
        addActor(entry);
        addActor(hat1);
        addActor(scarf1);
        addActor(hat2);
        addActor(scarf2);
        addActor(tableWanted);
        addActor(snowmanRegion);
    }

    @Override protected boolean checkRequirement() {
        // Both sprites are hidden in create and shown only by the region listener, so this holds
        // after both items are placed, in either order.
        return scarf2.isVisible() && hat2.isVisible();
    }

    @Override protected void onSuccess() {
        AudioManager.instance().playExcellent();
        // Removing the region stops further item use. The table wobbles 7 times at 0.4 s each (2.8
        // s) while falling to y -500 over 3 s. The parallel ends with the longer 3 s move, and
        // then the table is hidden and the entry opens.
        snowmanRegion.remove();
        tableWanted.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.repeat(7, Actions.sequence(
                                Actions.rotateBy(5, 0.2f, Interpolation.sineOut),
                                Actions.rotateBy(-5, 0.2f, Interpolation.sineOut))),
                        Actions.moveTo(tableWanted.getX(), -500, 3, Interpolation.pow3In)),
                Actions.run(new Runnable() {
            @Override public void run() {
                tableWanted.setVisible(false);
                entry.open();
            }
        })));
    }

}
