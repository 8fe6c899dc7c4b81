/*
 * Animates a hand or phone image to demonstrate a gesture at a given point, with a pointer image
 * that pulses where a tap lands. playGesture resets the group and starts a looping animation on
 * the target, or on the group itself for SLIDE and SCALE. showAfterDelay schedules that call,
 * while fadeIn, fadeOut, hideAnimated and hideThen take the hint away. The active flag is set when
 * a gesture starts and cleared when a hide begins. The group starts hidden and not touchable.
 */
package app.scene3;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import audio.ResourceManager;
import math.Easing;
import math.Point;

import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class TutorialHint extends Group
{

	private Image target;
	private Point startOffset, endOffset;
	private boolean active;
	/**
	 * The pointer is added first, so the target added later is drawn above it.
	 */
	private Image pointer = new Image(ResourceManager.getInstance().getAtlasRegion("pointer", "gfx/atlas/game_help.atlas"));
	private l_2 handRegion, phoneRegion;
	/** The group's own loop from the last SLIDE or SCALE gesture, if any. */
	private Action groupLoop;

	public TutorialHint(HintTarget type)
	{
		// Origin at its centre, so the scale pulses grow from the middle.
		pointer.setOrigin(pointer.getWidth() / 2, pointer.getHeight() / 2);
		pointer.setVisible(false);
		addActor(pointer);

		handRegion = ResourceManager.getInstance().getAtlasRegion("hand", "gfx/atlas/game_help.atlas");
		phoneRegion = ResourceManager.getInstance().getAtlasRegion("phone", "gfx/atlas/game_help.atlas");
		// Both regions must be loaded before this call, as setTarget builds the image from them.
		setTarget(type);
		// The offsets use 5% and 95% of two values from the hand region, with opposite signs, even
		// when the target is the phone.
		startOffset = new Point(-handRegion.c() * 0.05f, -handRegion.b() * 0.95f);
		endOffset = new Point(handRegion.c() * 0.05f, handRegion.b() * 0.95f);
		addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				hideThen(null);
			}
		});
		setVisible(false);
		setTouchable(Touchable.disabled);
	}

	public void showAfterDelay(float x, float y, HintGesture gesture, float delay)
	{
		// The delayed call goes on the group's own action list, so the clearActions in
		// hideCallback cancels it if it has not fired yet.
		addAction(delay(delay, run(new Runnable()
		{
			@Override
			public void run()
			{
				playGesture(x, y, gesture);
			}
		})));
	}

	public void setTarget(HintTarget type)
	{
		// The old image's actions are cleared and the image is detached before the replacement is
		// added, so an old target never keeps animating in the group.
		if (target != null)
		{
			target.clear();
			target.remove();
		}
		switch (type)
		{
		case PHONE:
			target = new Image(phoneRegion);
			break;
		case HAND:
			target = new Image(handRegion);
			break;
		}
		addActor(target);
	}

	public enum HintTarget
	{
		HAND, PHONE
	}

	public enum HintGesture
	{
		POINT, SHAKE, ACCELEROMETER, TILT_LEFT, TILT_OVER, POINT_INVENTORY, SLIDE, SCALE, ERASING
	}

	public void fadeIn(float time)
	{
		setVisible(true);
		addAction(Actions.fadeIn(time, Easing.fade));
	}

	public void fadeOut(float time)
	{		addAction(sequence(Actions.fadeOut(time, Easing.fade), hide()));	}

	/**
	 * Instant mode skips the 0.5 s fade. Both ways end in hideCallback, which clears every action
	 * on the group itself, stopping SLIDE or SCALE loops and pending delayed shows; loops on the
	 * target are left running.
	 */
	public void hideAnimated(boolean instant)
	{
		active = false;
		if (instant)
			hideCallback.run();
		else
			addAction(sequence(alpha(0, 0.5f, Easing.fade), run(hideCallback)));
	}

	/**
	 * Fades over 0.5 s and hides before running nextAction. Unlike hideAnimated, it removes no
	 * actions, so loops keep running on the hidden group.
	 */
	public void hideThen(Runnable nextAction)
	{
		active = false;
		addAction(sequence(alpha(0, 0.5f, Easing.fade), hide(), run(nextAction)));
	}

	private Runnable hideCallback = new Runnable()
	{
		@Override
		public void run()
		{
			setVisible(false);
			clearActions();
		}
	};

	public boolean isActive()
	{		return active;	}

	/**
	 * Resets alpha and position, and stops target and pointer actions and the group's loop of an
	 * earlier SLIDE or SCALE. SLIDE and SCALE animate the group itself rather than the target.
	 */
	public void playGesture(float x, float y, HintGesture gesture)
	{
		active = true;
		removeAction(groupLoop);
		setVisible(true);
		getColor().a = 1;
		setPosition(x, y);
		target.clearActions();
		pointer.clearActions();
		switch (gesture)
		{
		case POINT:
			target.setOrigin(endOffset.x, endOffset.y);
			target.setPosition(startOffset.x, startOffset.y);
			target.setRotation(0);
			target.setColor(1, 1, 1, 1);
			// Centres the pointer on the group's origin, which is the tap point.
			pointer.setPosition(-pointer.getOriginX(), -pointer.getOriginY());
			pointer.setVisible(true);
			pointer.getColor().a = 0;
			pointer.setScale(0);
			// The hand starts offset by (5, -15) from its rest spot. Each 1.4 s cycle eases back
			// to rest, fires the pointer pulse there, then eases away again.
			target.moveBy(5, -15);
			target.getColor().a = 0;
			target.addAction(sequence(Actions.fadeIn(0.5f), forever(sequence(Actions.moveBy(-5, 15, 0.7f, Easing.fade), run(new Runnable()
			{
				@Override
				public void run()
				{
					// The pointer jumps to alpha 1 and grows from 0 to full size over 0.2 s. The
					// parallel lasts 0.3 s because of its delay; then the pointer fades out over
					// 0.2 s and snaps back to scale 0 for the next tap.
					getPointer(TutorialHint.this).addAction(sequence(parallel(alpha(1f), scaleTo(1, 1, 0.2f, Easing.smooth), delay(0.3f)), alpha(0, 0.2f), scaleTo(0, 0)));
				}
			}), Actions.moveBy(5, -15, 0.7f, Easing.smooth)))));
			break;
		case POINT_INVENTORY:
			target.setOrigin(endOffset.x, endOffset.y);
			target.setPosition(startOffset.x, startOffset.y);
			target.setColor(1, 1, 1, 1);
			pointer.setPosition(-pointer.getOriginX(), -pointer.getOriginY());
			pointer.setVisible(true);
			pointer.getColor().a = 0;
			pointer.setScale(0);
			// Same tap loop as POINT, but the hand is turned 140 degrees and moves along (5, 15)
			// instead, so it reaches from the other side.
			target.setRotation(140);
			target.moveBy(5, 15);
			target.getColor().a = 0;
			target.addAction(sequence(Actions.fadeIn(0.5f), forever(sequence(Actions.moveBy(-5, -15, 0.7f, Easing.fade), run(new Runnable()
			{
				@Override
				public void run()
				{
					getPointer(TutorialHint.this).addAction(sequence(parallel(alpha(1f), scaleTo(1, 1, 0.2f, Easing.smooth), delay(0.3f)), alpha(0, 0.2f), scaleTo(0, 0)));
				}
			}), Actions.moveBy(5, 15, 0.7f, Easing.smooth)))));
			break;
		case SHAKE:
			// The pivot lies below the image, at minus 20% of its height, and is placed on the
			// group's origin. The image then rocks between -20 and 20 degrees, 0.25 s each way.
			target.setOrigin(target.getWidth() * 0.5f, target.getHeight() * -0.2f);
			target.setPosition(-target.getOriginX(), -target.getOriginY());
			target.setRotation(0);
			target.getColor().a = 0;
			target.addAction(sequence(Actions.fadeIn(0.5f), forever(sequence(rotateTo(-20, 0.25f, Easing.swing), rotateTo(20, 0.25f, Easing.swing)))));
			break;
		case SLIDE:
			target.setOrigin(0, 0);
			// Rotates the whole group 30 degrees. Each 1.8 s loop fades in, glides 60 units down
			// from (x, y), fades out, jumps back and waits 0.2 s.
			setRotation(30);
			setColor(1, 1, 1, 0);
			addAction(groupLoop = forever(sequence(Actions.fadeIn(0.3f, Easing.smooth), moveTo(x, y - 60, 1f, Easing.smooth), Actions.fadeOut(0.3f, Easing.fade), moveTo(x, y), delay(0.2f))));
			break;
		case SCALE:
			target.setOrigin(target.getWidth() / 2, target.getHeight() / 2);
			setRotation(0);
			setColor(1, 1, 1, 1);
			// The group pulses to 70% size and back, 0.3 s each way, then pauses 0.3 s.
			addAction(groupLoop = forever(sequence(scaleTo(0.7f, 0.7f, 0.3f), scaleTo(1, 1, 0.3f), delay(0.3f))));
			break;
		case ACCELEROMETER:
			target.setOrigin(target.getWidth() * 0.5f, target.getHeight() * 0.3f);
			target.setPosition(-target.getOriginX(), -target.getOriginY());
			target.getColor().a = 0;
			// Each pass resets rotation and scale, fades in and squashes to 80% height. It then
			// tilts to -60, then 60, then back to 0, restores the scale and fades out, taking 5.1
			// s including the closing pause.
			target.addAction(forever(sequence(rotateTo(0), scaleTo(1, 1), Actions.fadeIn(0.5f, Easing.fade), scaleTo(1, 0.8f, 0.6f, Easing.swing), rotateTo(-60, 0.6f, Easing.swing), 
				rotateTo(60, 1f, Easing.swing), rotateTo(0, 0.6f, Easing.swing), scaleTo(1, 1, 0.6f, Easing.swing), Actions.fadeOut(1f, Easing.fadeSlow), delay(0.2f))));
			break;
		case ERASING:
			target.setOrigin(target.getWidth() / 2, 0);
			target.setColor(1, 1, 1, 1);
			// Pivot at the bottom centre. Starting 50 left and tilted 20 degrees, the image sweeps
			// right while turning to -20, then back, 0.7 s each way.
			target.setPosition(-50, 0);
			target.setRotation(20);
			target.getColor().a = 0;
			target.addAction(sequence(Actions.fadeIn(0.5f), forever(sequence(parallel(Actions.moveBy(50, 0, 0.7f, Easing.swing), rotateTo(-20, 0.7f, Easing.swing)),
				parallel(Actions.moveBy(-50, 0, 0.7f, Easing.swing), rotateTo(20, 0.7f, Easing.swing))))));
			break;
		case TILT_LEFT:
			// Pivot at the bottom edge, set on the group's origin. Each loop turns the image 75
			// degrees over 1 s and fades it out over 1 s.
			target.setOrigin(Align.bottom);
			target.setPosition(-target.getOriginX(), -target.getOriginY());
			target.getColor().a = 0;
			target.addAction(forever(sequence(rotateTo(0), Actions.fadeIn(0.3f, Easing.fade), rotateTo(75, 1, Easing.swing), Actions.fadeOut(1f, Easing.fadeSlow), delay(0.2f))));
			break;
		case TILT_OVER:
			// Same loop as TILT_LEFT, but turning a full 180 degrees.
			target.setOrigin(Align.bottom);
			target.setPosition(-target.getOriginX(), -target.getOriginY());
			target.getColor().a = 0;
			target.addAction(forever(sequence(rotateTo(0), Actions.fadeIn(0.3f, Easing.fade), rotateTo(180, 1, Easing.swing), Actions.fadeOut(1f, Easing.fadeSlow), delay(0.2f))));
			break;
		}
	}

	static Image getPointer(TutorialHint h)
	{		return h.pointer;	}
}
