/*
 * Sets up level 46 with two background layers, a hotspot button and a numpad label built from a
 * string and a Runnable that calls Z(). Clicking the hotspot calls numpad.X() only while
 * numpad.J() and fa() both return false. ha() forwards to background2.Z(), and Y() returns true.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.InputEvent;
import f.e.a.k.a.c.ClickListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.TextLabel;

public class Level046 extends BaseLevel {
	{
		C = 46;
	}

	public Background2 background2;
	public Button numpadButton;
	public TextLabel numpad;

	@Override
	public void aa() {
		super.aa();

		// Background
		Background background = new Background(C);

		// Background
		background2 = new Background2(C);
		background2.d(130f, 128f, 238f, 128f);

		// Numpad hotspot
		numpadButton = new Button(0f, 260f, 100f, 150f);

		// Add input processors
		numpadButton.b(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				if (!numpad.J() && !fa()) {
					numpad.X();
				}
			}
		});

		// Numberpad
		numpad = new TextLabel("378901624", new Runnable() {
			@Override
			public void run() {
				Z();
			}
		});
		numpad.b(false);

		// Add elements
		b(background);
		b(background2);
		b(numpadButton);
		b(numpad);
	}

	@Override
	public void ha() {
		background2.Z();
	}

	@Override
	public boolean Y() {
		return true;
	}
}
