/*
 * Marker subtype of Provider that adds no members of its own.
 */
package inject;

import di.Provider;

public interface ProviderBinding<T> extends Provider<T> {

}
