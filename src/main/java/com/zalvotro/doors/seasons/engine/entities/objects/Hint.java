/*
 * Shows an animated tutorial hint: a hand or phone image, plus a pointer dot that pulses where the
 * hand taps, anchored at a point in the parent and looped with one of several canned motions. The
 * constructor loads all three images from one atlas and calls setType to build the element. play
 * then moves the group to the target and installs the loop: SLIDE and SCALE loop the group itself,
 * and every other animation loops the element and, for pointing, triggers the pointer. Both hide
 * methods clear isActive at once and fade the group out. The group starts invisible and
 * untouchable.
 */
package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalvotro.doors.seasons.engine.managers.ResManager;

/**
 * Game pop-up hints
 * 
 */
public class Hint extends Group {

	// elements
	private Image pointer;
	/**
	 * The image actually animated; setType replaces it, and play positions it relative to the
	 * group origin.
	 */
	private Image element;

	// animations
	private TextureRegion hand;
	private TextureRegion phone;
	/**
	 * Offset that puts the hand's fingertip, 5% across and 95% up the region, on the group origin;
	 * a 100x200 region gives (-5, -190).
	 */
	private Vector2 handPos;
	/**
	 * Pivot at that same fingertip, so POINT_INVENTORY's 140 degree turn swings the hand around
	 * the tapped spot instead of its corner.
	 */
	private Vector2 handOrigin;
	
	// states
	private boolean isActive;
	
	// listeners
	private Runnable cancelListener;
	/** The group's own endless loop from the last SLIDE or SCALE play, if any. */
	private Action groupLoop;

	// types
	public enum Type {
		HAND,
		PHONE
	}
	
	public static final int POS_XY = 1;
	public static final int CPOS_XY = 2;
	public static final int SCALE_XY = 3;
	public static final int ROTATION = 4;
	public static final int OPACITY = 5;
	public static final int TINT = 6;
	
	// animations
	public enum Animation {

		POINT,				// simple pointing
		SHAKE,				// shaking
		
		ACCELEROMETER,		// phone rotation
		TILT_LEFT,			// tilt left
		TILT_OVER,			// tilt over
		
		POINT_INVENTORY,	// pointing to the inventory
		SLIDE,				// sliding the element
		SCALE,				// scaling the element
		
		ERASING,			// eraser moving back and forth
		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param type
	 */
	public Hint(Type type) {
		
		// pointer
		pointer = new Image(
			ResManager.instance().getTexture("pointer", "gfx/atlas/game_help.atlas")
		);
		// Centre origin lets the pointer grow from its middle, and play places it at minus its
		// origin so that centre sits on the group origin.
		pointer.setOrigin(pointer.getWidth() / 2, pointer.getHeight() / 2);
		pointer.setVisible(false);
		
		addActor(pointer);
		
		// hand
		hand = ResManager.instance().getTexture("hand", "gfx/atlas/game_help.atlas");
		// telephone
		phone = ResManager.instance().getTexture("phone", "gfx/atlas/game_help.atlas");
		// Needs hand and phone loaded first; it does not use handPos or handOrigin, so those can
		// be set afterwards.
		setType(type);
		
		// define hand positions
		handPos = new Vector2(
			-hand.getRegionWidth() * 0.05f,
			-hand.getRegionHeight() * 0.95f
		);
		handOrigin = new Vector2(
			hand.getRegionWidth() * 0.05f,
			hand.getRegionHeight() * 0.95f
		);
		
		
		// initialize listeners
		cancelListener = new Runnable() {
			
			@Override
			public void run() {
				setVisible(false);
				clearActions();
			}
		};
		addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A null literal can only bind to hide(Runnable), since the other overload takes a
				// primitive boolean, so this fades out with no callback.
				hide(null);
			}
		});

		setVisible(false);
		// Disabled touchability keeps the group and its children out of hit testing.
		setTouchable(Touchable.disabled);
	}
	
	/**
	 * Set animation type
	 * 
	 * @param type
	 */
	public void setType(Type type) {
		if (element != null) {
			// Removes the old image's actions and listeners before it is detached, so no loop
			// keeps driving an orphaned image.
			element.clear();
			element.remove();
		}
		
		switch (type) {
			case HAND:
				element = new Image(hand);
				
				break;
			case PHONE:
				element = new Image(phone);
				
				break;
			default:
				break;
		}
				
		// Added after the pointer, so the hand or phone draws on top of the dot.
		addActor(element);
	}
	
	/**
	 * Play given hint
	 * 
	 * @param inX
	 * @param inY
	 * @param locAnim
	 */
	public void play(float inX, float inY, Animation locAnim) {
		
		isActive = true;
		setVisible(true);
		// A previous hide leaves the group alpha at 0, so it is restored here before any fade-in.
		getColor().a = 1.0f;
		setPosition(inX, inY);
		
		// Clearing first stops repeated play calls from stacking forever actions on the element
		// and pointer. Of the group's own actions only the loop of an earlier SLIDE or SCALE is
		// removed; callers may drive play from a loop on the group.
		removeAction(groupLoop);
		element.clearActions();
		pointer.clearActions();
		
		switch (locAnim) {
			case POINT:
				// set position and origin
				element.setOrigin(handOrigin.x, handOrigin.y);
				element.setPosition(
					handPos.x,
					handPos.y
				);
				element.setRotation(0);
				// Resets tint and alpha that an earlier animation may have changed.
				element.setColor(1, 1, 1, 1);
				// end hand
				
				// set pointer
				pointer.setPosition(-pointer.getOriginX(), -pointer.getOriginY());
				pointer.setVisible(true);
				// The pointer stays invisible and collapsed until the hand reaches the tip, when
				// the run action pulses it.
				pointer.getColor().a = 0.0f;
				pointer.setScale(0.0f);
				
				// animate pointing
				element.moveBy(5, -15);
				element.getColor().a = 0.0f;
				element.addAction( 
					Actions.sequence(
						Actions.fadeIn(0.5f),
						Actions.forever( 
							Actions.sequence( 
							    Actions.moveBy(-5, 15, 0.7f, Interpolation.sineIn), 
							    Actions.run(
									new Runnable() {
										
										@Override
										public void run() {
											pointer.addAction(
												Actions.sequence(
													Actions.parallel(
														Actions.alpha(1.0f),
														Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.sineOut),
														Actions.delay(0.3f)
													),
													Actions.alpha(0.0f, 0.2f),
													Actions.scaleTo(0.0f, 0.0f)
												)
											);
										}
									}
								),
								Actions.moveBy(5, -15, 0.7f, Interpolation.sineOut)
							)
						)
					) 
				);
				break;
			// pointing somewhere to inventory
			case POINT_INVENTORY:
				// set position and origin
				element.setOrigin(
					handOrigin.x, 
					handOrigin.y
				);
				element.setPosition(
					handPos.x,
					handPos.y
				);
				element.setColor(1, 1, 1, 1);				
				// end hand
				
				// set pointer
				pointer.setPosition(-pointer.getOriginX(), -pointer.getOriginY());
				pointer.setVisible(true);
				pointer.getColor().a = 0.0f;
				pointer.setScale(0.0f);
					
				// animate pointing inverse
				element.setRotation(140);
				element.moveBy(5, 15);
				element.getColor().a = 0.0f;
				element.addAction( 
					Actions.sequence( 
						Actions.fadeIn(0.5f),
						Actions.forever( 
							Actions.sequence( 
								Actions.moveBy(-5f, -15, 0.7f, Interpolation.sineIn), 
							    Actions.run (
									new Runnable() {

										@Override
										public void run() {
											pointer.addAction(
												Actions.sequence(
													Actions.parallel(
														Actions.alpha(1.0f),
														Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.sineOut),
														Actions.delay(0.3f)
													),
													Actions.alpha(0.0f, 0.2f),
													Actions.scaleTo(0.0f, 0.0f)
												)
											);
										}
									}
								),									
								Actions.moveBy(5, 15, 0.7f, Interpolation.sineOut) 
							)
						)
					)
				);
				break;
			// simple shaking
			case SHAKE:
				// set position and origin
				element.setOrigin(
					element.getWidth() * 0.5f, 
					element.getHeight() * -0.2f
				);
				element.setPosition(
					-element.getOriginX(), 
					-element.getOriginY()
				);
				element.getColor().a = 0.0f;
				
				element.addAction(
					Actions.sequence(
						Actions.fadeIn(0.5f),
						Actions.forever( 
							Actions.sequence( 
								Actions.rotateTo(-20, 0.25f, Interpolation.sine),
								Actions.rotateTo(20, 0.25f, Interpolation.sine) 
							) 
						) 
					)
				);
				break;
			// accelerometer input
			case ACCELEROMETER:
				// set position and origin
				element.setOrigin(
					element.getWidth() * 0.5f, 
					element.getHeight() * 0.3f
				);
				element.setPosition(
					-element.getOriginX(), 
					-element.getOriginY()
				);
				element.getColor().a = 0.0f;
				
				element.addAction( 
					Actions.forever( 
						Actions.sequence(
							Actions.rotateTo(0),
							Actions.scaleTo(1f, 1f), 
							Actions.fadeIn(0.5f, Interpolation.sineIn), 	
							Actions.scaleTo(1f, 0.8f, 0.6f, Interpolation.sine), 
							Actions.rotateTo(-60, 0.6f, Interpolation.sine),
							Actions.rotateTo(60, 1.0f, Interpolation.sine),
							Actions.rotateTo(0, 0.6f, Interpolation.sine),
							Actions.scaleTo(1f, 1f, 0.6f, Interpolation.sine),
							Actions.fadeOut(1.0f, Interpolation.pow3In),
							Actions.delay(0.2f)
						)
					) 
				);
				break;
			// tilt to the left
			case TILT_LEFT:
				// set position and origin
				element.setOrigin(Align.bottom);
				element.setPosition(
					-element.getOriginX(), 
					-element.getOriginY()
				);
				element.getColor().a = 0.0f;
				
				element.addAction( 
					Actions.forever( 
						Actions.sequence(
							Actions.rotateTo(0),
							Actions.fadeIn(0.3f, Interpolation.sineIn),
							Actions.rotateTo(75, 1.0f, Interpolation.sine),
							Actions.fadeOut(1.0f, Interpolation.pow3In),
							Actions.delay(0.2f)
						)
					) 
				);
				break;
			// tilt upside down
			case TILT_OVER:
				// set position and origin
				element.setOrigin(Align.bottom);
				element.setPosition(
					-element.getOriginX(), 
					-element.getOriginY()
				);
				element.getColor().a = 0.0f;
				
				element.addAction( 
					Actions.forever( 
						Actions.sequence(
							Actions.rotateTo(0),
							Actions.fadeIn(0.3f, Interpolation.sineIn),
							Actions.rotateTo(180, 1.0f, Interpolation.sine),
							Actions.fadeOut(1.0f, Interpolation.pow3In),
							Actions.delay(0.2f)
						)
					) 
				);
				break;
			// used in sliding
			case SLIDE:
				// position of the hint to animate
				element.setOrigin(0, 0);
				setRotation(30);
				setColor(1, 1, 1, 0.0f);
				
				this.addAction(
					groupLoop = Actions.forever( 
						Actions.sequence(
							Actions.fadeIn(0.3f, Interpolation.sineOut),
							Actions.moveTo(inX, inY - 60, 1.0f, Interpolation.sineOut),
							Actions.fadeOut(0.3f, Interpolation.sineIn),
							Actions.moveTo(inX, inY),
							Actions.delay(0.2f)
						)
					)
				);
				break;
			// used in scaling
			case SCALE:
				// The loop scales the whole group between 0.7 and 1 about the group's own origin,
				// in a 0.9 s cycle; the rotation and alpha set here undo what SLIDE leaves behind.
				element.setOrigin(
					element.getWidth() / 2, 
					element.getHeight() / 2
				);
				setRotation(0f);
				setColor(1, 1, 1, 1.0f);
				
				this.addAction(
					groupLoop = Actions.forever( 
						Actions.sequence(
							Actions.scaleTo(0.7f, 0.7f, 0.3f),
							Actions.scaleTo(1f, 1f, 0.3f),
							Actions.delay(0.3f)
						)
					)
				);
				break;
			// used in erasing eraser
			case ERASING:
				// Pivot at bottom centre; starting 50 left and tilted 20 degrees, each 1.4 s cycle
				// sweeps 50 right while tilting to -20, then back, like an eraser rubbing.
				element.setOrigin(element.getWidth() / 2, 0);
				element.setColor(1, 1, 1, 1);
				
				element.setPosition(-50, 0);
				element.setRotation(20);
				element.getColor().a = 0.0f;
				element.addAction(
					Actions.sequence(
						Actions.fadeIn(0.5f),
						Actions.forever(
							Actions.sequence(
								Actions.parallel(
									Actions.moveBy(50, 0, 0.7f, Interpolation.sine),
									Actions.rotateTo(-20, 0.7f, Interpolation.sine)
								),
								Actions.parallel(
									Actions.moveBy(-50, 0, 0.7f, Interpolation.sine),
									Actions.rotateTo(20, 0.7f, Interpolation.sine)
								)
							)	
						)
					)
				);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Copies the position, scale, rotation and color of this hint to the element.
	 * 
	 */
	private void updatePointer() {
		element.setPosition(getX(), getY());
		element.setScale(getScaleX(), getScaleY());
		element.setRotation(getRotation());
		element.setColor(getColor());
	}
	
	/**
	 * Hide current hint.
	 * 
	 * @param instant
	 */
	public void hide(boolean instant) {
		// With instant true, everything is cleared immediately; otherwise the group alpha falls to
		// 0 over 0.5 s before the same teardown runs.
		isActive = false;
		if (instant) {
			cancelListener.run();
		} else {
			this.addAction(
				Actions.sequence(
					Actions.alpha(0.0f, 0.5f, Interpolation.sineIn),
					Actions.run(cancelListener)
				)
			);
		}
	}
	
	/**
	 * Hide current hint.
	 * 
	 * @param callback
	 */
	public void hide(final Runnable callback) {
		isActive = false;
		// Fades over 0.5 s, hides the group, then runs the optional callback; the group's existing
		// actions stay in place until play removes them.
		this.addAction(
			Actions.sequence(
				Actions.alpha(0.0f, 0.5f, Interpolation.sineIn),
				Actions.hide(),
				Actions.run(new Runnable() {
					
					@Override
					public void run() {
						if (callback != null) {
							callback.run();
						}
					}
				})
			)
		);
	}

	/**
	 * Checks if the hint is active.
	 * 
	 * @return
	 */
	public boolean isActive() {
		return isActive;
	}

}
