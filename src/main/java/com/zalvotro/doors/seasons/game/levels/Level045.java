package com.zalvotro.doors.seasons.game.levels;

import f.e.a.k.a.Group;
import f.e.a.k.a.InputEvent;
import f.e.a.k.a.Touchable;
import f.e.a.k.a.c.ClickListener;
import f.e.a.k.a.c.q;
import f.e.a.l.Array;
import f.f.a.a.b.GameConfig;
import f.f.a.a.c.a.f.BaseLevel;
import f.f.a.a.c.b.SoundManager;
import f.f.a.a.d.a.Background;
import f.f.a.a.d.a.Background2;
import f.f.a.a.d.a.Button;
import f.f.a.a.d.a.Sprite;

public class Level045 extends BaseLevel {
	{
		C = 45;
	}

	/**
	 * One entry per element, in the order they are added to elements; Y() compares entry i with
	 * element i, so both lists must keep the same length and order.
	 */
	public int[] solution = new int[] {
		1, 0, 1, 1,
		1, 1, 0, 1,
		1, 1, 0, 0
	};

	public Group panel;
	public Array<Element> elements;
	public Background2 background2;

	@Override
	public boolean Y() {
		// Solved when every element's alpha matches the pattern
		for (int i = 0, l = elements.b; i < l; i++) {
			// Exact comparison works because this level only ever passes 0f or 1f to m().
			if (elements.get(i).R() != solution[i]) return false;
		}
		return true;
	}

	@Override
	public void aa() {
		super.aa();

		// Background
		Background background = new Background(C);

		// Background2
		background2 = new Background2(C);
		background2.d(117f, 123f, 237f, 123f);

		// Common texture
		q r = b("button_hover.png");

		// Panel holding the elements
		panel = new Group();

		// Array of elements
		elements = new Array<Element>();
		// Each element toggles itself plus the listed indices, its neighbours in list order; the
		// two ends list one neighbour only. Tapping element 3 toggles 3, 2 and 4.
		elements.add(new Element(r, 280f, 25f, 1));
		elements.add(new Element(r, 190f, 25f, 0, 2));
		elements.add(new Element(r, 100f, 25f, 1, 3));
		elements.add(new Element(r, 0f, 190f, 2, 4));
		elements.add(new Element(r, 0f, 280f, 3, 5));
		elements.add(new Element(r, 0f, 370f, 4, 6));
		elements.add(new Element(r, 100f, 475f, 5, 7));
		elements.add(new Element(r, 190f, 475f, 6, 8));
		elements.add(new Element(r, 280f, 475f, 7, 9));
		elements.add(new Element(r, 375f, 370f, 8, 10));
		elements.add(new Element(r, 375f, 280f, 9, 11));
		elements.add(new Element(r, 375f, 190f, 10));
		for (Element e : elements) {
			e.m(0f);
			panel.b(e);
		}

		// Add elements
		b(background);
		b(background2);
		b(panel);
	}

	@Override
	public void ha() {
		panel.a(Touchable.disabled);
		background2.Z();
	}

	private class Element extends Sprite {
		public final int[] toggleIndices;

		/**
		 * Create an interactable touch sensitive board element.
		 * @param region Image of the element
		 * @param x X of the element
		 * @param y Y of the element
		 * @param indices to toggle
		 */
		public Element(q region, float x, float y, int... indices) {
			super(region);

			toggleIndices = indices; // Save indices to toggle
			d(x, y);
			f(90f, 90f);
			addToggleListener();

			if (GameConfig.f) {
				// Uses panel, so panel must be created before the first Element.
				panel.b(new Button(x, y, D(), p()));
			}
		}

		/**
		 * Toggle alpha between 0 and 1
		 */
		public void toggle() {
			m(R() == 0f ? 1f : 0f);
		}

		public final void addToggleListener() {
			b(new ClickListener() {
				@Override
				public void b(InputEvent event, float x, float y) {
					SoundManager.c().g();
					// Toggle current
					toggle();

					// Toggle others
					for (int i : toggleIndices) {
						// Z() below runs only after every toggle, so it sees the final state of
						// the board.
						elements.get(i).toggle();
					}

					// Check the solution
					Level045.this.Z();
				}
			});
		}
	}
}
