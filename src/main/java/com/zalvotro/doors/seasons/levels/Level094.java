/*
 * Builds a door level with a five-slot formula. Each of four buttons writes its symbol into the
 * current slot, the cursor then moves on and pulses the next slot, and checkSuccess is called
 * after every press. Success means the slots hold the symbol indexes in requiredIndexes. Then the
 * hint and slots slide up, the buttons stop taking touches and the door opens. The slot and button
 * inner classes read the level's items and curItemIndex directly.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

public class Level094 extends GameScene {

	private Entry entry;
	private Sprite hint, buttonsSprite;
	private Item[] items;
	/**
	 * Slot the next button press fills; runs 0 to 4 and wraps.
	 */
	private int curItemIndex;
	private Group itemsGroup;
	private Button[] buttons;

	// Логика
	private final int requiredIndexes[] = { 2, 0, 2, 1, 0 };
	/**
	 * With operation's mapping (0 plus, 1 minus, 2 times), the required symbols between these
	 * numbers read 7 × 8 + 7 × 7 − 8 + 3, which is 100 under ordinary precedence, the value of
	 * requiredSum.
	 */
	private final int numbers[] = { 7, 8, 7, 7, 8, 3 };
	private final int requiredSum = 100;

	public Level094() {
		super();

		levelNumber = 94;

		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/bg.jpg");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door1.jpg");
		resources.put(ResManager.ResourceType.TEXTURE, "gfx/game/stages/10/door2.jpg");
	}

	@Override
	public void create() {
		super.create();

		Background background = new Background("gfx/game/stages/10/bg.jpg");
		addActor(background);

		entry = new Entry(levelNumber, "gfx/game/stages/10/");
		entry.setPosition(122, 125, 244, 125);
		addActor(entry);

		buttonsSprite = new Sprite(levelNumber, "buttons.png", 0, 0, this);
		hint = new Sprite(levelNumber, "hint.png", 1, 300, this);
		// Four 120-wide buttons side by side from x 0 to 480; button i writes symbol i.
		buttons = new Button[4];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(i, i * 120, 0, this);
		}

		itemsGroup = new Group();
		itemsGroup.setPosition(55, 435);
		addActor(itemsGroup);

		// The four symbol textures are loaded once and shared; each Item builds its own sprites
		// from them.
		TextureRegionDrawable[] drawables = new TextureRegionDrawable[4];
		for (int i = 0; i < drawables.length; i++) {
			drawables[i] = new TextureRegionDrawable(ResManager.instance().getTexture("symbol-" + i + ".png", levelNumber));
		}
		// Five slots 80 apart inside itemsGroup, one per gap between the six numbers.
		items = new Item[5];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item(i * 80, 0, itemsGroup, drawables);
		}

		hint.touchableOff();
		buttonsSprite.touchableOff();
		// The slots take no touches, so presses only reach the buttons.
		itemsGroup.setTouchable(Touchable.disabled);

		// Логика
		curItemIndex = 0;
	}

	@Override
	protected boolean checkRequirement() {
		for (int i = 0, n = items.length; i < n; i++) {
			// A slot still at -1 never matches, so success needs all five slots filled as
			// required.
			if (items[i].index != requiredIndexes[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onSuccess() {
		hint.addAction(Actions.moveBy(0, 120, 1, Interpolation.swingIn));
		itemsGroup.addAction(Actions.moveBy(0, 120, 1, Interpolation.swingIn));
		for (Button button : buttons) {
			button.setTouchable(Touchable.disabled);
		}
		entry.open();
	}

	/**
	 * Maps a symbol index to arithmetic: 0 adds, 1 subtracts, 2 multiplies and 3 divides as
	 * integers (7 / 2 gives 3, and a b of 0 throws ArithmeticException). Any other index gives 0.
	 */
	private int operation(int a, int b, int symbolIndex) {
		if (symbolIndex == 0)
			return a + b;
		else if (symbolIndex == 1)
			return a - b;
		else if (symbolIndex == 2)
			return a * b;
		else if (symbolIndex == 3)
			return a / b;
		else
			return 0;

	}

	private void nextSymbol() {
		curItemIndex++;
		// numbers.length - 1 is 5, the slot count, so the cursor runs 0, 1, 2, 3, 4 and then back
		// to 0.
		if (curItemIndex == numbers.length - 1) {
			curItemIndex = 0;
		}
		// The new current slot pulses between scales 1.3 and 1.1 until setSymbol's clearActions
		// stops it.
		items[curItemIndex].addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.2f, Interpolation.sine), Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.sine))));
	}

	private class Button extends Group {

		private final int symbolIndex;

		private Button(final int symbolIndex, float x, float y, Group parent) {
			this.symbolIndex = symbolIndex;
			setPosition(x, y);
			parent.addActor(this);
			setSize(120, 120);
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					AudioManager.instance().playClick();

					// The slot is written before the cursor moves, so checkSuccess already sees
					// the fifth symbol after the last press.
					items[curItemIndex].setSymbol(symbolIndex);
					nextSymbol();

					checkSuccess();
				}
			});
		}
	}

	private class Item extends Group {

		private Sprite[] symbols;
		private int index;

		private Item(float x, float y, Group parent, TextureRegionDrawable[] textureRegionDrawables) {
			setPosition(x, y);
			parent.addActor(this);

			symbols = new Sprite[4];
			for (int i = 0; i < symbols.length; i++) {
				Sprite symbol = new Sprite(textureRegionDrawables[i]);
				symbol.hide();
				addActor(symbol);
				symbols[i] = symbol;
			}
			// Origin at the centre of the first symbol, so the pulses scale around the slot's
			// middle.
			setOrigin(symbols[0].getWidth() / 2, symbols[0].getHeight() / 2);

			// -1 marks an empty slot.
			this.index = -1;
		}

		public void setSymbol(int symbolIndex) {
			// Clearing first stops the cursor pulse and any earlier bounce before the 0.2 s bounce
			// starts.
			clearActions();
			addAction(Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.1f, Interpolation.sineOut), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.sineIn)));

			// Choosing the symbol already shown only bounces; otherwise the old symbol fades out
			// and the new one fades in over 0.3 s.
			if (symbolIndex != index) {
				if (index != -1) {
					symbols[index].hide(0.3f);
				}
				symbols[symbolIndex].show(0.3f);

				index = symbolIndex;
			}
		}
	}
}
