/*
 * A code-lock scene whose door opens when the code "723" is entered on a keyboard. The keyboard is
 * reached through a 100 by 130 button at (334, 263). A foreground cover sprite is made untouchable
 * so that taps fall through to objects beneath it. On success the button is disabled and the door
 * opens.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Door;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Keyboard;
import com.zalvotro.doors.seasons.engine.entities.objects.KeyboardButton;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level088 extends GameScene
{
	private Entry entry;
	private Sprite cover;
	private KeyboardButton keyboardButton;
	private Keyboard keyboard;

	public Level088()
	{
		levelNumber = 88;

		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/bg.jpg");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door1.png");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/09/door2.png");
	}

	@Override
	public void create()
	{
		super.create();

		// main background
		Background background = new Background("gfx/game/stages/09/bg.jpg");
		addActor(background);

		// entry
		entry = new Entry(levelNumber, "gfx/game/stages/09/", true);
		entry.setPosition(109, 120, 238, 120);
		entry.setType(Door.Type.VERTICAL);
		addActor(entry);

		// level objects
		cover = new Sprite(levelNumber, "cover.png", 0, 0, this);
		// Touch is turned off on the full-scene cover so it does not swallow taps meant for the
		// button or the door.
		cover.touchableOff();

		// keyboard
		keyboard = new Keyboard("723", this);
		keyboardButton = new KeyboardButton(keyboard, 334, 263, 100, 130, null, this);

		addActor(keyboard);
	}

	@Override
	protected boolean checkRequirement()
	{
		return true;
	}

	@Override
	protected void onSuccess()
	{
		// The button is disabled so the keyboard cannot be brought up again once the code has been
		// accepted.
		keyboardButton.setTouchable(Touchable.disabled);

		entry.open();
	}
}
