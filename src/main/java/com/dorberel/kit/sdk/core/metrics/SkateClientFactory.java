/*
 * Provides a SkateClient from the ClientFactory's fingerprinted wire-client builder for the fixed
 * API host.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.metrics.skate.SkateClient;
import com.dorberel.kit.sdk.core.networking.ClientFactory;

import java.util.Objects;

public final class SkateClientFactory implements dagger.internal.Factory {

  private final javax.inject.Provider<ClientFactory> clientFactoryProvider;

  private SkateClientFactory(javax.inject.Provider<ClientFactory> clientFactoryProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
  }

  public static dagger.internal.Factory<SkateClient> create(
      javax.inject.Provider<ClientFactory> clientFactoryProvider) {
    return new SkateClientFactory(clientFactoryProvider);
  }

  @Override
  public Object get() {
    SkateClient client = clientFactoryProvider.get().generateFingerprintedWireClient(
        "https://api.snapkit.com", SkateClient.class);
    // Throws NullPointerException with the injection-style message instead of returning a null
    // client to dependents.
    Objects.requireNonNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
