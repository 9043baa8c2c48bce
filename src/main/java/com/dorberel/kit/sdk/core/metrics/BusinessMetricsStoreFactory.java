/*
 * Builds a BusinessMetricsStore over the provided SharedPreferences and calls initialize before
 * handing it out, so get never returns an uninitialized store.
 */
package com.dorberel.kit.sdk.core.metrics;

import android.content.SharedPreferences;

import com.dorberel.kit.sdk.core.metrics.business.BusinessMetricsStore;

public final class BusinessMetricsStoreFactory implements dagger.internal.Factory {
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  private BusinessMetricsStoreFactory(javax.inject.Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static dagger.internal.Factory<BusinessMetricsStore> create(
      javax.inject.Provider<SharedPreferences> preferencesProvider) {
    return new BusinessMetricsStoreFactory(preferencesProvider);
  }

  @Override
  public Object get() {
    BusinessMetricsStore businessMetricsStore = new BusinessMetricsStore(preferencesProvider.get());
    // Each get call creates and initializes a new store instance.
    businessMetricsStore.initialize();
    return businessMetricsStore;
  }
}
