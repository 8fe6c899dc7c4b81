/*
 * Sets up level 44: two background layers, a handle sprite that can be dragged, a hotspot button
 * and a numpad label, then wires their listeners. A hotspot click calls numpad.X(), and the
 * numpad's Runnable calls Z(). ha() forwards to background2.Z(), and Y() returns true
 * unconditionally.
 */
package com.zalvotro.doors.seasons.game.levels;

import f.e.a.g.Interpolation;
import f.e.a.g.MathUtils;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.a.Actions;
import f.e.a.k.a.c.ClickListener;
import f.e.a.k.a.c.DragListener;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.Sprite;
import f.f.a.a.d.a.TextLabel;

public class Level044 extends BaseLevel {
	{
		C = 44;
	}

	public Sprite handle;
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
		background2.d(116f, 127f, 236f, 127f);

		// Handle
		handle = new Sprite(C, "eng.png");
		handle.d(0f, 0f);

		// Numpad hotspot
		numpadButton = new Button(380f, 270f, 100f, 150f);

		// Add input processors
		numpadButton.b(new ClickListener() {
			@Override
			public void b(InputEvent event, float x, float y) {
				// Both checks must be false for numpad.X() to run, so clicks while numpad.J() or
				// fa() returns true do nothing.
				if (!numpad.J() && !fa()) {
					numpad.X();
				}
			}
		});

		// Numberpad
		numpad = new TextLabel("351023", new Runnable() {
			@Override
			public void run() {
				Z();
			}
		});
		numpad.b(false);

		// Add elements
		b(background);
		b(background2);
		b(handle);
		b(numpadButton);
		b(numpad);

		// Set default state
		handle.k(-50f);
		handle.T();
		handle.a(Touchable.disabled);
		// Touch is disabled on the line above and is only turned back on by the
		// Actions.a(Touchable.enabled) step that ends this action chain.
		handle.a(Actions.b(Actions.b(0.5f), Actions.d(), Actions.b(0f, -20f, 0.5f, Interpolation.O), Actions.a(Touchable.enabled)));

		// Set up drag listener
		DragListener dl = new DragListener() {
			@Override
			public void b(InputEvent event, float x, float y, int pointer) {
				// The new position is MathUtils.a applied to handle.F() plus the pointer offset y
				// - f(), with -20 and 0 as the other arguments; for example, F() = -10 and y - f()
				// = 4 give -6 as the first argument.
				float ny = MathUtils.a(handle.F() + (y - f()), -20f, 0f);
				handle.k(ny);
				super.b(event, x, y, pointer);
			}

			@Override
			public boolean a(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.c().g();
				return super.a(event, x, y, pointer, button);
			}

			@Override
			public void b(InputEvent event, float x, float y, int pointer, int button) {
				SoundManager.c().g();
				super.b(event, x, y, pointer, button);
			}
		};
		dl.a(1f);
		handle.b(dl);
	}

	@Override
	public void ha() {
		background2.Z();
	}

	@Override
	public void a(Runnable runnable) {
		// handle.T() runs before the superclass call, as it also does in aa().
		handle.T();
		super.a(runnable);
	}

	@Override
	public boolean Y() {
		return true;
	}
}
