/*
 * Builds a shooting-gallery puzzle: the player collects bullet sprites scattered over the scene,
 * each of which flies into a six-slot ammo bar. One is hidden behind a draggable strip, one under
 * snow that is rubbed away by dragging, and one is dropped out of a box after a tilt. Once the bar
 * is full the rifle is ready, and tapping the bar refills it, lights the five targets and starts
 * the sight. Each tap while the rifle is the active inventory entity moves the sight on: a
 * diagonal sweep, then a vertical sweep, then a shot at its centre. Success is checked after each
 * hit and needs every target switched off.
 */
package com.zalvotro.doors.seasons.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.zalvotro.doors.seasons.engine.entities.objects.Background;
import com.zalvotro.doors.seasons.engine.entities.objects.Entity;
import com.zalvotro.doors.seasons.engine.entities.objects.Entry;
import com.zalvotro.doors.seasons.engine.entities.objects.Sprite;
import com.zalvotro.doors.seasons.engine.entities.objects.Tilt;
import com.zalvotro.doors.seasons.engine.managers.AudioManager;
import com.zalvotro.doors.seasons.engine.managers.ResManager;
import com.zalvotro.doors.seasons.engine.scenes.GameScene;

import java.util.Stack;

public class Level033 extends GameScene {
	private Entry entry;
	private Bullet bulletStrip1;
	private Bullet bulletStrip2;
	private Bullet bulletUp;
	private Bullet bulletSnow;
	private Bullet bulletBox;
	
	private Sprite snowBullet;
	private Sprite box;
	private Sprite boxUp;
	private Sprite stripCover;
	private Sprite strip;
	private Sprite table;
	
	private Entity rifleEntity;
	private Array<Target> targets;
	private Group targetsTable;
	private Group stripGroup;
	
	private Rifle rifle;
	private Bar bar;
	private Sight sight;
	private Tilt tilt;
	
	private InputListener snowListener;
	
	public Level033() {
		super();
		levelNumber = 33;
		// Registers the two sounds that Rifle.fire and Sight.nextState later play by the same path
		// strings.
		resources.put(ResManager.ResourceType.SOUND, "sfx/levels/gun_shot.mp3");
		resources.put(ResManager.ResourceType.SOUND, "sfx/levels/gun_reload.mp3");
	}
	
	@Override
	public void create() {
		super.create();
		
		// Background
		Background background = new Background(levelNumber);
		
		// Entry
		entry = new Entry(levelNumber);
		entry.setPosition(145, 111, 231, 111);
		
		// Box
		box = new Sprite(levelNumber, "box.png");
		box.setPosition(381, 96);
		boxUp = new Sprite(levelNumber, "box_up.png");
		boxUp.setPosition(385, 480);
		
		// Bullet Snow
		snowBullet = new Sprite(levelNumber, "snow_bullet.png");
		snowBullet.setPosition(44, -57);
		
		// Strip
		strip = new Sprite(levelNumber, "strip.png");
		strip.setPosition(93, 152);
		stripCover = new Sprite(levelNumber, "strip_cover.png");
		stripCover.setPosition(55, 204);
		
		// Table
		table = new Sprite(levelNumber, "table.png");
		table.setPosition(106, 30);
		
		// Bullets
		bulletStrip1 = new Bullet(levelNumber, "bullet_strip.png");
		bulletStrip1.setPosition(92, 172);
		bulletStrip2 = new Bullet(levelNumber, "bullet_strip.png");
		bulletStrip2.setPosition(90, 242);
		bulletUp = new Bullet(levelNumber, "bullet_up.png");
		bulletUp.setPosition(9, 449);
		bulletSnow = new Bullet(levelNumber, "bullet_snow.png");
		bulletSnow.setPosition(165, 12);
		bulletBox = new Bullet(levelNumber, "bullet_box.png");
		bulletBox.setPosition(385, 44);
		// Picking this sprite loads two rounds, so the five bullet sprites give 1+1+1+1+2 = 6,
		// exactly filling the bar and making the rifle ready.
		bulletBox.setAmount(2);
		
		// Rifle
		rifleEntity = new Entity(levelNumber, "rifle.png");
		rifleEntity.setPosition(88, 180);
		rifle = new Rifle();
		bar = new Bar();
		bar.setPosition(330, 3);
		sight = new Sight(80, 350, 155, 285);
		// The sight group sits at the scene origin because its inner touch cover spans the whole
		// scene, and the sweep limits passed above are scene coordinates.
		sight.setPosition(0, 0);
		
		targets = new Array<Target>();
		targets.add(new Target(123, 224));
		targets.add(new Target(173, 224));
		targets.add(new Target(223, 224));
		targets.add(new Target(273, 224));
		targets.add(new Target(323, 224));
		targetsTable = new Group();
		// The table image and the group itself ignore touches; only the target children can be
		// hit.
		table.setTouchable(Touchable.disabled);
		targetsTable.setTouchable(Touchable.childrenOnly);
		// target group
		targetsTable.addActor(table);
		for (Target target: targets) {
			targetsTable.addActor(target);
		}
		
		// Add in stage
		this.addActor(background);
		this.addActor(entry);
		this.addActor(box);
		this.addActor(boxUp);
		this.addActor(bulletSnow);
		this.addActor(snowBullet);
		this.addActor(strip);
		this.addActor(bulletStrip2);
		this.addActor(stripCover);
		this.addActor(bulletStrip1);
		this.addActor(bulletUp);
		this.addActor(bulletBox);
		this.addActor(rifleEntity);
		this.addActor(targetsTable);
		this.addActor(rifle);
		this.addActor(sight);
		this.addActor(bar);
		// The bar is pushed low in the stage order and made untouchable until the magazine first
		// fills, when pushBullet raises it to index 100 and enables it.
		bar.setZIndex(2);
		bar.setTouchable(Touchable.disabled);
		
		DragListener dragListener = new DragListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				AudioManager.instance().playClick();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				AudioManager.instance().playClick();
				super.touchUp(event, x, y, pointer, button);
			}
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Moves the strip by the drag offset since touch-down, clamped to 42..151; for
				// example, dragging 30 down from 151 gives 121, and dragging further stops at 42.
				float stripY = MathUtils.clamp(strip.getY() + (y - this.getTouchDownY()), 42, 151);
				strip.setY(stripY);
				// A bullet follows the strip at a fixed offset only while it is visible and has no
				// running actions, so one flying to the bar is not pulled back.
				if (bulletStrip2.isVisible() && bulletStrip2.getActions().size == 0 ) {
					bulletStrip2.setY(90 + stripY);
				}
				if (bulletStrip1.isVisible() && bulletStrip1.getActions().size == 0 ) {
					bulletStrip1.setY(20 + stripY);
				}
			}
		};
		// A 2-pixel tap square lets the drag begin after a very small movement.
		dragListener.setTapSquareSize(2);
		strip.addListener(dragListener);
		
		snowListener = new DragListener() {
			public void drag(InputEvent event, float x, float y, int pointer) {
				// Hit-tests the scene at the drag point; each drag event over the visible snow
				// lowers its alpha by 0.02, so starting from 1 it takes about 31 events to fall
				// below 0.4.
				Actor hit = hit(x, y, true);
				if (hit != null && hit.equals(snowBullet) && snowBullet.isVisible()) {
					Color color = snowBullet.getColor();
					color.a -= 0.02;
					if (snowBullet.getAlpha() < 0.4f) {
						AudioManager.instance().playExcellent();
						snowBullet.hide();
						snowBullet.remove();
						// The listener removes itself once the snow is gone, so later drags do no
						// more hit tests.
						removeListener(snowListener);
					}
				}
			}
		};
		this.addListener(snowListener);
		
		// The lower box starts hidden and transparent; the tilt callback drops boxUp onto its
		// position, swaps it for the box and then reveals bulletBox.
		box.hide();
		box.setAlpha(0);
		bulletBox.hide();
		tilt = new Tilt(new float[]{2, -2, 2, -2}, new Runnable() {
			@Override
			public void run() {
				// The tilt removes itself first, so its callback runs only once.
				tilt.remove();
				boxUp.addAction(Actions.sequence(
					Actions.moveTo(box.getX(), box.getY(), 0.5f, Interpolation.pow3In),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							AudioManager.instance().playBreak();
							boxUp.change(box, 0.2f, null, null);
							bulletBox.show(0.2f);
						}
					})
				));
			}
		}, 2f, 0f);
		this.addActor(tilt);
		
		// Keeps the full-scene touch cover from catching taps until the bar starts a round.
		sight.setVisible(false);
	}

	@Override
	protected boolean checkRequirement() {
		// Returns true only when every target is off. Targets start off, but this is checked only
		// after a hit, which needs a round started by the bar.
		for (Target target: targets) {
			if (!target.isOff()) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void onSuccess() {
		AudioManager.instance().playExcellent();
		
		// Turns off input on the shooting pieces so no further reloads or shots happen while they
		// fade out.
		bar.setTouchable(Touchable.disabled);
		targetsTable.setTouchable(Touchable.disabled);
		sight.setTouchable(Touchable.disabled);
		rifle.setTouchable(Touchable.disabled);
		strip.setTouchable(Touchable.disabled);
		
		targetsTable.addAction(
			Actions.sequence(
			Actions.fadeOut(0.5f, Interpolation.sineIn),
			Actions.hide()
		));
		sight.addAction(
			Actions.sequence(
			Actions.fadeOut(0.5f, Interpolation.sineIn),
			Actions.hide()
		));
		rifle.addAction(
			Actions.sequence(
			Actions.fadeOut(0.5f, Interpolation.sineIn),
			Actions.hide()
		));
		strip.hide(0.5f);
		
		// Opens the entry after the same 0.5s that the fade-outs take.
		this.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
			@Override
			public void run() {
				entry.open();
			}
		})));
	}
	
	/**
	 * Lights every target again and stops the sight, so each reload starts a fresh round.
	 */
	private void resetTargets() {
		for (Target target: targets) {
			target.reset();
		}
		sight.reset();
	}
	
	/**
	 * Two overlaid sprites, on and off, show a target's state. A target starts off and is lit only
	 * by reset.
	 */
	private class Target extends Group {

		private boolean isOff;
		private Sprite targetOn;
		private Sprite targetOff;
		
		private Vector2 pos;
		private final float radius;
		
		private Target(float x, float y) {
			this.setPosition(x, y);
		
			isOff = true;
			targetOn = new Sprite(levelNumber, "target_on.png");
			targetOff = new Sprite(levelNumber, "target_off.png");
			targetOff.setTouchable(Touchable.disabled);
			targetOn.hide();
			this.addActor(targetOn);
			this.addActor(targetOff);
			this.setSize(targetOn.getWidth(), targetOn.getHeight());
			this.setOrigin(getWidth()/2, getHeight()/2);
			
			pos = new Vector2();
			// The hit radius is 60% of the width, e.g. a width of 40 gives 24, so shots up to 20%
			// past the edge still count.
			radius = getWidth() * 1.2f/2f;
		}

		public void shot() {
			// Only a lit target reacts, so hitting a target that is already off changes nothing.
			if (!isOff) {
				isOff = true;
				targetOn.change(targetOff, 0.1f, "", null);
			}
		}
		
		public void reset() {
			isOff = false;
			// Pending cross-fades are cleared first so a quick reset cannot be undone by an
			// earlier shot animation.
			targetOn.clearActions();
			targetOff.clearActions();
			if (targetOff.isVisible()) {
				targetOff.change(targetOn, 0.1f, null, null);
			} else {
				targetOn.show();
			}
		}
		
		public Vector2 getPos() {
			// Returns the centre using the origin set in the constructor; the same Vector2 is
			// reused on every call.
			pos.set(this.getX() + this.getOriginX(), this.getY() + this.getOriginY());
			return pos;
		}
		
		public float getRadius() {
			return radius;
		}
		
		public boolean isOff() {
			return isOff;
		}
	}
	
	private class Rifle extends Group {
		private Sprite bulletTrace;
		private boolean isReady;
		
		public Rifle() {
			bulletTrace = new Sprite(levelNumber, "bullet_trace.png");
			bulletTrace.setVisible(false);
			addActor(bulletTrace);
			
			isReady = false;
		}
		
		public void fire(Vector2 sightPos) {
			// Every shot takes a bullet from the bar, hit or miss, and nothing fires once the bar
			// is empty.
			if (isReady && bar.getBullet()) {
				AudioManager.instance().play("sfx/levels/gun_shot.mp3");
				
				bulletTrace.clearActions();
				// Offsets the trace by 45% and 55% of its size so that spot sits on the sight
				// centre; it fades out two seconds after the shot.
				bulletTrace.setPosition(sightPos.x - bulletTrace.getWidth()*0.45f, sightPos.y - bulletTrace.getHeight()*0.55f);
				bulletTrace.show();
				bulletTrace.setAlpha(1f);
				bulletTrace.addAction(
					Actions.delay(2f, 
					Actions.sequence(
						Actions.fadeOut(0.5f, Interpolation.sineIn),
						Actions.hide())));
				
				// Stops at the first target whose centre lies within its radius of the sight, so
				// one shot affects at most one target.
				for (int i = 0; i < targets.size; i++) {
					Target target = targets.get(i);
					if (target.getPos().dst(sightPos) < target.getRadius()) {
						target.shot();
						checkSuccess();
						break;
					}
				}
			}
		}
		
		public void setReady() {
			isReady = true;
		}
		
		public boolean isReady() {
			return isReady;
		}
	}
	
	private class Sight extends Group {
		
		private final float xMin, xMax, yMin, yMax;
		/**
		 * Seconds per sweep leg, diagonal and vertical respectively.
		 */
		private float speedXY, speedY;
		private Vector2 sightPos;
		
		private Sprite sight;
		private Actor touchCover;
		// states: 0 -inactive state; 1 -move along xy; 2 -move along y; 3 -fire
		private int state;
		
		private Sight(float xMin, float xMax, float yMin, float yMax) {
			this.xMin = xMin;
			this.xMax = xMax;
			this.yMin = yMin;
			this.yMax = yMax;
			speedXY = 1.15f;
			speedY = 0.7f;
			sightPos = new Vector2();
			
			sight = new Sprite(levelNumber, "sight.png");
			sight.setOriginToCenter();
			this.addActor(sight);
						
			touchCover = new Actor();
			touchCover.setSize(Level033.this.getWidth(), Level033.this.getHeight());
			touchCover.addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Advances the sight only when the rifle is the active entity and bullets
					// remain. It returns false, so the listener does not claim the touch.
					if (getInventory().isActiveEntityEquals(rifleEntity) && bar.getAmount() > 0) {
						AudioManager.instance().playClick();
						nextState();
					}
					return false;
				}
			});
			this.addActor(touchCover);
			
			state = 0;
		}
		
		public void nextState() {
			// Advances the state machine: 1 sweeps between (xMin, yMax) and (xMax, yMin), 2 fixes
			// X where the sweep stopped and sweeps Y, and 3 hides the crosshair, fires and returns
			// to 0.
			state++;
			this.setVisible(true);
			sight.clearActions();
			if (state == 1) {//move along XY
				AudioManager.instance().play("sfx/levels/gun_reload.mp3");
				sight.show();
				sight.setPosition(xMin, yMax);
				sight.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(xMax, yMin, speedXY, Interpolation.sine),
					Actions.moveTo(xMin, yMax, speedXY, Interpolation.sine)
				)));
			} else if (state == 2) {//move along Y
				sight.show();
				sight.addAction(Actions.forever(Actions.sequence(
					Actions.moveTo(sight.getX(), yMax, speedY, Interpolation.sine),
					Actions.moveTo(sight.getX(), yMin, speedY, Interpolation.sine)
				)));
			} else if (state == 3) {//fire, reset
				sight.hide();
				rifle.fire(getPos());
				state = 0;
			}
		}
		
		public Vector2 getPos() {
			// Returns the crosshair centre (sprite position plus origin) in this group's
			// coordinates, which match the scene because the group sits at 0,0.
			sightPos.set(sight.getX() + sight.getOriginX(), sight.getY() + sight.getOriginY());
			return sightPos;
		}
		
		public void reset() {
			sight.clearActions();
			this.setVisible(false);
			state = 0;
		}
	}
	
	/**
	 * bulletContainer holds the spare bullet images and bulletBar the loaded ones; push and pull
	 * move an image between the two stacks, so together they always hold six.
	 */
	private class Bar extends Group {
		private final int size = 6;
		
		private Sprite bg;
		private Label label;
		private Stack<Sprite> bulletContainer;
		private Stack<Sprite> bulletBar;
		
		private Group bulletsGroup;
		private final float bulletWidth;
		private final TextureRegionDrawable bulletTexture;
		
		private Bar() {
			bg = new Sprite(levelNumber, "singleboard_bullets.png");
			bg.setX(2);
			this.addActor(bg);
			this.setSize(bg.getWidth(), bg.getHeight());
			
			Label.LabelStyle labelStyle = ResManager.instance().getLabelStyle("default");
			label = new Label("0/" + size, labelStyle);
			label.setPosition(-65, 10);
			label.setTouchable(Touchable.disabled);
			this.addActor(label);
			
			//the size of single bullet
			bulletTexture = new TextureRegionDrawable(new TextureRegion((Texture)ResManager.instance().get("gfx/game/levels/033/bullet_bar.png")));
			// The spacing between bullet icons is 40% of the texture width, so the icons overlap.
			bulletWidth = bulletTexture.getMinWidth() * 0.4f;
			
			this.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Reloading works only after the first full load has made the rifle ready. It
					// resets the targets, refills to 6/6 and starts the diagonal sweep, since
					// sight.reset has set the state to 0.
					if (getInventory().isActiveEntityEquals(rifleEntity) && rifle.isReady()) {
						resetTargets();
						reset();
						sight.setVisible(true);
						sight.nextState();
					}
				}
			});
			
			bulletContainer = new Stack<Sprite>();
			for (int i = 0; i < size; i++) {
				Sprite bulletImg = new Sprite(bulletTexture);
				bulletImg.setTouchable(Touchable.disabled);
				bulletContainer.push(bulletImg);
			}
			
			bulletBar = new Stack<Sprite>();
			bulletsGroup = new Group();
			this.addActor(bulletsGroup);
		}
		
		/** Move bullet in the bar */
		public void pushBullet(Sprite sceneBulletImg) {
			// Flies the scene bullet to a point 20% into the bar while it swells to double size
			// and shrinks back, then hides it and loads one image.
			sceneBulletImg.addAction(Actions.sequence(
			Actions.parallel(
				Actions.moveTo(getX() + getWidth() * 0.2f, getY() + getHeight() * 0.2f, 0.5f, Interpolation.sine),
				Actions.sequence(
					Actions.scaleTo(2, 2, 0.25f, Interpolation.sineOut),
					Actions.scaleTo(1, 1, 0.25f, Interpolation.sineIn)
				)),
			Actions.hide(),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					push(bulletContainer.pop());
					// The first time the bar reaches six, the rifle becomes ready and the bar
					// becomes clickable; later fills skip this.
					if (bulletBar.size() == size) {
						if (!rifle.isReady()) {	
							AudioManager.instance().playExcellent();
							rifle.setReady();
							bar.setTouchable(Touchable.enabled);
							bar.setZIndex(100);
						}
					}
				}
			})
			));
		}
		
		public boolean getBullet() {
			return pull() != null;
		}
		
		private void push(Sprite bullet) {
			bulletBar.push(bullet);
			// Places bullets from right to left: the first goes at 5 widths and the sixth at 0.
			bullet.setPosition((size - bulletBar.size()) * bulletWidth, -10);
			bulletsGroup.addActor(bullet);
			label.setText(bulletBar.size() + "/" + size);
		}
		
		private Sprite pull() {
			if (!bulletBar.isEmpty()) {
				Sprite bullet = bulletBar.pop();
				bulletContainer.push(bullet);
				bullet.remove();
				
				// When the last bullet is used, the count is replaced by a reload prompt.
				if (bulletBar.size() > 0) {
					label.setText(bulletBar.size() + "/" + size);
				} else {
					label.setText("        RELOAD!");
				}
				
				return bullet;
			}
			return null;
		}
		
		public void reset() {
			// Moves every spare image into the bar, refilling it to six whatever its current
			// count.
			while(!bulletContainer.isEmpty()) {
				push(bulletContainer.pop());
			}
		}
		
		public int getAmount() {
			return bulletBar.size();
		}
	}
	
	private class Bullet extends Sprite {
		/**
		 * Number of rounds one pickup loads; it defaults to 1.
		 */
		private int amount = 1;
		
		private Bullet(int levelId, String file) {
			super(levelId, file);
			final Bullet bullet = this;
			
			this.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
		            AudioManager.instance().play("sfx/main/pick_up.mp3");
		            // The sprite stops taking touches at once, so it cannot be picked twice while
		            // it flies.
		            bullet.setTouchable(Touchable.disabled);
		            bar.pushBullet(bullet);
		            if (amount > 1) {
		            	for (int i = 1; i < amount; i++) {
		            		// Each extra round starts another flight action on the same sprite;
		            		// every run step loads one image, so amount 2 adds two bullets.
		            		bar.pushBullet(bullet);
		            	}
		            }
                }
            });
		}
		
		public void setAmount(int amount) {
			this.amount = amount;
		}
	}
}
