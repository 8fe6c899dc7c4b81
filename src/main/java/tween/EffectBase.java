/*
 * Gives effects the current profile's inventory, looked up again through the service locator on
 * each call.
 */
package tween;

import app.ServiceLocator;
import app.ui2.Inventory;

public abstract class EffectBase<T>
{
    protected Inventory getSettings()
    {
        return ServiceLocator.getEventTracker().getSession().getProfile().getInventory();
    }
}
