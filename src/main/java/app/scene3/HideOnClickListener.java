/*
 * Lets a click move an Entity into the player's inventory and, only when the inventory accepts it,
 * hide, disable or detach from the clicked actor. The shorter constructors fill defaults: hide
 * only, then hide plus disable; removal is off unless requested.
 */
package app.scene3;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.ServiceLocator;
import app.ui2.Inventory;

/**
 * Link an Entity to a ClickListener, for convenience.
 * Ex: gift.addListener(new HideOnClickListener(giftImage));
 */
public class HideOnClickListener extends ClickListener implements Trigger {
	
	private Entity entity;
	private boolean hideOnClick, disableOnClick, removeOnClick;
	private Inventory gate;

	public HideOnClickListener(Entity entity) {
		this(entity, true, false);
	}
	
	public HideOnClickListener(Entity entity, boolean hideOnClick) {
		this(entity, hideOnClick, true);
	}
	
	public HideOnClickListener(Entity entity, boolean hideOnClick, boolean disableOnClick) {
		this(entity, hideOnClick, disableOnClick, false);
	}
	
	public HideOnClickListener(Entity entity, boolean hideOnClick, boolean disableOnClick, boolean removeOnClick) {
		this.entity = entity;
		this.hideOnClick = hideOnClick;
		this.disableOnClick = disableOnClick;
		this.removeOnClick = removeOnClick;
		this.gate = ServiceLocator.getEventTracker().getSession().getPlayer().getInventory();

		// Registering as a trigger means the entity's fireTriggers reaches this listener, whose
		// fire does nothing.
		entity.addTrigger(this);
	}

	@Override
	public void fire() {
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (gate.addItem(entity)) {
			// The effects apply to the actor this listener is attached to, which need not be the
			// entity itself.
			if (hideOnClick) event.getListenerActor().setVisible(false);
			if (disableOnClick) event.getListenerActor().setTouchable(Touchable.disabled);
			if (removeOnClick) event.getListenerActor().removeListener(this);
		}
	}
}
