/*
 * Provider subtype that declares no extra methods, implemented by OnceProvider.
 */
package app.provider;

import javax.inject.Provider;

public interface ScopedProvider<T> extends Provider<T> {}
