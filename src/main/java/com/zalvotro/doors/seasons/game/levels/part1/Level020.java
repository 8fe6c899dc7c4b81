/*
 * Builds a number-plate level made of four tappable plates. Each plate counts from 0 to 10 and
 * wraps around. Every press calls tryComplete, whose checkSolved here is true only when each plate
 * shows its target (4, 10, 8, 6). On completion, the plates are locked with their labels
 * brightened and the entrance opens.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import b1.g_2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import java.util.Objects;

import app.assets2.AssetType;
import app.assets2.FontSize;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entrance;
import app.settings.GameSettings;
import audio.SoundManager;
import audio.UiStyles;

public class Level020 extends LevelBase {
	private Entrance entrance;
	private Group plateGroup;
	private NumberPlate020[] plates;
	
	public Level020() {
		levelId = 20;
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/wood_hit.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
	}
	
	private boolean isSolved() {
		for (int i = 0; i < plates.length; i++) {
			if (!plates[i].isCorrect())
				return false;
		}
		
		return true;
	}
	
	private Group createPlateGroup() {
		Group result = new Group();
		
		result.setPosition(0, 0);
		// Throws if GameSettings.getSeasonInfo() returns null. The returned value itself is not
		// used.
		Objects.requireNonNull(GameSettings.getSeasonInfo());
		result.setSize(480, 100);
		result.setOrigin(Align.center);
		
		Color color = Color.ROYAL;
		
		plates = new NumberPlate020[4];
		// Plates 0 and 2 shift their labels 17 to the right of centre, and plates 1 and 3 shift
		// them by 36. All labels sit 31 above the plate's bottom edge.
		result.addActor(plates[0] = new NumberPlate020(4, color, 17, 31));
		result.addActor(plates[1] = new NumberPlate020(10, color, 36, 31));
		result.addActor(plates[2] = new NumberPlate020(8, color, 17, 31));
		result.addActor(plates[3] = new NumberPlate020(6, color, 36, 31));
		
		plates[0].setPosition(0, 355);
		plates[1].setPosition(360, 355);
		plates[2].setPosition(0, 152);
		plates[3].setPosition(360, 152);
		
		return result;
	}
	
	private void lockPlates() {
		SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
		for (int i = 0; i < plates.length; i++) {
			plates[i].lockPlate();
		}
	}
	
	@Override
	protected void onComplete() {
		// Locking disables further presses, so the solved values cannot be changed after
		// completion.
		lockPlates();
		entrance.open();
	}
	
	@Override
	protected boolean checkSolved() {
		return isSolved();
	}
	
	@Override
	public void resetCompleted() {
		super.resetCompleted();
		
		BackgroundImage background = new BackgroundImage(levelId);
		entrance = new Entrance(levelId);
		entrance.layout(124, 131, 238, 131);
		
		addActor(background);
		addActor(entrance);
		addActor(plateGroup = createPlateGroup());
	}
	
	private class NumberPlate020 extends Group {
		private int current;
		private int target;
		private Label label;
		
		public NumberPlate020(int target, Color color, float labelOffsetX, float labelOffsetY) {
			this.target = target;
			
			setSize(120, 180);
			setOrigin(Align.bottom);
			
			if (GameSettings.isDebug)
				addActor(new DebugRegion(0, 0, getWidth(), getHeight()));
			
			addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// The count goes up on the press itself rather than on release. Each press,
					// including one that turns into a drag, adds one.
					increment();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			
			Label.LabelStyle style = UiStyles.getInstance().getLabelStyle(FontSize.SMALL, color, true);
			// Giving the digits equal advance keeps a label's width the same for every value of
			// the same digit count.
			style.font.setFixedWidthGlyphs("1234567890");
			
			label = new Label("0", style);
			label.getColor().a = 0.55f;
			label.setAlignment(Align.bottom);
			label.setTouchable(Touchable.disabled);
			
			// On a 120-wide plate, an offset of 17 puts the label's bottom centre at (77, 31).
			label.setPosition(getWidth() / 2 + labelOffsetX, labelOffsetY, Align.bottom);
			addActor(label);
		}
		
		private void lockPlate() {
			setTouchable(Touchable.disabled);
			// Raises the label from its starting alpha of 0.55 to 0.9 over half a second, which
			// marks the plate as locked.
			label.addAction(Actions.alpha(0.9f, 0.5f, g_2.z));
		}
		
		public boolean isCorrect() {
			return current == target;
		}
		
		protected void increment() {
			// values cycle from 0 to 10
			current++;
			// Overshooting a target means going through the full cycle again. For example, a plate
			// past 4 needs another eleven presses to return to 4.
			if (current == 11)
				current = 0;
			
			label.setText(String.valueOf(current));
			SoundManager.getInstance().playSoundFile("sfx/levels/wood_hit.mp3");
			tryComplete();
		}
	}
}
