/*
 * A level-select tile. It draws a texture chosen by the level's saved state and reacts to taps.
 * setLevelNumber sets the number shown in the label. update() reads the level's state from
 * ProgressManager, picks the matching texture and caches where to draw it, centred in the group's
 * bounds. It must run before drawing or touching, since draw uses curTexture and the listener
 * reads state. A tap logs an event, plays a sound, and then opens the level, offers an unlock,
 * shows an alert or shows a rate-us dialog, depending on the state.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.LevelManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;

import java.util.HashMap;

public class LevelButton extends Group {

    private HashMap<State, TextureRegion> textures;
    private TextureRegion curTexture;
    private Label numberLabel;

    private int levelNumber;
    private State state;

    /**
     * Cached by update() from the current texture and the group's size and position.
     */
    private float textureOriginX, textureOriginY;
    private float textureX, textureY;
    private float trX, trY;

    public LevelButton(HashMap<State, TextureRegion> textures, BitmapFont numberFont){

        this.textures = textures;

        numberLabel = new Label("000", ResManager.instance().getLabelStyle(numberFont, numberFont.getColor()));
        numberLabel.setAlignment(Align.center);
        addActor(numberLabel);

        addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                addAction(Actions.scaleTo(0.8f, 0.8f, 0.1f, Interpolation.sineOut));
                // Only levels at or above AVAILABLE dim to 0.8 alpha when pressed. Locked or
                // missing ones only shrink.
                if(state.getInt() >= State.AVAILABLE.getInt()){
                    getColor().a = 0.8f;
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Releasing goes to a scale of 0.6, not 1, so the tile is expected to rest at 0.6.
                addAction(Actions.scaleTo(0.6f, 0.6f, 0.1f, Interpolation.sineOut));
                getColor().a = 1;
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.instance().resolver().logEvent("clkLevel", "id", String.valueOf(levelNumber));
                AudioManager.instance().play("sfx/main/button_click.mp3");
                if(state.getInt() >= State.AVAILABLE.getInt()) {
                    SceneManager.instance().changeScene(LevelManager.getInstance().getLevelClass(levelNumber));
                } else if (state == State.LOCKED){
                    // A locked level can be unlocked only when the level before it is at least
                    // AVAILABLE; otherwise an alert says unlocking is not possible.
                    boolean prevLevelIsAvailable = ProgressManager.instance().getLevelState(levelNumber - 1).getInt() >= State.AVAILABLE.getInt();
                    if(prevLevelIsAvailable) {
                        Game.instance().getScreen().getInterface().showLevelUnlockDialog(levelNumber);
                    } else {
                        Game.instance().getScreen().getInterface().showAlertDialog(
                                "dialog_level_unlock_not_available_title",
                                "dialog_level_unlock_not_available_desc",
                                "dialog_button_back");
                    }
                } else if (state == State.MISSING) {
                    // show rateUs dialog
                    Game.instance().getScreen().getInterface().showRateUsDialog();
                }
                super.clicked(event, x, y);
            }
        });
    }

    public void update(){
        // Centring the origin makes the press scale around the middle of the tile.
        setOrigin(Align.center);
        state = ProgressManager.instance().getLevelState(levelNumber);
        curTexture = textures.get(state);

        float textureW = curTexture.getRegionWidth();
        float textureH = curTexture.getRegionHeight();

        // The texture's origin is its centre, so scale and rotation in draw pivot at the same
        // point as the group's centred origin.
        textureOriginX = textureW / 2f;
        textureOriginY = textureH / 2f;

        // This centres the texture in the group's bounds; a 104-wide group with an 80-wide texture
        // gives trX = (104 − 80) / 2 = 12.
        trX = (getWidth() - textureW) / 2f;
        trY = (getHeight() - textureH) / 2f;

        // The texture is drawn in parent coordinates, so the group's position is added. These
        // values are fixed here, so update() must run again after the tile moves.
        textureX = getX() + trX;
        textureY = getY() + trY;

        // Places the number label at a fixed local point, (52, 119), measured at its bottom
        // centre.
        numberLabel.setPosition(52, 119, Align.bottom);
    }

    public void setLevelNumber(int number){
        levelNumber = number;
        numberLabel.setText(String.valueOf(levelNumber));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The batch colour carries the actor's alpha, so the 0.8 press dimming and parent fades
        // also apply to the texture.
        batch.setColor(1f,1f,1f,parentAlpha * getColor().a);
        batch.draw(
                curTexture, textureX, textureY,
                textureOriginX, textureOriginY,
                curTexture.getRegionWidth(), curTexture.getRegionHeight(),
                getScaleX(), getScaleY(), getRotation()
        );
    }
}
