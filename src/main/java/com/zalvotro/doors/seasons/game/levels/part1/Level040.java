/*
 * Runs a multi-step level. Both rope items are attached to the anchor, holding the pull area
 * raises the hanging group, and the handsaw cuts it loose once the oil jerrycan has been placed on
 * the puddle area. When the group lands, the jerrycan is hidden and the puddle shown. Tilting the
 * device then slides the stand; past limitX the tilt control is removed, and a click on the rail
 * completes the level.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import math.Easing;
import math.MathUtil;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.assets2.AssetType;
import app.scene3.BackgroundImage;
import app.scene3.DebugRegion;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TiltActor;
import tween.ActorActionEffect;

import audio.SoundManager;
import audio.VibrationManager;

public class Level040 extends LevelBase {
	private Entrance rail;
	private FadeImage oilPuddle;
	private FadeImage ropeLeftImg;
	private FadeImage ropeRightImg;
	private FadeImage anchorImg;
	private FadeImage standImg;
	private FadeImage oilJerrycan;
	private Entity handsaw;
	private Entity spareJerrycan;
	private Entity leftRope;
	private Entity rightRope;
	private Group hangingGroup;
	private DebugRegion pullZone, anchorZone, ropeZone, puddleZone;
	private TiltActor slider;
	private boolean lowering;
	/**
	 * This is the stand x beyond which the level can be completed; the tilt clamp lets the stand
	 * reach limitX + 25 = 300.
	 */
	private float limitX = 275;

	public Level040() {
		levelId = 40;

		// Preloads the sound played when the cut group lands.
		hintManager.load(AssetType.SOUND, "sfx/levels/boom_kick.mp3");
	}

	@Override protected void onComplete() {
		rail.open();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// While the pull area is held, the group rises 30 units per second and stops at y = 130;
		// e.g. at y 128 with delta 0.1, min(131, 130) gives 130.
		if (lowering && hangingGroup.getY() < 130) {
			float limited = Math.min(hangingGroup.getY()+delta*30, 130);
			hangingGroup.setY(limited);
		}
	}

	@Override protected boolean checkSolved() {
		return true;
	}

	@Override public void resetCompleted() {
		super.resetCompleted();

		BackgroundImage background = new BackgroundImage(levelId);

		rail = new Entrance(levelId);
		rail.layout(134, 127, 239, 127);

		oilPuddle = new FadeImage(levelId, "oil_puddle.png");
		oilPuddle.setPosition(90, 0);

		ropeLeftImg = new FadeImage(levelId, "rope_left_img.png");
		ropeLeftImg.setPosition(157, 244);

		ropeRightImg = new FadeImage(levelId, "rope_right_img.png");
		ropeRightImg.setPosition(228, 244);

		anchorImg = new FadeImage(levelId, "anchor.png");
		anchorImg.setPosition(170, 447);

		standImg = new FadeImage(levelId, "stand.png");
		standImg.setPosition(95, -6);

		oilJerrycan = new FadeImage(levelId, "oil_jerrycan.png");
		oilJerrycan.setPosition(197, 20);

		handsaw = new Entity(levelId, "handsaw.png", new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				puddleZone.setVisible(true);
				getInputHandler().addItem(handsaw);
			}
		});
		handsaw.setPosition(168, 32);

		spareJerrycan = new Entity(levelId, "oil_jerrycan.png");
		spareJerrycan.setPosition(381, 11);

		leftRope = new Entity(levelId, "rope_left.png");
		leftRope.setPosition(20, 0);

		rightRope = new Entity(levelId, "rope_right.png");
		rightRope.setPosition(370, 60);

		anchorZone = new DebugRegion(170, 400, 140, 140);
		ropeZone = new DebugRegion(130, 210, 220, 300);
		pullZone = new DebugRegion(350, 215, 80, 130);
		puddleZone = new DebugRegion(90, 0, 300, 125);

		hangingGroup = new Group();
		hangingGroup.addActor(anchorImg);
		hangingGroup.addActor(ropeLeftImg);
		hangingGroup.addActor(ropeRightImg);
		hangingGroup.addActor(standImg);
		hangingGroup.addActor(anchorZone);
		hangingGroup.addActor(ropeZone);

		addActor(background);
		addActor(rail);
		addActor(oilPuddle);
		addActor(puddleZone);
		addActor(handsaw);
		addActor(oilJerrycan);
		addActor(hangingGroup);
		addActor(leftRope);
		addActor(rightRope);
		addActor(spareJerrycan);
		addActor(pullZone);

		// Hidden actors receive no touches in scene2d, so ropeZone, and puddleZone below, stay
		// inert until they are shown.
		ropeZone.setVisible(false);
		ropeLeftImg.hide();
		ropeRightImg.hide();
		anchorZone.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				// Either rope can go on first; whichever attaches second finds the other image
				// visible, removes anchorZone and enables cutting.
				if (getInputHandler().isSelected(leftRope)) {
					getInputHandler().removeSelected();
					SoundManager.getInstance().playClickSound();
					ropeLeftImg.fadeIn(0.2f);
					if (ropeRightImg.isVisible()) {
						anchorZone.remove();
						ropeZone.setVisible(true);
					}
				} else if (getInputHandler().isSelected(rightRope)) {
					getInputHandler().removeSelected();
					SoundManager.getInstance().playClickSound();
					ropeRightImg.fadeIn(0.2f);
					if (ropeLeftImg.isVisible()) {
						anchorZone.remove();
						ropeZone.setVisible(true);
					}
				}
			}
		});
		ropeZone.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				if (getInputHandler().isSelected(handsaw)) {
					if (oilJerrycan.isVisible()) {
						getInputHandler().removeSelected();
						SoundManager.getInstance().playClickSound();
						// anchorImg moves from the hanging group to the level root, so the group's
						// y offset is added to keep it in place on screen; the group's x is never
						// changed, so only y needs adding.
						anchorImg.moveBy(0, hangingGroup.getY());
						self().addActor(anchorImg);
						ropeZone.remove();
						pullZone.remove();
						// Clearing lowering stops act from raising the group while the fall
						// animation runs.
						lowering = false;
						ropeLeftImg.fadeOutAndHide(0.3f);
						ropeRightImg.fadeOutAndHide(0.3f);
						// The group falls to the origin in 0.4 s; only on landing do the sound,
						// the vibration and the jerrycan-to-puddle swap happen.
						hangingGroup.addAction(Actions.sequence(
								Actions.moveTo(0, 0, 0.4f, Easing.fall),
								Actions.run(new Runnable() {
									@Override public void run() {
										SoundManager.getInstance().playSoundFile("sfx/levels/boom_kick.mp3");
										VibrationManager.getInstance().vibrateDefault();

										oilJerrycan.hide();
										oilPuddle.fadeIn(0.2f);

										getScreenState().
												forActor(hangingGroup).
												listenTo(standImg).
												mode(ActorActionEffect.ActionType.Move).
												apply();
									}
								})
						));
					} else {
						// Sawing without the jerrycan in place only plays an error sound; the saw
						// stays selected.
						SoundManager.getInstance().playErrorSound();
					}
				}
			}
		});
		lowering = false;
		pullZone.addListener(new ClickListener() {
			// Returning false unless both ropes are attached means no press is tracked; returning
			// super's result lets touchUp arrive and stop the raising.
			@Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (ropeLeftImg.isVisible() && ropeRightImg.isVisible()) {
					SoundManager.getInstance().playClickSound();
					lowering = true;
					return super.touchDown(event, x, y, pointer, button);
				} else {
					return false;
				}
			}

			@Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				lowering = false;
				super.touchUp(event, x, y, pointer, button);
			}
		});

		oilPuddle.hide();
		oilJerrycan.hide();
		// The puddle area stays hidden until the handsaw is clicked and added to the input
		// handler.
		puddleZone.setVisible(false);
		puddleZone.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				if (getInputHandler().isSelected(spareJerrycan)) {
					getInputHandler().removeSelected();
					SoundManager.getInstance().playClickSound();
					puddleZone.remove();
					oilJerrycan.fadeIn(0.2f);
				}
			}
		});

		addActor(slider = new TiltActor(true, false, false) {
			@Override protected void onPitch(float diff) {
				// Tilt works only once the puddle shows, and pitches of 5 or less are ignored;
				// half the pitch moves the stand. Example: stand at 270, diff 20 gives 280, past
				// 275, so the slider is removed and the hanging group stops taking touches.
				if (oilPuddle.isVisible() && Math.abs(diff) > 5) {
					float dest = standImg.getX()+diff*0.5f;
					standImg.setX(MathUtil.clamp(dest, 95, limitX+25));

					if (standImg.getX() > limitX) {
						slider.remove();
						hangingGroup.setTouchable(Touchable.disabled);
						SoundManager.getInstance().playExcellentSound();
					}
				}
			}
		});

		rail.addListener(new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				// checkSolved always returns true, so this stand-position test is what keeps an
				// early rail click from completing the level.
				if (!isCompleted() && standImg.getX() > limitX) {
					tryComplete();
				}
			}
		});

		getScreenState().
				forActor(anchorImg).
				listenTo(anchorZone).
				mode(ActorActionEffect.ActionType.Move).
				apply();
		getScreenState().
				forActor(anchorImg).
				listenTo(ropeZone).
				mode(ActorActionEffect.ActionType.Move).
				apply().
				requiredCondition(handsaw);
		getScreenState().
				forActor(anchorImg).
				listenTo(pullZone).
				mode(ActorActionEffect.ActionType.Move).
				noOffset();
	}
}
