/*
 * A hidden end-of-level widget that, once shown, offers either a coin gift or a pulsing arrow to
 * the next level. The first switch to visible picks which one by whether the current level is
 * already marked OPENED. A click while the arrow is still hidden collects the gift: it grants a
 * gift and 10 coins, opens the level, checks achievements and submits the opened-doors leaderboard
 * score, then reveals the arrow. A click with the arrow showing moves to the scene of the
 * following level.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ExtraManager;
import com.zalvotro.doors.seasons.engine.managers.MoneyManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.gameservices.GameService;
import com.zalvotro.doors.seasons.gameservices.LeaderboardName;

public class NextLevel extends Group {

	/**
	 * Number of the level this widget belongs to; the level it leads to is always this plus one.
	 */
	private int curLevelNumber;

	private Image nextLevelArrow;
	private Image gift;

	private Region region;

	public NextLevel(int curLevelNumber) {
		this.curLevelNumber = curLevelNumber;

		nextLevelArrow = new Image(ResManager.instance().getTexture("arrow", "gfx/atlas/game_scene.atlas"));
		// Pivot near the arrow's base, so the scale pulse grows it from the bottom.
		nextLevelArrow.setOrigin(nextLevelArrow.getWidth() / 2, nextLevelArrow.getHeight() * 0.1f);
		nextLevelArrow.setTouchable(Touchable.disabled);
		nextLevelArrow.setVisible(false);
		// Starts fully transparent and at zero scale; the looping action later brings alpha to
		// between 0.9 and 1 and scale to about 1.
		nextLevelArrow.getColor().a = 0f;
		nextLevelArrow.setScale(0f);
		addActor(nextLevelArrow);

		gift = new Image(ResManager.instance().getTexture("item_gift_coins_large", "gfx/atlas/main.atlas"));
		gift.setOrigin(gift.getWidth() / 2, gift.getHeight() * 0.3f);
		gift.setScale(0f);
		gift.setTouchable(Touchable.disabled);
		gift.setVisible(false);
		addActor(gift);

		// Must come after both images are created, because the setSize override repositions them.
		setSize(200, 300);

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The arrow's visibility doubles as the state: hidden means the gift has not been
				// taken yet.
				if (!nextLevelArrow.isVisible()) {
					pickUpGift();
				} else {
					goNext();
				}
			}
		});

		setVisible(false);
		ExtraManager.instance().addDebugTranslatingToActor(this);
	}

	private void pickUpGift() {
		Game.instance().resolver().logEvent("clkPickUpGift", "id", String.valueOf(curLevelNumber));

		MoneyManager.instance().addGifts(1);
		MoneyManager.instance().addCoins(10);
		ProgressManager.instance().openLevel(curLevelNumber);
		// The level is opened and recounted before the count is read for the leaderboard, so the
		// submitted number includes it.
		ProgressManager.instance().countOpenedLevels();
		GameService.instance().checkAchievements();
		GameService.instance().submitScore(LeaderboardName.Opened_Doors,
				ProgressManager.instance().getOpenedLevelsCount());

		Game.instance().getScreen().getInterface().playPickUpGiftsAndCoinsAnimation(gift);
		gift.setVisible(false);
		AudioManager.instance().play("sfx/main/pick_up.mp3");

		nextLevelArrow.setVisible(true);
		// After a 0.3 s pause the arrow pulses forever, swapping x and y scale between 0.9 and 1
		// every half second while its alpha swings between 1 and 0.9.
		nextLevelArrow.addAction(Actions.delay(0.3f, Actions.sequence(
				Actions.forever(Actions.parallel(
						Actions.sequence(
								Actions.scaleTo(0.9f, 1f, 0.5f, Interpolation.sine),
								Actions.scaleTo(1f, 0.9f, 0.5f, Interpolation.sine)
						),
						Actions.sequence(
								Actions.alpha(1f, 0.5f, Interpolation.sine),
								Actions.alpha(0.9f, 0.5f, Interpolation.sine)
						)
				))
		)));
	}

	public void goNext() {
		Game.instance().resolver().logEvent("clkNextLevel", "id", String.valueOf(curLevelNumber));

		// Records the following level as the one to continue from before switching to its scene.
		ProgressManager.instance().setContinueLevelId(curLevelNumber + 1);

		Class c = ProgressManager.instance().getLevelScene(curLevelNumber + 1);
		SceneManager.instance().changeScene(c);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// The arrow sits bottom-centre and the gift 5% up; for the 200 by 300 default the gift's
		// bottom is at y 15.
		nextLevelArrow.setPosition(getWidth() / 2 - nextLevelArrow.getWidth() / 2, getHeight() * 0);
		gift.setPosition(getWidth() / 2 - gift.getWidth() / 2, getHeight() * 0.05f);

	}

	@Override
	public void setBounds(float x, float y, float width, float height) {
		// Routes through the setSize override so the children are repositioned when bounds are set
		// in one call.
		setSize(width, height);
		super.setBounds(x, y, width, height);
	}

	@Override
	public void setVisible(boolean visible) {
		// Animations start only on a hidden-to-visible change, so repeated setVisible(true) calls
		// while visible add no further actions.
		if (!this.isVisible() && visible) {
			if (ProgressManager.instance().getLevelState(curLevelNumber) != State.OPENED) {
				gift.setVisible(true);

				// The gift breathes between scale 0.8 and 0.7 every 0.8 s while wobbling between 2
				// and -2 degrees.
				gift.addAction(Actions.forever(Actions.parallel(
						Actions.sequence(
								Actions.scaleTo(0.8f, 0.8f, 0.4f, Interpolation.sine),
								Actions.scaleTo(0.7f, 0.7f, 0.4f, Interpolation.sine)
						),
						Actions.sequence(
								Actions.rotateTo(2, 0.2f, Interpolation.sine),
								Actions.rotateTo(-2, 0.2f, Interpolation.sine),
								Actions.rotateTo(2, 0.2f, Interpolation.sine),
								Actions.rotateTo(-2, 0.2f, Interpolation.sine)
						)
				)));
			} else {
				nextLevelArrow.setVisible(true);
				nextLevelArrow.addAction(Actions.sequence(
						Actions.forever(Actions.parallel(
								Actions.sequence(
										Actions.scaleTo(0.9f, 1f, 0.5f, Interpolation.sine),
										Actions.scaleTo(1f, 0.9f, 0.5f, Interpolation.sine)
								),
								Actions.sequence(
										Actions.alpha(1f, 0.5f, Interpolation.sine),
										Actions.alpha(0.9f, 0.5f, Interpolation.sine)
								)
						))
				));
			}
		}
		super.setVisible(visible);
	}
}
