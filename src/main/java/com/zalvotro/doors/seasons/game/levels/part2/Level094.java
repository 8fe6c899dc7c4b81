/*
 * Runs a five-slot code lock. Tapping a slot highlights it with a pulsing scale, and each of four
 * buttons writes its own index into the highlighted slot as a symbol. After a write, the highlight
 * moves on only if the next slot is still empty. Every write calls tryComplete, which succeeds
 * only when the slots read 2, 0, 2, 1, 0. selected is the one index shared by the buttons, the
 * highlight and the slots.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.settings.GameSettings;
import app.util.Easing;
import audio.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

public class Level094 extends LevelBase {

	private Entrance room;

	private FadeImage buttonRow;
	private FadeImage hint;

	private Group panel;
	private Group itemRow;

	private int selected;
	private final int[] solution = { 2, 0, 2, 1, 0 };
	private final int[] pattern = { 7, 8, 7, 7, 8, 3 };

	private Button[] buttons;
	private Item[] items;
	
	private final int limit=100;

	public Level094() {
		levelId = 94;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/10/door2.jpg");
	}

	/**
	 * Only the pulsing slot has actions, so only it is stopped and eased back to scale 1 over 0.2
	 * seconds.
	 */
	private void clearHighlights() {
		for (Item item : items) {
			if (item.hasActions()) {
				item.clearActions();
				item.addAction(Actions.scaleTo(1, 1, .2f));
			}
		}
	}

	private void advanceSelection() {
		clearHighlights();
		int next = selected + 1;
		// Wraps past the last slot, e.g. selected 4 gives next 5, which becomes 0.
		highlight(next == 5 ? 0 : next);
	}

	private class Button extends Group {

		private final int index;

		private Button(final int index, float x, float y, Group group) {
			this.index = index;
			setPosition(x, y);
			group.addActor(this);
			setSize(120, 120);
			if (GameSettings.isDebug) {
				addActor(new DebugRegion(0, 0, getWidth(), getHeight()));
			}
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.getInstance().playClickSound();
					items[selected].setSymbol(index);
					// Advances only when a later slot exists and is still empty (-1), so
					// re-entering an earlier slot keeps the highlight there.
					if (selected < items.length - 1 && items[selected + 1].value == -1) {
						advanceSelection();
					}
					tryComplete();
				}
			});
		}

	}

	private void highlight(int index) {
		selected = index;
		items[index].addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, .2f, Easing.LINEAR), Actions.scaleTo(1.1f, 1.1f, .2f, Easing.LINEAR))));
	}
	
	@Override
	protected void onComplete() {
		// On success the panel rises 115 and shrinks to 0.7 while the button row drops 200 out of
		// the way; all input to the puzzle is disabled.
		panel.addAction(Actions.moveBy(0, 115, 1, Easing.EASE_IN_OUT));
		panel.addAction(Actions.scaleTo(.7f, .7f, 1, Easing.EASE_IN_OUT));
		panel.setTouchable(Touchable.disabled);
		buttonRow.addAction(Actions.moveBy(0, -200,1,Easing.EASE_IN));
		for(Button btn:buttons)
			btn.setTouchable(Touchable.disabled);

		clearHighlights();
		room.open();
	}

	@Override
	protected boolean checkSolved() {
		for (int i = 0; i < items.length; i++)
			if (items[i].value != solution[i])
				return false;

		return true;
	}

	private class Item extends DebugRegion {

		private final int slot;

		private FadeImage[] symbols;
		private int value;

		private void onPicked() {
			clearHighlights();
			highlight(slot);
		}

		private void addClickListener() {
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.getInstance().playClickSound();
					onPicked();
				}
			});
		}

		public void setSymbol(int symbol) {
			// Rewriting the same symbol is a no-op; otherwise the old symbol fades out, if there
			// was one, before the new one fades in.
			if (symbol == value)
				return;

			if (value != -1) {
				symbols[value].fadeOutAndHide(.3f);
			}

			symbols[symbol].fadeIn(.3f);
			value = symbol;
		}

		private Item(int slot, float x, float y, Group group, TextureRegionDrawable symbols[]) {
			// The 70x70 region starts 15 units before the slot position, and each symbol sits at
			// 15,15 inside it, giving a 15-unit margin that enlarges the tap area. Origin 1
			// centers the pulse.
			super(x - 15, y - 15, 70, 70, group);
			setOrigin(1);
			addClickListener();

			this.slot = slot;

			this.symbols = new FadeImage[4];
			for (int i = 0; i < 4; i++) {
				FadeImage s = new FadeImage(symbols[i]);
				s.hide();
				addActor(s);
				s.setPosition(15, 15);

				this.symbols[i] = s;
			}

			// -1 marks the slot as empty. Both setSymbol and checkSolved depend on it.
			value = -1;
		}
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage("gfx/game/stages/10/bg.jpg"));

		room = new Entrance(levelId, "gfx/game/stages/10/");
		room.layout(122, 125, 244, 125);
		addActor(room);

		buttonRow = new FadeImage(levelId, "buttons.png", 0, 0, this);
		buttons = new Button[4];
		for (int i = 0; i < 4; i++) {
			// Buttons are 120 wide at 120-unit steps, forming one 480-unit row over the buttons
			// image; index 0 is leftmost.
			buttons[i] = new Button(i, i * 120, 0, this);
		}

		// puzzle
		hint = new FadeImage(levelId, "hint.png", 0, 0, this);
		hint.disableTouch();

		itemRow = new Group();
		itemRow.setPosition(57, 135);

		TextureRegionDrawable symbols[] = new TextureRegionDrawable[4];
		for (int i = 0; i < 4; i++) {
			symbols[i] = getDrawable("symbol-" + i + ".png");
		}

		items = new Item[5];
		for (int i = 0; i < 5; i++) {
			items[i] = new Item(i, i * 80, 0, itemRow, symbols);
		}

		buttonRow.disableTouch();

		panel = new Group();
		panel.setPosition(6, 300);
		panel.setSize(getWidth(), hint.getHeight());
		panel.setOrigin(1);
		panel.addActor(hint);
		panel.addActor(itemRow);
		addActor(panel);

		// The selection starts at slot 0, but no slot pulses until one is tapped.
		selected = 0;
	}

}
