/*
 * Provides the MetricsClient through the ClientFactory's authed and fingerprinted wire-client
 * builder for the fixed API host, and rejects a null result with NullPointerException.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.networking.ClientFactory;

import java.util.Objects;

public final class MetricsClientFactory implements dagger.internal.Factory {

  private final javax.inject.Provider<ClientFactory> clientFactoryProvider;

  private MetricsClientFactory(javax.inject.Provider<ClientFactory> clientFactoryProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
  }

  public static dagger.internal.Factory<MetricsClient> create(javax.inject.Provider<ClientFactory> clientFactoryProvider) {
    return new MetricsClientFactory(clientFactoryProvider);
  }

  @Override
  public Object get() {
    // Unlike the config and skate clients in this package, this client comes from the authed
    // builder.
    MetricsClient client = clientFactoryProvider.get().generateAuthedAndFingerprintedWireClient(
        "https://api.snapkit.com", MetricsClient.class);
    Objects.requireNonNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
