/*
 * An Image that loads its texture through the resource manager by path, with helpers for
 * placement, origin, alpha, visibility fades and cross-fading to another sprite. Constructors
 * taking a level id prefix the path with gfx/game/levels/ and that level's folder, then rename the
 * sprite to the short path given. Each constructor registers the sprite for debug translating, and
 * the Group variants add it to the group after building.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

public class Sprite extends Image {

	// *********************************************************************************************
	// *************************************** CONSTRUCTORS ****************************************
	// *********************************************************************************************

	public Sprite(int id, String path, Group gr) {
		this("gfx/game/levels/" + ExtraManager.instance().getLevelId(id) + "/" + path, gr);
	}

	public Sprite(String path, Group gr) {
		this(path);
		gr.addActor(this);
	}

	public Sprite(int id, String path, float x, float y) {
		this("gfx/game/levels/" + ExtraManager.instance().getLevelId(id) + "/" + path, x, y);
		setName(path);
	}

	public Sprite(String path, float x, float y) {
		this(path);
		setPosition(x, y);
	}

	public Sprite(int id, String path, float x, float y, Group gr) {
		this("gfx/game/levels/" + ExtraManager.instance().getLevelId(id) + "/" + path, x, y, gr);
		setName(path);
	}

	public Sprite(String path, float x, float y, Group gr) {
		this(path);
		setPosition(x, y);
		gr.addActor(this);
	}

	public Sprite(int id, String path) {
		this("gfx/game/levels/" + ExtraManager.instance().getLevelId(id) + "/" + path);
		setName(path);
	}

	public Sprite(String path) {
		super((Texture) ResManager.instance().get(path));
		ExtraManager.instance().addDebugTranslatingToActor(this);
		// The name defaults to the full path unless one is already set.
		if (getName() == null) setName(path);
	}

	public Sprite(TextureRegion textureRegion) {
		super(textureRegion);
		ExtraManager.instance().addDebugTranslatingToActor(this);
		if (getName() == null);
	}

	public Sprite(TextureRegionDrawable textureRegionDrawable) {
		super(textureRegionDrawable);
		ExtraManager.instance().addDebugTranslatingToActor(this);
		if (getName() == null);
	}

	public Vector2 getPosition() {
		return new Vector2(getX(), getY());
	}

	public Vector2 getPosition(Vector2 dst) {
		return dst.set(getX(), getY());
	}

	public void setPosition(float xy) {
		setPosition(xy, xy);
	}

	public void setPosition(Vector2 pos) {
		setPosition(pos.x, pos.y);
	}

	public void setPosition(Actor actor) {
		setPosition(actor.getX(), actor.getY());
	}

	public void setSize(Actor actor) {
		setSize(actor.getWidth(), actor.getHeight());
	}

	public void setTouchRegionSize(float width, float height) {
		// Passing -1 keeps the current width or height.
		if (width == -1) width = getWidth();
		if (height == -1) height = getHeight();
		// With no scaling the image keeps its native size inside the larger bounds.
		this.setScaling(Scaling.none);
		// Shifts left and down by half the growth so the enlarged touch area stays centred: 40 by
		// 40 widened to 100 by 80 moves by (-30, -20).
		this.moveBy(-(width - this.getWidth()) / 2, -(height - this.getHeight()) / 2);
		this.setSize(width, height);
	}

	public void setOriginToCenter() {
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	public void setOriginRelative(float x_percent, float y_percent) {
		// Origin as fractions of size: 0.5 and 0.1 on a 200 by 100 sprite give (100, 10).
		setOrigin(getWidth() * x_percent, getHeight() * y_percent);
	}

	public void show(boolean showAlpha) {
		setVisible(true);
		// Unlike show(), also forces alpha to fully opaque.
		setAlpha(1);
	}

	public void hide(boolean showAlpha) {
		setVisible(false);
		setAlpha(0);
	}

	public void show() {
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
	}

	public void show(float duration) {
		show();
		// Becomes visible first, then fades alpha toward 1 over the duration; from an alpha
		// already at 1 there is nothing to see.
		addAction(Actions.alpha(1f, duration, Interpolation.sineIn));
	}

	public void hide(float duration) {
		// Visibility is only switched off after the fade ends.
		addAction(Actions.sequence(Actions.fadeOut(duration, Interpolation.sineIn), Actions.hide()));
	}

	public void change(Sprite spriteDst, float duration) {
		change(spriteDst, duration, null, null);
	}

	public void change(Sprite toShow, float duration, String audioPath) {
		change(toShow, duration, audioPath, null);
	}

	public void change(Sprite toShow, float duration, String audioPath, Runnable runnable) {
		// null plays nothing, an empty string plays the standard click, and any other value is
		// played as a sound path.
		if (audioPath != null) {
			if (audioPath.equals("")) {
				AudioManager.instance().playClick();
			} else {
				AudioManager.instance().play(audioPath);
			}
		}
		// Cross-fade: this sprite fades out and is hidden while the target is shown and fades in,
		// both over the same duration.
		this.addAction(Actions.sequence(Actions.fadeOut(duration, Interpolation.sineIn), Actions.hide()));
		toShow.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(duration, Interpolation.sineIn)));
		if (runnable != null) {
			// The callback is scheduled on this sprite with the same duration, so it runs as the
			// cross-fade ends.
			this.addAction(Actions.delay(duration, Actions.run(runnable)));
		}
	}

	public float getAlpha() {
		return getColor().a;
	}

	public void setAlpha(float a) {
		getColor().a = a;
	}

	public void touchableOn() {
		setTouchable(Touchable.enabled);
	}

	public void touchableOff() {
		setTouchable(Touchable.disabled);
	}
}
