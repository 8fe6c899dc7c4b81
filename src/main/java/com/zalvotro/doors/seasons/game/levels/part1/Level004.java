/*
 * Builds a three-step key level. One of four socks is marked as hiding a key, and flipping that
 * sock drops the key. Tapping the key adds it to the inventory, and tapping the door while the key
 * is selected consumes it and completes the level. The key starts hidden and untouchable and is
 * enabled only when its drop animation ends. A looping hint that the key listener adds to the
 * level itself is cancelled by clearActions in onComplete.
 */
package com.zalvotro.doors.seasons.game.levels.part1;

import app.util.Easing;
import app.util.MathUtil;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.game.levels.base.LevelBase;

import app.collections.Array2;

import audio.VibrationManager;
import audio.SoundManager;

import app.scene3.BackgroundImage;
import app.scene3.Entity;
import app.scene3.Entrance;
import app.scene3.FadeImage;
import app.scene3.TutorialHint;

public class Level004 extends LevelBase {
	private TutorialHint hand;
	private FadeImage holder;
	private Entrance door;

	private Array2<Sock> socks;

	private Entity key;

	public Level004() {
		levelId = 4;
	}

	@Override
	protected boolean checkSolved() {
		return true;
	}

	@Override
	protected void onComplete() {
		clearActions();
		hand.hideAnimated(false);
		door.open();
	}

	@Override
	public void resetCompleted() {
		super.resetCompleted();

		addActor(new BackgroundImage(levelId));

		door = new Entrance(levelId);
		door.layout(128, 120, 243, 120);
		door.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Door taps do nothing unless the input handler reports the key as the selected
				// item.
				if (getInputHandler().isSelected(key)) {
					getInputHandler().consumeSelected();
					tryComplete();
				}
			}
		});
		addActor(door);

		holder = new FadeImage(levelId, "holder.png");
		holder.setPosition(116, 123);
		holder.setTouchable(Touchable.disabled);
		addActor(holder);

		key = new Entity(levelId, "key.png");
		key.setPosition(104, 19);
		key.centerPivot();
		key.hide();
		key.setTouchable(Touchable.disabled);
		// Inserting at listener index 0 runs this ahead of any listener Entity registers itself.
		// When addToInventory returns false, the hand hides and then loops forever: it points at
		// the inventory, waits 1.75 s, points at the door and waits 1.75 s, a 3.5 s cycle.
		key.addListenerAt(0, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				boolean addedToInventory = getInputHandler().addToInventory(key);

				if (!addedToInventory) {
					// Hide hand
					hand.hideThen(new Runnable() {
						@Override
						public void run() {
							// Point to inventory, then point at the door
							addAction(Actions.forever(Actions.sequence(
								Actions.run(new Runnable() {
									@Override
									public void run() {
										hand.playGesture(70, 0, TutorialHint.Gesture.POINT_INVENTORY);
									}
								}),
								Actions.delay(1.75f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										hand.playGesture(250, 250, TutorialHint.Gesture.POINT);
									}
								}),
								Actions.delay(1.75f)
							)));
						}
					});
				}

				super.clicked(event, x, y);
			}
		});
		addActor(key);

		socks = new Array2<>();
		socks.add(new Sock(20, 380));
		socks.add(new Sock(130, 380));
		socks.add(new Sock(240, 380));
		socks.add(new Sock(350, 380));
		for (Sock sock : socks) {
			addActor(sock);
		}
		// Marks one sock, chosen with MathUtil.random(3), as the one hiding the key; the Sock
		// constructor starts every sock as false.
		socks.get(MathUtil.random(3)).correct = true;

		hand = new TutorialHint(TutorialHint.Icon.HAND);
		addActor(hand);
	}

	private class Sock extends FadeImage {
		public boolean correct;

		private Sock(float x, float y) {
			super(Level004.this.levelId, "sock.png");

			setPosition(x, y);
			centerOrigin();
			correct = false;

			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Sock is not rotated (not yet shown)
					if (getRotation() == 0 && getActions().size == 0) {
						SoundManager.getInstance().playClick();

						float side = (MathUtil.randomBoolean() ? 1 : -1);
						float duration = 0.5f;

						addAction(Actions.parallel(
							Actions.rotateBy(180 * side, duration, Easing.smooth),
							Actions.delay(0.3f, Actions.run(new Runnable() {
								@Override
								public void run() {
									setTouchable(Touchable.disabled);

									if (correct) {
										SoundManager.getInstance().playExcellent();

										// Show key
										key.setPosition(getX() + key.getWidth() / 2, getY());
										key.show();
										key.addAction(Actions.sequence(
											Actions.parallel(
												Actions.moveTo(key.getX(), MathUtil.random(10, 50), duration, Easing.fall),
												Actions.rotateTo(side * 180, duration, Easing.smooth)
											),
											Actions.run(new Runnable() {
												@Override
												public void run() {
													SoundManager.getInstance().playBreak();
													VibrationManager.getInstance().vibrate();
													key.setTouchable(Touchable.enabled);
													// Point to key after it is shown
													hand.playGesture(key.getX() + key.getWidth() / 2, key.getY() + key.getHeight() * 0.5f, TutorialHint.Gesture.POINT_INVENTORY);
												}
											})
										));

										// Clearing the flag keeps this sock from dropping the key
										// a second time.
										correct = false;
									}
								}
							}))
						));
					}
				}
			});
		}
	}
}

// 1. Find the correct sock and tap on it to reveal the key.
// 2. Tap on the key to pick it up.
// 3. Tap on the door to unlock it.
