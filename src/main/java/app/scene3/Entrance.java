/*
 * Pairs a left and a right door with a gift overlay in one group. open() plays a sound, toggles
 * both doors after 0.4 seconds and shows the overlay one second later; the busy flag lets this run
 * once per instance. Clicks trigger open only after enableClick, and layout places the right door
 * relative to the left.
 */
package app.scene3;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import audio.SoundManager;

public class Entrance extends Group {
	
	private Door leftDoor, rightDoor;
	private boolean busy;
	private GiftPickup overlay;
	private InputListener clickListener;
	
	public Entrance(int levelId) {
		this(levelId, false);
	}
	
	public Entrance(int levelId, boolean usePng) {
		leftDoor = new Door(levelId, Door.Side.LEFT, usePng);
		rightDoor = new Door(levelId, Door.Side.RIGHT, usePng);
		overlay = new GiftPickup(levelId);
		setup();
	}
	
	public Entrance(int levelId, String prefix) {
		this(levelId, prefix, false);
	}
	
	public Entrance(int levelId, String prefix, boolean usePng) {
		String el = ".jpg";
		if(usePng) el = ".png";
		leftDoor = new Door(prefix + "door1" + el);
		rightDoor = new Door(prefix + "door2" + el);
		
		rightDoor.setFlipped(true);
		overlay = new GiftPickup(levelId);
		setup();
	}
	
	private void revealDoors() {
		// The doors start closed, so toggling here opens them; the overlay appears after they have
		// had time to move.
		closeDoors();
		overlay.addAction(Actions.delay(1, Actions.show()));
	}
	
	private void setup() {
		setName("Entry");
		
		// Silencing both doors leaves open() as the only sound the entrance makes when it opens.
		leftDoor.setOpenSound(null);
		rightDoor.setOpenSound(null);
		
		addActor(leftDoor);
		addActor(rightDoor);
		addActor(overlay);
		
		busy = false;
		
		clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				open();
			}
		};
	}
	
	private void openFromTimer() {
		open();
	}
	
	public void open() {
		if (!busy) {
			SoundManager.getInstance().playSoundFile("sfx/main/magical_thing.mp3");
			
			addAction(Actions.delay(.4f, Actions.run(() -> revealDoors())));
			busy = true;
		}
	}
	
	public void openAfter(float delay) {
		addAction(Actions.delay(delay, Actions.run(() -> openFromTimer())));
	}
	
	public void closeDoors() {
		leftDoor.toggle();
		rightDoor.toggle();
	}
	
	public void raiseDoor(boolean right) {
		// Index 0 draws the chosen door first, beneath its sibling door and the overlay.
		if (right) rightDoor.setZIndex(0);
		else leftDoor.setZIndex(0);
	}
	
	public void layout(float xLeft, float yLeft, float xRight, float yRight) {
		setPosition(xLeft, yLeft);
		// Example: xLeft 100 and xRight 400 put the right door at local x 300; with a door width
		// of 200 the group becomes 500 wide, and the overlay is sized to cover it.
		rightDoor.setPosition(xRight - xLeft, yRight - yLeft);
		setSize(rightDoor.getX() + rightDoor.getWidth(), Math.max(leftDoor.getHeight(), rightDoor.getHeight()));
		overlay.setSize(getWidth(), getHeight());
	}
	
	public void setStyle(Door.DoorStyle style) {
		leftDoor.setStyle(style);
		rightDoor.setStyle(style);
	}
	
	public void enableClick() {
		addListener(clickListener);
	}
	
	public void tryCloseDoors() {
		leftDoor.tryClose();
		rightDoor.tryClose();
	}
	
	public GiftPickup getOverlay() {
		return overlay;
	}
}
