package com.dorberel.kit.sdk.core.metrics;

import android.content.SharedPreferences;

import com.dorberel.kit.sdk.core.metrics.business.BusinessMetricsStore;

public final class BusinessMetricsStoreFactory implements k0.c_2 {
  private final t0.a_2<SharedPreferences> preferencesProvider;

  private BusinessMetricsStoreFactory(t0.a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static k0.c_2<BusinessMetricsStore> create(
      t0.a_2<SharedPreferences> preferencesProvider) {
    return new BusinessMetricsStoreFactory(preferencesProvider);
  }

  @Override
  public Object get() {
    // Each get() wraps the provided preferences in a new store.
    BusinessMetricsStore businessMetricsStore = new BusinessMetricsStore(preferencesProvider.get());
    // Initialized before being handed out, so callers receive a ready store.
    businessMetricsStore.initialize();
    return businessMetricsStore;
  }
}
