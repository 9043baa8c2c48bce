package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.networking.ClientFactory;

import java.util.Objects;

public final class MetricsClientFactory implements k0.c_2 {

  private final t0.a_2<ClientFactory> clientFactoryProvider;

  private MetricsClientFactory(t0.a_2<ClientFactory> clientFactoryProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
  }

  public static k0.c_2<MetricsClient> create(t0.a_2<ClientFactory> clientFactoryProvider) {
    return new MetricsClientFactory(clientFactoryProvider);
  }

  @Override
  public Object get() {
    // Unlike the config and Skate clients, this one is both authed and fingerprinted.
    MetricsClient client = clientFactoryProvider.get().generateAuthedAndFingerprintedWireClient(
        "https://api.snapkit.com", MetricsClient.class);
    Objects.requireNonNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
