/*
 * Shows a door texture inside a group and animates it opening or closing over one second,
 * shrinking it horizontally or, for VERTICAL, vertically. A flipped door also shifts so its right
 * edge stays put, after which an optional callback runs and the open sound plays. setPosition must
 * be called before a flipped door animates, since the shift is measured from the first recorded
 * position.
 */
package app.scene3;

import b1.Easing;
import b1.Point;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import audio.InputHelper;
import audio.LevelPathBuilder;
import audio.ResourceManager;
import audio.SoundManager;

public class Door extends Group {
	
	private boolean open = false;
	private Image image;
	private Point position;
	private DoorStyle style;
	private boolean locked = false;
	private boolean flipped = false;
	private boolean autoClose = false; // close doors when clicked, if true
	private String openSound = "doorOpen.mp3";
	private Runnable onFinished;
	
	public Door(int levelId, Side side, boolean usePng) {
		String suffix = "";
		if(side == Side.LEFT) suffix = "1";
		if(side == Side.RIGHT) {
			flipped = true;
			suffix = "2";
		}
		
		// LEFT gives "door1"; RIGHT gives "door2" and marks the door flipped, so a right door's
		// animation keeps its right edge fixed.
		String name = "door" + suffix + (usePng ? ".png" : ".jpg");
		String bitmap = LevelPathBuilder.getInstance().buildLevelPathWithSuffix(levelId, name);
		image = new Image(ResourceManager.getInstance().getTexture(bitmap));
		setName(name);
		initView();
		
		style = DoorStyle.DEFAULT;
	}
	
	public Door(String bitmap) {
		image = new Image(ResourceManager.getInstance().getTexture(bitmap));
		// Takes the five characters before a four-character extension, so "lvl/door1.jpg" yields
		// "door1"; a path shorter than nine characters throws.
		setName(bitmap.substring(bitmap.length() - 9, bitmap.length() - 4));
		initView();
	}
	
	private void playSound() {
		if (openSound != null) {
			SoundManager.getInstance().playSoundFile("sfx/" + openSound);
		}
	}
	
	private void animateDoor(boolean open) {
		// Clearing pending actions lets a new open or close replace one still running instead of
		// queuing behind it.
		if (getActions().size > 0) clearActions();
		this.open = open;
		
		ParallelAction action;
		if (style == DoorStyle.VERTICAL) {
			action = Actions.parallel(Actions.scaleTo(1, open ? .05f : 1, 1, Easing.SMOOTH));
		}
		else {
			float desiredXScale = open ? .2f : 1f;
			action = Actions.parallel(Actions.scaleTo(desiredXScale, 1, 1, Easing.SMOOTH));
			if (flipped) {
				// Example: a width of 200 scaled to 0.2 is 40 wide, so moving 160 right keeps the
				// right edge at position.x + 200.
				float xTranslate = open ? .8f * getWidth() : 0;
				action.addAction(Actions.moveTo(position.x + xTranslate, getY(), 1, Easing.SMOOTH));
			}
		}
		
		SequenceAction sequenceAction = Actions.sequence(action);
		if (onFinished != null) {
			sequenceAction.addAction(Actions.run(onFinished));
		}
		addAction(sequenceAction);
		
		playSound();
	}
	
	public void setStyle(DoorStyle value) {
		style = value;
	}
	
	public void tryClose() {
		if (open && !locked) animateDoor(false);
	}
	
	public void initView() {
		image.setTouchable(Touchable.disabled);
		
		setSize(image.getWidth(), image.getHeight());
		
		addActor(image);
		image.setName("Door(image)");
		
		InputHelper.getInstance().addFeedbackListener(this);
	}
	
	public void toggle() {
		if (locked) return;
		if (open) {
			if (autoClose) tryClose();
		}
		else animateDoor(true);
	}
	
	@Override
	public void setPosition(float x, float y) {
		// Only the first call is recorded, so later moves don't change the origin that the flip
		// shift is measured from.
		if (position == null) {
			position = new Point(x, y);
		}
		super.setPosition(x, y);
	}
	
	public enum DoorStyle {DEFAULT, VERTICAL}
	
	public enum Side {LEFT, RIGHT}
	
	public void setFlipped(boolean value) {
		flipped = value;
	}
	
	public void setOpenSound(String openSound) {
		this.openSound = openSound;
	}
}
