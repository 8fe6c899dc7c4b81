/*
 * Builds a level in which an empty bucket is filled with sand and with water, the sand, the water
 * and the cement are used on the mixer region, and the Tilt callback then gives grout. After water
 * has been fetched, the grate is placed on the water region and then sealed there with the grout.
 * Click listeners on three regions read the active inventory entity and swap bucket entities in
 * and out of the inventory, while the boolean fields record which steps are done. The grout step
 * calls the inherited checkSuccess, and onSuccess removes the remaining regions and shows
 * nextLevel.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.NextLevel;
import com.zalvotro.doors.seasons.engine.entities.objects.Region;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level047 extends GameScene {
    private NextLevel nextLevel;
    private Sprite asphalt;
    private Sprite gratePlaced;

    private Entity bucketWater;
    private Entity bucketSand;
    private Entity bucketEmpty;
    private Entity bucketGrout;
    private Entity cement;
    private Entity grate;

    private Tilt mixerTilt;
    private Region mixerRegion;
    private Region waterRegion;
    private Region sandRegion;

    /**
     * Each is set once its result has been fetched; isWaterCollect also unlocks placing the grate
     * on the water region.
     */
    private boolean isWaterCollect;
    private boolean isSandCollect;
    private boolean isGroutCollect;

    /**
     * Each is set when water, sand or cement is used on the mixer region; the Tilt callback needs
     * all three.
     */
    private boolean isCement;
    private boolean isWater;
    private boolean isSand;

    public Level047(){
        levelNumber = 47;
    }

    @Override
    public void create() {
        super.create();

        Background background = new Background(levelNumber);

        nextLevel = new NextLevel(levelNumber);
        nextLevel.setPosition(110, 140);
        nextLevel.setSize(250, 320);

        asphalt = new Sprite(levelNumber, "asphalt.png");
        asphalt.setPosition(55, 0);

        gratePlaced = new Sprite(levelNumber, "grate_placed.png");
        gratePlaced.setPosition(108, 0);

        bucketEmpty = new Entity(levelNumber, "bucket_empty.png");
        bucketEmpty.setPosition(412, 128);

        bucketWater = new Entity(levelNumber, "bucket_water.png");
        bucketWater.setPosition(173, -8);

        bucketSand = new Entity(levelNumber, "bucket_sand.png");
        bucketSand.setPosition(402, 91);

        bucketGrout = new Entity(levelNumber, "bucket_grout.png");
        bucketGrout.setPosition(0, 260);

        cement = new Entity(levelNumber, "cement.png");
        cement.setPosition(74, 465);

        grate = new Entity(levelNumber, "grate.png");
        grate.setPosition(115, 118);

        mixerRegion = new Region(0, 150, 110, 250);

        waterRegion = new Region(95, 0, 250, 120);

        sandRegion = new Region(370, 70, 110, 150);

        // The callback yields grout only when all three ingredients are in and grout has not yet
        // been made; the isGroutCollect check and removing the tilt both keep it from firing
        // twice. The empty bucket leaves the inventory here because the grout bucket takes its
        // place.
        mixerTilt = new Tilt(new float[]{2, -2, 2, -2}, new Runnable() {
            @Override
            public void run() {
                if (isCement && isWater && isSand && !isGroutCollect){
                    mixerTilt.remove();
                    AudioManager.instance().playExcellent();

                    isGroutCollect = true;
                    getInventory().remove(bucketEmpty);
                    bucketGrout.show();
                    getInventory().push(bucketGrout);
                }
            }
        }, 3, 0);

        // Add order sets drawing and hit order: later actors are drawn on top and get touches
        // first, so waterRegion sits above bucketWater and gratePlaced, and asphalt, whose touch
        // is disabled, covers everything without taking clicks.
        addActor(background);
        addActor(nextLevel);
        addActor(mixerTilt);
        addActor(grate);
        addActor(cement);
        addActor(mixerRegion);
        addActor(sandRegion);
        addActor(bucketEmpty);
        addActor(bucketWater);
        addActor(bucketSand);
        addActor(bucketGrout);
        addActor(gratePlaced);
        addActor(waterRegion);
        addActor(asphalt);

        // Reset here so that a repeated create() on the same instance starts from the first step;
        // a new instance already has these fields false.
        isCement = false;
        isWater = false;
        isSand = false;
        isWaterCollect = false;
        isSandCollect = false;
        isGroutCollect = false;

        // Both overlay sprites start hidden, fully transparent and untouchable, so clicks over
        // them fall through to waterRegion until show(0.3f) reveals them.
        gratePlaced.hide();
        gratePlaced.setAlpha(0);
        gratePlaced.setTouchable(Touchable.disabled);
        gratePlaced.setOriginToCenter();

        asphalt.hide();
        asphalt.setAlpha(0);
        asphalt.setTouchable(Touchable.disabled);

        bucketGrout.hide();
        
        bucketWater.hide();
        bucketSand.hide();

        sandRegion.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Sand can be fetched only once: the flag and removing the region both stop a
                // second fill.
                if (!isSandCollect && getInventory().isActiveEntityEquals(bucketEmpty)){
                    getInventory().removeActiveEntity();

                    AudioManager.instance().playClick();
                    isSandCollect = true;
                    sandRegion.remove();

                    bucketSand.show();
                    getInventory().push(bucketSand);
                }
            }
        });

        // Handles three stages in order: fill the empty bucket with water once, place the grate
        // once water has been fetched, then, with the grate showing, either seal it with grout or
        // jiggle it.
        waterRegion.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // waterRegion is not removed here, so isWaterCollect alone blocks a second fill.
                if (!isWaterCollect && getInventory().isActiveEntityEquals(bucketEmpty)){
                    getInventory().removeActiveEntity();

                    AudioManager.instance().playClick();
                    isWaterCollect = true;

                    bucketWater.show();
                    getInventory().push(bucketWater);
                } else if (isWaterCollect && getInventory().isActiveEntityEquals(grate)){
                    getInventory().removeActiveEntity();

                    AudioManager.instance().playBreak();
                    gratePlaced.show(0.3f);
                } else if (gratePlaced.isVisible()){
                    if (getInventory().isActiveEntityEquals(bucketGrout)){
                        getInventory().removeActiveEntity();

                        AudioManager.instance().playBreak();
                        asphalt.show(0.3f);
                        checkSuccess();
                    } else if (!asphalt.isVisible() && gratePlaced.getActions().size == 0){
                        AudioManager.instance().playClick();
                        gratePlaced.addAction(Actions.repeat(2, Actions.sequence(
                                Actions.moveBy(2, 1, 0.1f, Interpolation.sine),
                                Actions.moveBy(-4, -2, 0.1f, Interpolation.sine),
                                Actions.moveBy(2, 1, 0.1f, Interpolation.sine))));
                   }
                }
            }
        });

        mixerRegion.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Water and sand hand the same bucketEmpty entity back, so the bucket can be
                // refilled for the other ingredient.
                if (getInventory().isActiveEntityEquals(bucketWater)){
                    getInventory().removeActiveEntity();

                    AudioManager.instance().playBreak();
                    isWater = true;
                    // x and y are local to mixerRegion, so its position is added to get scene
                    // coordinates; with the region at x=0, a click at local x=50 centres the
                    // bucket horizontally at 50.
                    bucketEmpty.setPosition(mixerRegion.getX() + x - bucketEmpty.getWidth() / 2, mixerRegion.getY() + y);
                    getInventory().push(bucketEmpty);
                } else if (getInventory().isActiveEntityEquals(bucketSand)){
                    getInventory().removeActiveEntity();

                    AudioManager.instance().playBreak();
                    isSand = true;
                    bucketEmpty.setPosition(mixerRegion.getX() + x - bucketEmpty.getWidth() / 2, mixerRegion.getY() + y);
                    getInventory().push(bucketEmpty);

                } else if (getInventory().isActiveEntityEquals(cement)){
                    getInventory().removeActiveEntity();
                    AudioManager.instance().playBreak();
                    isCement = true;
                }
            }
        });
    }

    @Override
    protected boolean checkRequirement() {
        return true;
    }

    @Override
    protected void onSuccess() {
        AudioManager.instance().play("sfx/main/magical_thing.mp3");
        // Both regions are removed so no later clicks reach their listeners once the exit shows.
        waterRegion.remove();
        mixerRegion.remove();
        nextLevel.setVisible(true);
    }
}
