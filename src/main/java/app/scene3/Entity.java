package app.scene3;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.LinkedList;

import app.ServiceLocator;
import audio.LevelPathBuilder;
import audio.SoundManager;

/**
 * Clickable image that can hold triggers and a completed flag.
 */
public class Entity extends FadeImage {
	public boolean interactive = true;
	private LinkedList<Trigger> triggers;
	private boolean completed;
	
	public Entity(String bitmap, ClickListener clickListener) {
		super(bitmap);
		triggers = new LinkedList<Trigger>();
		// The default name applies only if FadeImage left the name unset.
		if(this.getName() == null) this.setName("Entity");
		// With no listener given, a click on a completed entity only plays a sound; otherwise the
		// entity is added to the player's inventory.
		if (clickListener == null)
			this.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if(checkCompleted(Entity.this)) SoundManager.getInstance().playClickSound();
					else
						ServiceLocator.getEventTracker().getSession().getPlayer().getInventory().addItem(Entity.this);
				}
			});
		else
			this.addListener(clickListener);
	}
	
	public Entity(String bitmap, float x, float y, Group parent) {
		this(bitmap, null);
		setPosition(x, y);
		parent.addActor(this);
	}
	
	public Entity(int level, String filename, float x, float y, Group parent) {
		this(level, filename);
		setPosition(x, y);
		parent.addActor(this);
	}
	
	public Entity(int level, String filename, Group parent) {
		this(level, filename);
		parent.addActor(this);
	}
	
	public Entity(int level, String filename, ClickListener clickListener) {
		this(LevelPathBuilder.getInstance().buildLevelPathWithSuffix(level, filename), clickListener);
		// The filename replaces any name set by the bitmap constructor.
		setName(filename);
	}
	
	public Entity(int level, String filename) {
		this(level, filename, (ClickListener) null);
	}
	
	/**
	 * Returns complete state of entity
	 */
	static boolean checkCompleted(Entity entity) {
		return entity.completed;
	}
	
	/**
	 * @param event Event to subscribe for
	 */
	public void addTrigger(Trigger event) {
		triggers.add(event);
	}
	
	/**
	 * Inserts a listener to a specific position in a queue.
	 * If the listener is already added, it is not inserted
	 *
	 * @param index    Position in which listener should be inserted
	 * @param listener Listener to insert
	 * @return true if listener has been inserted.
	 */
	public boolean insertListener(int index, EventListener listener) {
		//check the listener isn't already added
		if (!this.getListeners().contains(listener, true)) {
			// contains compares by identity. An index greater than the listener count makes
			// libGDX's Array.insert throw.
			getListeners().insert(index, listener);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true if entity is in complete state
	 */
	//---- state

	public boolean getCompleted() {
		return completed;
	}
	
	/**
	 * Fires all events. Useful for chains of scene3 events.
	 */
	//--- trigger functions
	
	public void fireTriggers() {
		if (triggers.isEmpty()) return;
		// Triggers fire in the order they were added; one added twice fires twice.
		for (Trigger ev : triggers) ev.fire();
	}
	
	/**
	 * Enter "completed" state. Wont' respond to click actions.
	 */
	public void markCompleted() {
		// Only the default listener checks this flag; a ClickListener passed to the constructor
		// still runs.
		completed = true;
	}
	
	/**
	 * Leaves the "completed" state.
	 */
	public void markPending() {
		completed = false;
	}
	
	/**
	 * Show a FadeImage with a fade action. Ideal for gifts/items
	 */
	@Override
	public void show() {
		// Alpha is reset to 0 before showing, so the fade always starts from transparent.
		this.setColor(1, 1, 1, 0);
		this.setVisible(true);
		this.addAction(Actions.alpha(1, .1f));
	}
}
