package inject;

import di.Provider;

/**
 * Memoizes the first instance the delegate returns; after that, get() returns it without taking
 * the lock.
 */
public final class ScopedProvider<T> implements Provider<T> {

    // The value used to signify that an instance has not yet been created.
    private static final Object UNINITIALIZED = new Object();

    // the delegate provider; after initialization, set to null to signal GC.
    private volatile Provider<T> delegate;

    // The memoized instance, or UNINITIALIZED.
    private volatile Object instance = UNINITIALIZED;

    private ScopedProvider(Provider<T> d) {
        delegate = d;
    }

    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Checks.checkNotNull(delegate);
        // Wrapping an existing ScopedProvider again is skipped, so calling of() twice still yields
        // one cache.
        if (delegate instanceof ScopedProvider) return delegate;
        return new ScopedProvider<T>(delegate);
    }

    /**
     * If a reentrant call already stored an instance, the outer result must be that same object,
     * otherwise this throws.
     */
    private static Object resolveReentrant(Object prev, Object now) {
        if (prev != UNINITIALIZED && prev != now) {
            // A recursive call produced a different instance than the outer call.
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                    + "different results: " + prev + " & " + now + ". This is likely "
                    + "due to a circular dependency.");
        }
        return now;
    }

    @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
    @Override
    public T get() {
        // double-checked locking
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // Can reenter get() on this thread, because synchronized is reentrant, and
                    // store instance before returning here.
                    result = delegate.get();

                    // resolveReentrant handles reentrant calls for scoped providers.
                    instance = resolveReentrant(instance, result);

                    // Null out the reference to the provider. We are never going to need it again,
                    // so we can make it eligible for GC.
                    delegate = null;
                }
            }
        }
        // Only reached with a value from the delegate, never the UNINITIALIZED marker.
        return (T) result;
    }
}
