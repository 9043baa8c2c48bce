/*
 * Provides a ConfigClient from the ClientFactory's fingerprinted-client builder for the fixed API
 * host.
 */
package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.config.ConfigClient;
import com.dorberel.kit.sdk.core.networking.ClientFactory;

import java.util.Objects;

public final class ConfigClientFactory implements dagger.internal.Factory {

  private final javax.inject.Provider<ClientFactory> clientFactoryProvider;

  private ConfigClientFactory(javax.inject.Provider<ClientFactory> clientFactoryProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
  }

  public static dagger.internal.Factory<ConfigClient> create(javax.inject.Provider<ClientFactory> clientFactoryProvider) {
    return new ConfigClientFactory(clientFactoryProvider);
  }

  @Override
  public Object get() {
    ConfigClient client = clientFactoryProvider.get().generateFingerprintedClient(
            "https://api.snapkit.com", ConfigClient.class);
    // Throws NullPointerException with an injection-style message if the builder returns null,
    // instead of passing null to dependents.
    Objects.requireNonNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
