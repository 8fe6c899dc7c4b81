/*
 * A tappable area that opens an on-screen keyboard, built either around a sprite centred in its
 * bounds or around an empty, untouchable Region of the same size. The shorter constructors funnel
 * into the six-argument one, filling in 0,0 for position, 100 by 130 for size and a keyboard icon
 * from the basic game atlas for the sprite. The Group variants only add the finished button to
 * that group.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class KeyboardButton extends Group {

	public KeyboardButton(Keyboard k, Group gr) {
		this(k);
		gr.addActor(this);
	}

	public KeyboardButton(Keyboard k) {
		this(k, 100, 130);
	}

	public KeyboardButton(Keyboard k, Sprite sp, Group gr) {
		this(k, sp);
		gr.addActor(this);
	}

	public KeyboardButton(Keyboard k, Sprite sp) {
		this(k, 100, 130, sp);
	}

	public KeyboardButton(Keyboard k, float width, float height, Group gr) {
		this(k, width, height);
		gr.addActor(this);
	}

	public KeyboardButton(final Keyboard k, float width, float height) {
		this(k, width, height, new Sprite(ResManager.instance().getTexture("keyboard_icon", "gfx/atlas/game_elements_basic.atlas")));
	}

	public KeyboardButton(final Keyboard k, float width, float height, Sprite sp, Group gr) {
		this(k, width, height, sp);
		gr.addActor(this);
	}

	public KeyboardButton(final Keyboard k, float width, float height, Sprite sp) {
		this(k, 0, 0, width, height, sp);
	}

	public KeyboardButton(final Keyboard k, float x, float y, float width, float height, Sprite sp, Group gr) {
		this(k, x, y, width, height, sp);
		gr.addActor(this);
	}

	public KeyboardButton(final Keyboard k, float x, float y, float width, float height, Sprite sp) {
		if (sp != null) {
			// Centres the sprite inside the button: for a 100-wide button and a 60-wide sprite, x
			// is (100 - 60) / 2 = 20.
			sp.setPosition((width - sp.getWidth()) / 2, (height - sp.getHeight()) / 2);
			// With the child untouchable, hit tests resolve to this group itself rather than the
			// sprite.
			sp.touchableOff();
			addActor(sp);
		} else {
			Region r = new Region(0, 0, width, height);
			r.setTouchable(Touchable.disabled);
			addActor(r);
		}
		setPosition(x, y);
		setSize(width, height);
		ExtraManager.instance().addDebugTranslatingToActor(this);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Opens the keyboard only while it is hidden and the scene holding it has not
				// reached success; the keyboard's parent must be a GameScene or the cast fails.
				if (!k.isVisible()) {
					if (!((GameScene) k.getParent()).isSuccess()) {
						k.show();
					}
				}
			}
		});
	}

}
