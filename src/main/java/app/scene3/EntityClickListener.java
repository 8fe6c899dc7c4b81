package app.scene3;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.ServiceLocator;
import app.ui2.Inventory;

/**
 * Contract for scene3 item interactions.
 */
public abstract class EntityClickListener extends ClickListener {
	
	private Entity entity;
	private boolean resetGateOnHit;
	private Inventory gate;
	
	/**
	 * Requires another Entity to be selected in the inventory.
	 *
	 * @param ent The Entity required before interacting.
	 */
	protected EntityClickListener(Entity ent) {
		// By default a hit clears the inventory selection. The inventory is looked up once, at
		// construction.
		this(ent, true, ServiceLocator.getEventTracker().getSession().getPlayer().getInventory());
	}

	private EntityClickListener(Entity ent, boolean reset, Inventory inventory) {
		entity = ent;
		resetGateOnHit = reset;
		gate = inventory;
	}
	
	/**
	 * Override to do stuff if Inventory requirement is met
	 */
	protected abstract void onHit();

	/**
	 * Override to do stuff if Inventory requirement is not met
	 */
	protected void onMiss() {
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		// The highlighted item is cleared before onHit runs, so onHit sees an empty selection.
		if (gate.isHighlightedItem(entity)) {
			if (resetGateOnHit)
				gate.resetHighlighted();
			onHit();
		}
		else
			onMiss();
	}

	
	/**
	 * Requires another Entity to be selected in the inventory.
	 *
	 * @param ent        The Entity required before interacting.
	 * @param resetOnHit Reset the inventory selection on a hit
	 */
	protected EntityClickListener(Entity ent, boolean resetOnHit) {
		this(ent, resetOnHit, ServiceLocator.getEventTracker().getSession().getPlayer().getInventory());
	}
}
