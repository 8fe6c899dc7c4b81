/*
 * Classifies store products as consumable, entitlement or subscription.
 */
package app.store;

public enum ProductType {
    CONSUMABLE,
    ENTITLEMENT,
    SUBSCRIPTION

}
