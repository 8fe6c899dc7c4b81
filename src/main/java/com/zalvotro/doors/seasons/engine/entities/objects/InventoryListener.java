package com.zalvotro.doors.seasons.engine.entities.objects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalvotro.doors.seasons.engine.Game;
import com.zalvotro.doors.seasons.engine.entities.Inventory;

/**
 * Simple inventory action manager.<br/><br/>
 * 
 * Only listens until desired item will be touched and the inventory will
 * correspond to desired actor.
 * 
 */
public abstract class InventoryListener extends ClickListener {
	
	/**
	 * The fired action depends only on which inventory item is active. Clicks with any other item
	 * active, or none, are ignored.
	 */
	private Inventory inventory;
	
	private Actor requiredEntity;
	private boolean isRemove;
	
	/**
	 * Listener which listens until given actor will be touched and after that
	 * listener will automatically remove selected inventory item.
	 * 
	 * @param requiredEntity
	 */
	protected InventoryListener(Actor requiredEntity) {
		// The inventory is looked up when the listener is built, so the game screen's toolbar must
		// already exist at that point.
		this(requiredEntity, true, Game.instance().getScreen().getInterface().getToolbar().getInventory());
	}

	/**
	 * Listener which listens until given actor will be touched.
	 * 
	 * @param requiredEntity
	 * @param isRemove
	 */
	protected InventoryListener(Actor requiredEntity, boolean isRemove) {
		this(requiredEntity, isRemove, Game.instance().getScreen().getInterface().getToolbar().getInventory());
	}
	
	/**
	 * Main constructor.
	 * 
	 * @param requiredEntity
	 * @param isRemove
	 * @param inventory
	 */
	private InventoryListener(Actor requiredEntity, boolean isRemove, Inventory inventory) {
		this.requiredEntity = requiredEntity;
		this.isRemove = isRemove;
		this.inventory = inventory;
	}
	
	/**
	 * Executed when the required entity is the active inventory item.
	 * 
	 */
	protected abstract void onAction();

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// if selected inventory item corresponds to desired inventory actor
		if (inventory.isActiveEntityEquals(requiredEntity)) {
			// remove inventory item if needed
			if (isRemove) {
				// The item is removed before onAction runs, so onAction already sees the inventory
				// without it.
				inventory.removeActiveEntity();
			}
			
			// fire the main action
			onAction();
		}
	}
}
