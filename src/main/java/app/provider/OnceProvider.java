/*
 * Holds a provider that may be set only once and delegates every get call to it.
 */
package app.provider;

import javax.inject.Provider;

public final class OnceProvider<T> implements ScopedProvider<T> {
    private Provider<T> provider;

    public void setProvider(Provider<T> p) {
        // A second call throws even if it passes the same provider.
        if (provider != null) throw new IllegalStateException();
        provider = p;
    }

    @Override
    public T get() {
        if (provider != null) {
            return provider.get();
        } else {
            // Calling get before setProvider throws instead of returning null.
            throw new IllegalStateException();
        }
    }
}
