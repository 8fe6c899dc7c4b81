/*
 * Builds one tappable card on the stages screen for the stage with the given id from
 * StagesManager. The constructor loads state images through initImages, adds a large title button
 * and an info group (gift icon, door icon, count label), and attaches a listener. While pressed,
 * the listener tints and scales the image. On click it acts by state: a rate-us dialog for
 * missing, a purchase or alert dialog for locked, the level list for opened, and the store page
 * for the link card. Clicks do nothing while StagesScene reports touch locked. update must be
 * called to choose which image and info are visible, since the constructor leaves every image
 * visible and the count at its placeholder.
 */
package com.zalvotro.doors.seasons.engine.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.State;
import com.zalvotro.doors.seasons.engine.gui.buttons.TextButton;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ProgressManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.managers.SceneManager;
import com.zalvotro.doors.seasons.engine.managers.StagesManager;
import com.zalvotro.doors.seasons.engine.scenes.LevelListScene;
import com.zalvotro.doors.seasons.engine.scenes.StagesScene;
import com.zalvotro.doors.seasons.gameservices.AchievementName;
import com.zalvotro.doors.seasons.gameservices.GameService;

import java.util.HashMap;
import java.util.Map;

public class StageButton extends Group
{
	private com.zalvotro.doors.seasons.engine.gui.buttons.TextButton button;
	private Group stageInfoGroup;
	private Stage stage;
	private StagesScene stagesScene;
	private Group imageGroup;
	private HashMap<State, Image> images;
	private Image giftIcon;
	private Image doorIcon;
	private Label giftCount;

	public StageButton(int stageId)
	{
		// links
		stage = StagesManager.instance().getStage(stageId);
		// Fetched once; its touch lock gates every click action below.
		stagesScene = (StagesScene)SceneManager.instance().getScene(StagesScene.class);

		// create button and add textures to it
		setSize(300, 400);
		initImages();

		button = new com.zalvotro.doors.seasons.engine.gui.buttons.TextButton("", GUIType.LARGE, true);
		button.setPosition((getWidth() - button.getWidth()) / 2, 0);
		addActor(button);

		// Stage cards get a numbered title: stage 3 uses key stage_3_title with prefix "3. ". The
		// link card shows the game name instead.
		if (stage.getState() != State.LINK)
		{
			button.setTranslateId("stage_" + stageId + "_title", stageId + ". ");
		}
		else
		{
			button.setTranslateId("game_name", 2);
		}

		addListener(new ClickListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// change color of the pressed stage
				State state = stage.getState();

				// Press feedback tints by state; a missing stage gets no tint but still scales.
				if (state == State.OPENED)
					images.get(state).setColor(Color.YELLOW);
				else if (state == State.LOCKED)
					images.get(state).setColor(Color.PINK);
				else if (state == State.LINK)
					images.get(state).setColor(Color.ORANGE);

				// Press grows the image group by 5% and release shrinks it by the same amount, so
				// the two relative scale deltas must stay equal and opposite.
				imageGroup.addAction(Actions.scaleBy(0.05f, 0.05f, 0.3f, Interpolation.swingOut));

				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				images.get(stage.getState()).setColor(Color.WHITE);
				imageGroup.addAction(Actions.scaleBy(-0.05f, -0.05f, 0.3f, Interpolation.swingOut));

				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				boolean isStagePurchaseAvailable = true;

				if (!stagesScene.isTouchLocked()) // show dialog only with unlocked input
				{
					Game.instance().resolver().logEvent("clkStage", "id", String.valueOf(stage.getId()));
					AudioManager.instance().playButtonClick();

					if (stage.getState() == State.MISSING)
					{
						Game.instance().getScreen().getInterface().showRateUsDialog();
					}
					else if (stage.getState() == State.LOCKED) // if it's locked, show purchase dialog
					{
						// test to see if it's possible to buy the selected stage
						Stage prevStage = StagesManager.instance().getStage(stage.getId() - 1);
						// A locked stage can be bought only when the stage with the previous id is
						// opened; otherwise an alert says it is not available.
						if (prevStage.getState() != State.OPENED)
							isStagePurchaseAvailable = false;

						if (isStagePurchaseAvailable)
						{
							// ProgressManager decides whether this stage can be bought with gifts,
							// and the result selects between the open-by-gifts dialog and the
							// buy-gifts dialog.
							boolean isBuyingPossible = ProgressManager.instance().isBuyStagePossible(stage.getId());

							if (isBuyingPossible) // user can buy this stage
								Game.instance().getScreen().getInterface().showStageOpenByGiftsDialog(stage);
							else // show dialog about lack of gifts
								Game.instance().getScreen().getInterface().showBuyGiftsDialog(stage);
						}
						else
						{
							Game.instance().getScreen().getInterface().showAlertDialog("dialog_purchase_stage_not_available_title", "dialog_purchase_stage_not_available_desc", "dialog_button_back");
						}
					}
					else if (stage.getState() == State.OPENED)
					{
						Game.instance().resolver().logEvent("StageOpen", "id", String.valueOf(stage.getId()));
						// Records this stage as the active one before switching to the level list.
						StagesManager.instance().setActiveStageId(stage.getId());
						SceneManager.instance().changeScene(LevelListScene.class);
					}
					else if (stage.getState() == State.LINK)
					{
						Game.instance().resolver().logEvent("clkLinkToOtherPart", "src", "StagesScene");

						// The link card unlocks an achievement and then asks the platform to open
						// the store listing.
						AchievementName achievementName = AchievementName.PART1_Discovered_New_Game_Part;
						GameService.instance().unlockAchievement(achievementName, false);

						Gdx.net.openURI("market://details?id=com.zalvotro.doorsseasons.part2");
					}
				}
			}
		});

		giftIcon = new Image(ResManager.instance().getTexture("item_gift", "gfx/atlas/main.atlas"));
		doorIcon = new Image(ResManager.instance().getTexture("level_opened_light", "gfx/atlas/level_list_scene.atlas"));
		doorIcon.setPosition(0, 3);
		doorIcon.setScale(0.4f);
		Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("default");
		giftCount = new Label("00", labelStyle);
		// The count label begins where the gift icon's width ends.
		giftCount.setPosition(giftIcon.getX() + giftIcon.getWidth() + 0, 8);

		stageInfoGroup = new Group();
		stageInfoGroup.setPosition(getWidth() / 2 - giftIcon.getWidth() - 25, 195);
		stageInfoGroup.addActor(giftCount);
		stageInfoGroup.addActor(giftIcon);
		stageInfoGroup.addActor(doorIcon);

		addActor(stageInfoGroup);
	}

	private void initImages()
	{
		// Zero-pads the id to two digits: id 7 gives stage07, id 12 gives stage12.
		String texturesPath = "stage" + ((stage.getId() < 10) ? "0" : "") + stage.getId();

		images = new HashMap<State, Image>();

		if (stage.getState() == State.MISSING)
		{
			images.put(State.MISSING, new Image(ResManager.instance().getTexture("stage_missing", "gfx/atlas/stages_scene.atlas")));
		}
		else if (stage.getState() == State.OPENED || stage.getState() == State.LOCKED)
		{
			images.put(State.LOCKED, new Image(ResManager.instance().getTexture("stage_locked", "gfx/atlas/stages_scene.atlas")));
			images.put(State.OPENED, new Image(ResManager.instance().getTexture(texturesPath, "gfx/atlas/stages_scene.atlas")));
		}
		else if (stage.getState() == State.LINK)
		{
			texturesPath = "part2/link_to_part1";
			images.put(State.LINK, new Image(ResManager.instance().getTexture(texturesPath, "gfx/atlas/stages_scene.atlas")));
		}

		// The group takes the size of the first image met in the map.
		Vector2 size = null;
		imageGroup = new Group();
		imageGroup.setY(160);

		for (Image image : images.values())
		{
			imageGroup.addActor(image);
			if (size == null) size = new Vector2(image.getWidth(), image.getHeight());
		}

		addActor(imageGroup);
		imageGroup.setSize(size.x, size.y);
		imageGroup.setOrigin(150, 200);
	}

	/**
	 * Resizes every state image to its preferred size times scale; update later recentres the
	 * visible one horizontally.
	 */
	public void setMainScale(float scale)
	{
		for (Image image : images.values())
		{
			image.setSize(image.getPrefWidth() * scale, image.getPrefHeight() * scale);
		}
	}

	public void update()
	{
		State state = stage.getState();

		// Hides all images, then shows the one keyed by the current state; images holds keys only
		// for the states initImages loaded.
		for (Map.Entry<State, Image> entry : images.entrySet())
		{
			entry.getValue().setVisible(false);
		}

		Image activeImage = images.get(state);
		activeImage.setX((getWidth() - activeImage.getWidth()) / 2);
		activeImage.setVisible(true);

		if (state == State.OPENED)
		{
			// Opened shows the opened level count out of 10 (for example 4/10) next to the door
			// icon.
			giftCount.setText(ProgressManager.instance().getOpenedLevelsCountOnStage(stage.getId()) + "/" + 10);

			stageInfoGroup.setPosition(getWidth() / 2 - giftIcon.getWidth() - 15, 195);

			giftIcon.setVisible(false);
			doorIcon.setVisible(true);
		}
		else if (state == State.LOCKED)
		{
			// Locked shows the cost next to the gift icon, for example " x 5". The group is
			// centred using the label's preferred width and raised to 325.
			giftCount.setText(" x " + String.valueOf(stage.getCost()));

			stageInfoGroup.setPosition(getWidth() / 2 - giftIcon.getWidth() / 2 - giftCount.getPrefWidth() / 2 - 5, 325);

			giftIcon.setVisible(true);
			doorIcon.setVisible(false);
		}
		else if (state == State.MISSING)
		{
			giftIcon.setVisible(false);
			doorIcon.setVisible(false);
			// Missing shows fixed text with both icons hidden, shifted further left to fit it.
			giftCount.setText("AFTER UPDATES");

			stageInfoGroup.setPosition(getWidth() / 2 - giftIcon.getWidth() - 100, 325);
		}
		else if (state == State.LINK)
		{
			// The link card hides the whole info group.
			stageInfoGroup.setVisible(false);
		}
	}

	public Stage getButtonStage()
	{
		return stage;
	}
}
