package com.dorberel.kit.sdk.core.metrics;

import com.dorberel.kit.sdk.core.metrics.skate.SkateClient;
import com.dorberel.kit.sdk.core.networking.ClientFactory;

import java.util.Objects;

public final class SkateClientFactory implements k0.c_2 {

  private final t0.a_2<ClientFactory> clientFactoryProvider;

  private SkateClientFactory(t0.a_2<ClientFactory> clientFactoryProvider) {
    this.clientFactoryProvider = clientFactoryProvider;
  }

  public static k0.c_2<SkateClient> create(
      t0.a_2<ClientFactory> clientFactoryProvider) {
    return new SkateClientFactory(clientFactoryProvider);
  }

  @Override
  public Object get() {
    // A fingerprinted Wire client without auth, unlike the metrics client, which is also authed.
    SkateClient client = clientFactoryProvider.get().generateFingerprintedWireClient(
        "https://api.snapkit.com", SkateClient.class);
    // Fails fast on a null client instead of returning it.
    Objects.requireNonNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }
}
