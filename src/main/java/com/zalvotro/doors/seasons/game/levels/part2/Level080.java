/*
 * Builds level 80, a ring of eight toggle buttons in front of a door that is solved when the lit
 * buttons match a fixed pattern. resetCompleted lays out the background, the door, an overlay
 * image and the button group. Each click flips that button's on flag, starts its animation and has
 * the group compare all eight flags with the target in index order. onComplete locks the buttons,
 * slides the overlay and the buttons up out of view, and opens the door.
 */
package com.zalvotro.doors.seasons.game.levels.part2;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;

import app.scene3.BackgroundImage;
import app.scene3.Entrance;
import app.scene3.FadeImage;

import audio.SoundManager;

/**
 * LEVEL 80
 */
public class Level080 extends LevelBase {

	private Entrance doorSet;
	private FadeImage backgroundSprite;
	private Game cellGrid;

	public Level080() {
		levelId = 80;
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/bg.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door1.jpg");
		hintManager.addAsset(AssetType.TEXTURE, "gfx/game/stages/08/door2.jpg");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/plastic_bottle_movement_03.mp3");
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();
		addActor(new BackgroundImage("gfx/game/stages/08/bg.jpg"));

		doorSet = new Entrance(levelId, "gfx/game/stages/08/");
		doorSet.layout(115f, 130f, 237f, 130f);
		addActor(doorSet);

		backgroundSprite = new FadeImage(levelId, "bg.png", 0, 75f, this);

		cellGrid = new Game();
		cellGrid.setPosition(223, 125);
		addActor(cellGrid);
	}

	@Override
	protected void onComplete() {
		SoundManager.getInstance().playExcellentSound();

		cellGrid.setTouchable(Touchable.disabled);
		// Both slides wait one second, rise 600 units over one second, and then hide the actor.
		backgroundSprite.addAction(Actions.delay(1.0F, Actions.sequence(Actions.moveBy(0, 600, 1.0F, Interpolation.N), Actions.hide())));
		cellGrid.addAction(Actions.delay(1.0F, Actions.sequence(Actions.moveBy(0, 600, 1.0F, Interpolation.N), Actions.hide())));

		doorSet.openAfter(2);
	}

	private class Game extends Group {

		private Cell[] cells;
		/**
		 * Indexed like cells. Since every cell starts off, turning on exactly indexes 0, 2, 4, 5
		 * and 7 wins.
		 */
		private boolean[] targetPattern; // true means ON

		private Game() {
			targetPattern = new boolean[] {
					true, false, true, false, true, true, false, true
			};

			TextureRegionDrawable cellDrawable = getDrawable("button_cover.png");

			cells = new Cell[8];
			// Cells follow a ring by index: 0 at the top (61,135), 2 at the right, 4 at the
			// bottom, 6 at the left, and the odd indexes on the diagonals between them.
			cells[0] = new Cell(cellDrawable, 61, 135, this);
			cells[1] = new Cell(cellDrawable, 106, 117, this);
			cells[2] = new Cell(cellDrawable, 125, 72, this);
			cells[3] = new Cell(cellDrawable, 106, 28, this);
			cells[4] = new Cell(cellDrawable, 61, 10, this);
			cells[5] = new Cell(cellDrawable, 17, 28, this);
			cells[6] = new Cell(cellDrawable, -1, 72, this);
			cells[7] = new Cell(cellDrawable, 17, 117, this);
		}

		/**
		 * Returns at the first cell whose flag differs, so tryComplete runs only when all eight
		 * flags equal targetPattern position by position.
		 */
		protected void checkWin() {
			for (int i = 0; i < cells.length; i++) {
				if (cells[i].on != targetPattern[i]) return;
			}
			tryComplete();
		}

		private class Cell extends Group {

			private FadeImage image;
			/**
			 * Set at once by fadeIn and fadeOut, before their animations finish, so checkWin sees
			 * the new value right after a click.
			 */
			public boolean on;

			private void fadeOut() {
				this.on = false;
				// Grows to four times its size while fading for 0.3 s, then hides. The centred
				// origin set in the constructor keeps the growth centred.
				image.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(4, 4, 0.3f, Interpolation.z), Actions.fadeOut(0.3f, Interpolation.z)), Actions.hide()));
			}

			private void fadeIn() {
				this.on = true;
				image.show();
				// Alpha and scale are reset before animating, so the cell always shrinks from 4x
				// and fades in from zero, even if a fade-out was cut short.
				image.setAlpha(0);
				image.setScale(4);
				image.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1, 1, 0.3f, Interpolation.z), Actions.fadeIn(0.3f, Interpolation.z))));
			}

			private Cell(TextureRegionDrawable d, float x, float y, Group parent) {
				image = new FadeImage(d);
				image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
				image.disableTouch();
				addActor(image);
				setSize(image.getWidth(), image.getHeight());
				setOrigin(getWidth() / 2, getHeight() / 2);
				setPosition(x, y);
				parent.addActor(this);

				// Every cell starts with on false and plays the fade-out once when it is built.
				fadeOut();

				addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Stops a running fade so the new one starts from its own values instead
						// of competing with the old one.
						if (image.hasActions()) image.clearActions();
						SoundManager.getInstance().playSoundFile("sfx/levels/plastic_bottle_movement_03.mp3");
						if (on) fadeOut(); else fadeIn();
						checkWin();
					}
				});
			}
		}
	}
}
