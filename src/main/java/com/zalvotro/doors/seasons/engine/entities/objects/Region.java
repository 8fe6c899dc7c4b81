/*
 * A sized, positioned group that answers point-in-area checks through a rectangle mirroring its
 * own bounds, kept in sync by the setSize and positionChanged overrides. It serves as an invisible
 * hit area and can take a listener and a parent group at construction.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;

public class Region extends Group {

	private Rectangle rectangle;
	private Group grLine;

	public Region(float x, float y, float width, float height, InputListener listener) {
		this(x, y, width, height);
		addListener(listener);
	}

	public Region(float x, float y, float width, float height, Group gr) {
		this(x, y, width, height);
		gr.addActor(this);
	}

	public Region(float x, float y, float width, float height, Group gr, InputListener listener) {
		this(x, y, width, height);
		addListener(listener);
		gr.addActor(this);
	}

	public Region(float x, float y, float width, float height) {
		// The rectangle must exist before setBounds, since setBounds reports the position change
		// to the override that writes into it.
		rectangle = new Rectangle(x, y, width, height);
		setBounds(x, y, width, height);
		drawRectangle();
		ExtraManager.instance().addDebugTranslatingToActor(this);
		// Sizes are truncated for the name: 99.7 by 130 gives "Region [99, 130]".
		setName("Region [" + (int) width + ", " + (int) height + "]");
	}

	public boolean contains(Actor actor) {
		// Compares only the actor's x and y, its bottom-left corner, with this region's bounds,
		// not the actor's whole area.
		return contains(actor.getX(), actor.getY());
	}

	public boolean contains(Vector2 vector) {
		return contains(vector.x, vector.y);
	}

	public boolean contains(float x, float y) {
		return rectangle.contains(x, y);
	}

	private void drawRectangle() {
	}

	/**
	 * Keeps the rectangle in step with the actor's size. positionChanged does the same for
	 * position.
	 */
	@Override
	public void setSize(float width, float height) {
		rectangle.setWidth(width);
		rectangle.setHeight(height);
		drawRectangle();
		super.setSize(width, height);
	}

	/**
	 * Keeps the rectangle in step with the actor's position, however it is moved (setX, setY,
	 * setPosition, moveBy, actions).
	 */
	@Override
	protected void positionChanged() {
		rectangle.setPosition(getX(), getY());
	}

	@Override
	public void setColor(Color tint) {

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

}
