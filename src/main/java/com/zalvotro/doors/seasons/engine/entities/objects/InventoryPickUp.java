package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.Inventory;

/**
 * Inventory Picking Up Manager.
 * 
 */
public class InventoryPickUp extends ClickListener {

	private Actor entity;
	private Inventory inventory;
	private boolean hideItem;
	private boolean disableTouchable;
	private boolean removeListener;
	
	/**
	 * Default pick up constructor. Addition the selected entity to the
	 * inventory.
	 * 
	 * @param entity
	 */
	public InventoryPickUp(Actor entity) {
		// Defaults: this form hides the actor but keeps it touchable. The two-argument form
		// disables touch. Neither removes the listener.
		this(entity, true, false);
	}
	
	/**
	 * Addition selected item to the inventory.
	 * 
	 * @param entity
	 * @param hideItem		Should the traget item be hidden after pick up.
	 */
	public InventoryPickUp(Actor entity, boolean hideItem) {
		this(entity, hideItem, true);
	}
	
	/**
	 * Main constructor.
	 * 
	 * @param entity
	 * @param hideItem					Should the traget item be hidden after pick up.
	 * @param disableTouchable			Set touchable enabled=false after pick up.
	 */
	public InventoryPickUp(Actor entity, boolean hideItem, boolean disableTouchable) {
		this(entity, hideItem, disableTouchable, false);
	}
	
	/**
	 * Main constructor.
	 * 
	 * @param entity
	 * @param hideItem					Should the traget item be hidden after pick up.
	 * @param disableTouchable			Set touchable enabled=false after pick up.
	 * @param removeListener			Should the listener be removed after picking up.
	 */
	public InventoryPickUp(Actor entity, boolean hideItem, boolean disableTouchable, boolean removeListener) {
	
		this.entity = entity;
		this.hideItem = hideItem;
		this.disableTouchable = disableTouchable;
		this.removeListener = removeListener;
		// The inventory is resolved at construction, so the game screen's toolbar must already
		// exist.
		this.inventory = Game.instance().getScreen().getInterface().getToolbar().getInventory();
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// When push returns false, the actor is left unchanged and onPickUp is not called.
		if (inventory.push(entity)) {
			if (hideItem) {
				// These changes apply to the actor the listener is attached to, which need not be
				// the entity that was pushed.
				event.getListenerActor().setVisible(false);
			}
			if (disableTouchable) {
				event.getListenerActor().setTouchable(Touchable.disabled);
			}
			
			if (removeListener) {
				event.getListenerActor().removeListener(this);
			}
			
			onPickUp();
		}
	};
	
	/**
	 * Executed after the entity was added to the inventory.
	 * 
	 */
	protected void onPickUp() {
		
	}
}
