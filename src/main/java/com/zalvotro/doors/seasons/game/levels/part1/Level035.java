/*
 * A two-room puzzle level. In the forge room the player uses the pliers to grip three ingots,
 * heats each one in the forge flame, hammers it on the anvil and takes it to the medal area to get
 * a medal. In the door room the bronze, silver and gold medals go on three areas, and that opens
 * the door. resetCompleted creates the three medal entities, then calls initRooms, buildDoorRoom
 * and buildForgeRoom, which fill the leftRoom and rightRoom groups with images, click regions and
 * anonymous ClickListeners. The listeners share state through the fields, captured finals and
 * getInputHandler(): each step checks isSelected for the expected item, calls removeSelected,
 * shows the next item at the click point and hands it over with addItem. slideRoom switches
 * between the groups, and once all three medal images are visible a listener calls tryComplete;
 * onComplete shrinks the door away and shows the frame.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import animation.Easing;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import audio.SoundManager;

import app.assets2.AssetType;

import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.FadeImage;
import app.scene3.GiftPickup;

/**
 * Only levelId is set at construction; every actor field stays null until resetCompleted builds
 * the level.
 */
public class Level035 extends LevelBase {

	// Two rooms that slide horizontally
	private Group leftRoom,rightRoom;
	private FadeImage leftBackground, rightBackground;

	// Elements and areas that animate and will be clicked
	private DebugRegion bronzeArea, silverArea, goldArea;
	/**
	 * Collapsed and hidden in onComplete, after which the frame is made visible.
	 */
	private FadeImage door;
	/**
	 * Children of the level itself, not of a room, so they stay put while the rooms slide;
	 * resetCompleted replaces them with new hidden instances.
	 */
	private Entity bronzeMedal, silverMedal, goldMedal;
	private Entity silverIngot, silverPliers;
	private Entity bronzeIngot;
	/**
	 * The one tool used on every ingot; medalArea gives it back after each medal until all three
	 * medals are visible.
	 */
	private Entity pliers;
	
	// Frame at the end of the level
	private GiftPickup frame;

	public Level035() {
		levelId = 35;
		
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/metal_water_hissing.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/flame.mp3");
		hintManager.addAsset(AssetType.SOUND, "sfx/levels/hammer_anvil.mp3");
	}

	// Slide one of the rooms
	private void slideRoom(final int direction) {

		// An action still on either group means a slide is running; returning here keeps two
		// slides from fighting over the same groups.
		if(leftRoom.getActions().size > 0) return;
		if(rightRoom.getActions().size > 0) return;
		
		SoundManager.getInstance().playClick();
		
		// Both rooms stop taking input during the slide; only the incoming room is re-enabled, by
		// the last action of its sequence.
		leftRoom.setTouchable(Touchable.disabled);
		rightRoom.setTouchable(Touchable.disabled);

		// Direction 1 returns to the door room (rightRoom leaves, leftRoom enters); direction 2
		// goes to the forge room (leftRoom leaves, rightRoom enters).
		Group firstRoom = (direction == 1) ? rightRoom : leftRoom;
		Group secondRoom = (direction == 2) ? rightRoom : leftRoom;
		
		// With direction 2 the offset is 1, so leftRoom moves to x = getWidth(); with direction 1
		// it is -1, so rightRoom goes to x = -getWidth(), the spot initRooms starts it in.
		int offset = direction == 1 ? - 1: 1;

		float time = 0.5f;
		Easing easing = Easing.slide;
		// The outgoing room moves out while squeezing to half width, then is hidden once it is off
		// screen.
		firstRoom.addAction(Actions.sequence(

				Actions.parallel(

						Actions.moveTo(getWidth() * offset, 0, time, easing),
						Actions.scaleTo(0.5f, 1, time, easing)
						),

						Actions.hide()
				));

		// The incoming room is shown first so it is seen while it slides, comes back to x 0 and
		// full scale, and only then takes touches again.
		secondRoom.addAction(Actions.sequence(
				Actions.show(),
				Actions.parallel(

						Actions.moveTo(0, 0, time, easing),
						Actions.scaleTo(1, 1, time, easing)
						),

						Actions.touchable(Touchable.enabled)
				));
	}

	// Part with the animals and the medals
	private void buildDoorRoom() {

		// Frame (last screen)
		frame = new GiftPickup(levelId);
		frame.setPosition(138, 0);
		frame.setSize(200, 450);

		// Door
		door = new FadeImage(levelId, "door.png");
		door.setPosition(139, 160);
		// Pivot near the bottom of the door, so scaling it to zero height in onComplete collapses
		// it toward that line.
		door.setOriginY(door.getHeight() * 0.1f);

		// Area to switch to second room
		DebugRegion switcher = new DebugRegion(0, 0, 150, 140);
		// Bottom-left hot spot that slides over to the forge room.
		switcher.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				slideRoom(2);
			}
		});

		// Ingot that turns into pliers with ingot on them
		silverIngot = new Entity(levelId, "ingot_silver.png", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only the pliers act on the ingot; any other selection is ignored without a
				// sound.
				if(getInputHandler().isSelected(pliers)) {
					getInputHandler().removeSelected();

					silverPliers.show();
					// x and y are local to the ingot, so adding its position gives the click point
					// in the room, and taking half the width centers the pliers on it: an ingot at
					// 402 clicked at x 20 with pliers 60 wide puts them at 392.
					silverPliers.setPosition(
							silverIngot.getX() + x - silverPliers.getWidth() / 2,
							silverIngot.getY() + y
							);
					getInputHandler().addItem(silverPliers);

					// Removing the ingot means it can be gripped only once.
					silverIngot.remove();
				}
			}
		});
		silverIngot.setPosition(402, 156);

		// Animals, part of the background that is not clickable
		FadeImage animals = new FadeImage(levelId, "animals.png");
		animals.setPosition(4, 104);
		animals.setTouchable(Touchable.disabled);

		// Medal images shown once the matching medal is placed on its area
		final FadeImage bronzeMedalImage = new FadeImage(levelId, "medal_bronze.png");
		bronzeMedalImage.setPosition(376,197);
		
		final FadeImage silverMedalImage = new FadeImage(levelId, "medal_silver.png");
		silverMedalImage.setPosition(61,152);
		
		final FadeImage goldMedalImage = new FadeImage(levelId, "medal_gold.png");
		goldMedalImage.setPosition(201,208);
		
		// The images draw above the areas; turning off touch lets clicks fall through to the area
		// beneath.
		bronzeMedalImage.setTouchable(Touchable.disabled);
		silverMedalImage.setTouchable(Touchable.disabled);
		goldMedalImage.setTouchable(Touchable.disabled);
		
		bronzeMedalImage.hide();
		silverMedalImage.hide();
		goldMedalImage.hide();

		// Areas where the medals are placed
		bronzeArea = new DebugRegion(325,210,100,160);
		silverArea = new DebugRegion(27,179,120,150);
		goldArea = new DebugRegion(172,200,120,200);

		// Click listeners of the areas
		bronzeArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only the bronze medal counts here; any other item or an empty hand just gives a
				// click sound.
				if(getInputHandler().isSelected(bronzeMedal)) {
					getInputHandler().removeSelected();
					SoundManager.getInstance().playSuccess();

					bronzeMedalImage.fadeIn(0.2f);
					// Removing the area stops a second placement here.
					bronzeArea.remove();

					// Each area listener repeats this check, so whichever medal is placed last
					// triggers tryComplete and the order of placement does not matter.
					if(bronzeMedalImage.isVisible() && silverMedalImage.isVisible() && goldMedalImage.isVisible()) {
						tryComplete();
					}

				} else {
					SoundManager.getInstance().playClick();
				}
			}
		});
		silverArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(getInputHandler().isSelected(silverMedal)) {
					getInputHandler().removeSelected();
					SoundManager.getInstance().playSuccess();

					silverMedalImage.fadeIn(0.2f);
					silverArea.remove();

					if(bronzeMedalImage.isVisible() && silverMedalImage.isVisible() && goldMedalImage.isVisible()) {
						tryComplete();
					}

				} else {
					SoundManager.getInstance().playClick();
				}
			}
		});
		goldArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(getInputHandler().isSelected(goldMedal)) {
					getInputHandler().removeSelected();
					SoundManager.getInstance().playSuccess();

					goldMedalImage.fadeIn(0.2f);
					goldArea.remove();

					if(bronzeMedalImage.isVisible() && silverMedalImage.isVisible() && goldMedalImage.isVisible()) {
						tryComplete();
					}

				} else {
					SoundManager.getInstance().playClick();
				}
			}
		});
		
		// Draw order follows add order: door first, then ingot, animals, areas and medal images,
		// with switcher and frame on top.
		leftRoom.addActor(door);
		
		leftRoom.addActor(silverIngot);
		leftRoom.addActor(animals);
		
		leftRoom.addActor(bronzeArea);
		leftRoom.addActor(silverArea);
		leftRoom.addActor(goldArea);
		
		leftRoom.addActor(bronzeMedalImage);
		leftRoom.addActor(silverMedalImage);
		leftRoom.addActor(goldMedalImage);
		
		leftRoom.addActor(switcher);
		leftRoom.addActor(frame);

	}

	// The area with the forge and to create the medals
	private void buildForgeRoom() {

		// Area to switch to the other room
		DebugRegion switcher = new DebugRegion(330,0,150,100);
		switcher.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				slideRoom(1);
			}
		});
		
		
		// Flame, kept at scale 0 until the flame area has been clicked enough times
		final FadeImage flame = new FadeImage(levelId, "flame.png");
		flame.setPosition(-120, 90);
		// Origin near the base of the flame, 45% across and 10% up, so the growing and the flips
		// in heatFlame happen around that point.
		flame.setOrigin(flame.getWidth() * 0.45f, flame.getHeight() * 0.1f);
		// Scale 0 keeps the flame invisible until heatFlame grows it.
		flame.setScale(0);
		
		// Not touchable, so clicks on the fire reach flameArea.
		flame.setTouchable(Touchable.disabled);
		
		// Background with smoke on the chimney
		FadeImage smoke = new FadeImage(levelId, "smoke.png");
		smoke.setPosition(317, 252);
		smoke.setTouchable(Touchable.disabled);
		
		// Pliers holding the bronze ingot
		final Entity pliersBronze = new Entity(levelId, "pliers_ingot_bronze.png");
		bronzeIngot = new Entity(levelId, "ingot_bronze.png", new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(getInputHandler().isSelected(pliers)) {
					getInputHandler().removeSelected();

					pliersBronze.show();
					pliersBronze.setPosition(
							bronzeIngot.getX() + x - pliersBronze.getWidth() / 2,
							bronzeIngot.getY() + y
							);
					getInputHandler().addItem(pliersBronze);

					bronzeIngot.remove();
				}
			}
		});
		bronzeIngot.setPosition(-52, -6);
		
		silverPliers = new Entity(levelId, "pliers_ingot_silver.png");
		final Entity pliersGold = new Entity(levelId, "pliers_ingot_gold.png");
		
		// Three copies of the same hot ingot and hot medal images, one for each chain: A starts
		// from pliersBronze and ends in bronzeMedal, B starts from silverPliers and ends in
		// silverMedal, C starts from pliersGold and ends in goldMedal.
		final Entity hotGoldA = new Entity(levelId, "pliers_ingot_gold_hot.png");
		final Entity hotGoldB = new Entity(levelId, "pliers_ingot_gold_hot.png");
		final Entity hotGoldC = new Entity(levelId, "pliers_ingot_gold_hot.png");
		
		final Entity hotMedalA = new Entity(levelId, "pliers_medal_gold_hot.png");
		final Entity hotMedalB = new Entity(levelId, "pliers_medal_gold_hot.png");
		final Entity hotMedalC = new Entity(levelId, "pliers_medal_gold_hot.png");

		Entity hammer = new Entity(levelId, "hammer.png");
		hammer.setPosition(74, 360);
		hammer.setTouchable(Touchable.disabled);
		
		pliers = new Entity(levelId, "pliers.png");
		pliers.setPosition(-27, 126);
		
		// Every intermediate item starts hidden and is shown only when the step before it is done.
		pliersBronze.hide();
		silverPliers.hide();

		pliersGold.hide();

		hotGoldA.hide();
		hotGoldB.hide();
		hotGoldC.hide();

		hotMedalA.hide();
		hotMedalB.hide();
		hotMedalC.hide();
		
		// Click areas
		final DebugRegion pliersArea = new DebugRegion(130, 270, 120, 120);
		final DebugRegion flameArea = new DebugRegion(0, 80, 120, 250);
		final DebugRegion anvilArea = new DebugRegion(125, 107, 200, 170);
		final DebugRegion medalArea = new DebugRegion(329, 129, 150, 250);
		
		// Sequence of clicks of the flame
		flameArea.addListener(new ClickListener() {
			
			// Clicks left until the flame burns; negative once it burns
			private int flameClicks = 4;
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// The flame sound plays on every click, whether the click feeds the fire, heats an
				// ingot or does nothing.
				SoundManager.getInstance().playSound("sfx/levels/flame.mp3");
				
				// While the counter is 0 or more the click only feeds the flame; heatFlame returns
				// the new count, which becomes -1 on the fourth click. Only later clicks heat
				// ingots, so the fourth click lights the fire even if pliers are selected.
				if(flameClicks >= 0) {
					flameClicks = heatFlame(flame, flameClicks);
				} else if(getInputHandler().isSelected(pliersBronze)) {
					getInputHandler().removeSelected();
					hotGoldA.show();
					hotGoldA.setPosition(
							flameArea.getX() + x - hotGoldA.getWidth() / 2,
							flameArea.getY() + y
							);
					getInputHandler().addItem(hotGoldA);
				} else if(getInputHandler().isSelected(silverPliers)) {
					getInputHandler().removeSelected();
					hotGoldB.show();
					hotGoldB.setPosition(
							flameArea.getX() + x - hotGoldB.getWidth() / 2,
							flameArea.getY() + y
							);
					getInputHandler().addItem(hotGoldB);
				} else if(getInputHandler().isSelected(pliersGold)) {
					getInputHandler().removeSelected();
					hotGoldC.show();
					hotGoldC.setPosition(
							flameArea.getX() + x - hotGoldC.getWidth() / 2,
							flameArea.getY() + y
							);
					getInputHandler().addItem(hotGoldC);
				}
			}
		});
		
		// Gold ingot picked up with the pliers
		pliersArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Gripping the gold ingot uses up the pliers selection and removes the area, so
				// the gold ingot can be taken only once.
				if(getInputHandler().isSelected(pliers)) {
					getInputHandler().removeSelected();

					pliersGold.show();
					pliersGold.setPosition(pliersArea.getX() + x - pliersGold.getMinWidth() / 2 , pliersArea.getY() + y);
					getInputHandler().addItem(pliersGold);
					
					pliersArea.remove();
				}
			}
		});
		anvilArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Each hot ingot becomes the matching hot medal with the hammer sound; other
				// selections do nothing.
				if(getInputHandler().isSelected(hotGoldA)) {
					getInputHandler().removeSelected();
					
					SoundManager.getInstance().playSound("sfx/levels/hammer_anvil.mp3");

					hotMedalA.show();
					hotMedalA.setPosition(anvilArea.getX() + x - hotMedalA.getWidth() / 2 , anvilArea.getY() + y);
					getInputHandler().addItem(hotMedalA);

				} else if(getInputHandler().isSelected(hotGoldB)) {
					getInputHandler().removeSelected();
					
					SoundManager.getInstance().playSound("sfx/levels/hammer_anvil.mp3");

					hotMedalB.show();
					hotMedalB.setPosition(anvilArea.getX() + x - hotMedalB.getWidth() / 2 , anvilArea.getY() + y);
					getInputHandler().addItem(hotMedalB);

				} else if(getInputHandler().isSelected(hotGoldC)) {
					getInputHandler().removeSelected();
					
					SoundManager.getInstance().playSound("sfx/levels/hammer_anvil.mp3");

					hotMedalC.show();
					hotMedalC.setPosition(anvilArea.getX() + x - hotMedalC.getWidth() / 2 , anvilArea.getY() + y);
					getInputHandler().addItem(hotMedalC);
				}

			}
		});
		medalArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if(getInputHandler().isSelected(hotMedalA)) {
					getInputHandler().removeSelected();
					
					SoundManager.getInstance().playSound("sfx/levels/metal_water_hissing.mp3");

					bronzeMedal.show();
					// Checked after this medal is shown, so the pliers come back for the next
					// ingot while any medal is still hidden: after the first medal only one is
					// visible and they return, but after the third all are visible and they do
					// not.
					if(!bronzeMedal.isVisible() || !silverMedal.isVisible() || !goldMedal.isVisible()) {
						pliers.show();
						pliers.setPosition(medalArea.getX() + x - pliers.getWidth() / 2 , medalArea.getY() + y);
						getInputHandler().addItem(pliers);
					}
					// The medal belongs to the level while the point is in room coordinates; the
					// two agree because a room takes touches only after it rests at x 0 and full
					// scale.
					bronzeMedal.setPosition(medalArea.getX() + x - bronzeMedal.getWidth() / 2 , medalArea.getY() + y);
					getInputHandler().addItem(bronzeMedal);

				} else if(getInputHandler().isSelected(hotMedalB)) {
					getInputHandler().removeSelected();
					
					SoundManager.getInstance().playSound("sfx/levels/metal_water_hissing.mp3");

					silverMedal.show();
					if(!bronzeMedal.isVisible() || !silverMedal.isVisible() || !goldMedal.isVisible()) {
						pliers.show();
						pliers.setPosition(medalArea.getX() + x - pliers.getWidth() / 2 , medalArea.getY() + y);
						getInputHandler().addItem(pliers);
					}
					silverMedal.setPosition(medalArea.getX() + x - silverMedal.getWidth() / 2 , medalArea.getY() + y);
					getInputHandler().addItem(silverMedal);

				} else if(getInputHandler().isSelected(hotMedalC)) {
					getInputHandler().removeSelected();
					
					SoundManager.getInstance().playSound("sfx/levels/metal_water_hissing.mp3");

					goldMedal.show();
					if(!bronzeMedal.isVisible() || !silverMedal.isVisible() || !goldMedal.isVisible()) {
						pliers.show();
						pliers.setPosition(medalArea.getX() + x - pliers.getWidth() / 2 , medalArea.getY() + y);
						getInputHandler().addItem(pliers);
					}
					goldMedal.setPosition(medalArea.getX() + x - goldMedal.getWidth() / 2 , medalArea.getY() + y);
					getInputHandler().addItem(goldMedal);

				}

			}
		});

		// The flame goes first so it is drawn behind the areas and items; hammer, smoke and
		// switcher are drawn on top.
		rightRoom.addActor(flame);
		rightRoom.addActor(flameArea);
		
		rightRoom.addActor(pliersArea);
		rightRoom.addActor(anvilArea);
		rightRoom.addActor(medalArea);
		
		rightRoom.addActor(bronzeIngot);
		rightRoom.addActor(pliersBronze);
		
		rightRoom.addActor(silverPliers);
		
		rightRoom.addActor(pliersGold);
		rightRoom.addActor(hotGoldA);
		rightRoom.addActor(hotGoldB);
		rightRoom.addActor(hotGoldC);
		
		rightRoom.addActor(hotMedalA);
		rightRoom.addActor(hotMedalB);
		rightRoom.addActor(hotMedalC);
		
		rightRoom.addActor(pliers);
		rightRoom.addActor(hammer);
		rightRoom.addActor(smoke);
		
		rightRoom.addActor(switcher);

	}
	
	private int heatFlame(FadeImage flame, int flameClicks) {
		// Counts down from 4: the first three clicks give 3, 2 and 1 with scales 1/4, 1/3 and 1/2,
		// so the flame grows a step each time.
		if(flameClicks > 1) {
			flameClicks--;
			float scale = 1f / (flameClicks + 1);
			flame.addAction(Actions.scaleTo(scale, scale, 0.3f, Easing.grow));
		} else {
			// At 1 the fire is lit: the count becomes -1 so the caller stops feeding it, and the
			// flame grows to full size before its endless loops begin.
			flameClicks = -1;
			
			// scaleBy is relative, so the flip and the pulse add together. The flip swaps scaleX
			// between 1 and -1 at once every half second, while the pulse adds 0.05 over 0.4 s and
			// then takes it back. While flipped the pulse reaches -0.95, so the flame narrows
			// instead of widening.
			flame.addAction(Actions.sequence(
					
					Actions.scaleTo(1, 1, 0.3f, Easing.grow),
					
					Actions.parallel(
							
							// Flip the flame horizontally every half second
							
							Actions.forever(Actions.parallel(
									Actions.sequence(
											
											Actions.scaleBy(-2, 0),
											Actions.delay(0.5f),
											Actions.scaleBy(2, 0),
											Actions.delay(0.5f)

											
								
							))),
							
							// Pulsating scale
							
							Actions.forever(Actions.parallel(
									Actions.sequence(
											
											Actions.scaleBy(0.05f, -0.025f, 0.4f, Easing.slide),
											Actions.scaleBy(-0.05f, 0.025f, 0.4f, Easing.slide)

											
								
							)))
								
							)
					
			));
		}
		
		return flameClicks;
	}

	private void initRooms() {
		leftRoom = new Group();
		rightRoom = new Group();

		leftRoom.setSize(getWidth(),getHeight());
		rightRoom.setSize(getWidth(),getHeight());

		leftBackground = new FadeImage(levelId, "bg1.jpg");
		rightBackground = new FadeImage(levelId, "bg2.jpg");

		leftRoom.addActor(leftBackground);
		rightRoom.addActor(rightBackground);

		// leftRoom pivots on its left edge and rightRoom on its right edge, so when slideRoom
		// squeezes an outgoing room to half width, the edge nearest the screen stays on the side
		// the room leaves by.
		leftRoom.setOrigin(0, 0);
		
		// rightRoom starts where slideRoom(1) leaves it: one width to the left at half width, with
		// its right edge at x 0, fully off screen.
		rightRoom.setX(-getWidth());
		rightRoom.setOrigin(getWidth(),0);
		rightRoom.setScaleX(0.5f);
	}

	@Override
	protected boolean checkSolved() {
		// Always true, because the medal listeners call tryComplete only once all three images are
		// visible.
		return true;
	}

	@Override
	protected void onComplete() {
		
		SoundManager.getInstance().playSound("sfx/main/magical_thing.mp3");
		
		// Over one second the door shrinks to zero height around its low origin and is hidden, and
		// only then is the frame made visible.
		door.addAction(Actions.sequence(Actions.scaleTo(1, 0, 1, Easing.shrink), Actions.hide(), Actions.run(new Runnable() {
			
			@Override
			public void run() {
				frame.setVisible(true);
			}
		})));
	}
	
	@Override
	public void resetCompleted() {
		// super runs first, and then the medals, rooms and their contents are created anew;
		// initRooms must come before the build methods, which add actors to leftRoom and
		// rightRoom.
		super.resetCompleted();

		// Medals to pick up
		bronzeMedal = new Entity(levelId, "medal_bronze.png");
		bronzeMedal.setPosition(0, 0);
		silverMedal = new Entity(levelId, "medal_silver.png");
		silverMedal.setPosition(0, 0);
		goldMedal = new Entity(levelId, "medal_gold.png");
		goldMedal.setPosition(0, 0);

		bronzeMedal.hide();
		silverMedal.hide();
		goldMedal.hide();

		// Init rooms
		initRooms();
		addActor(leftRoom);
		addActor(rightRoom);

		// Add parts to rooms
		buildDoorRoom();
		buildForgeRoom();
		
		// Medals are drawn above both rooms
		addActor(bronzeMedal);
		addActor(silverMedal);
		addActor(goldMedal);
	}

}
