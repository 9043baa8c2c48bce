// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the store of business-metric state in SharedPreferences; initialize() gives the install its
// session id (kept across launches) before the store is handed out.
package com.dorberel.kit.sdk.core.metrics.business;

import android.content.SharedPreferences;

import java.util.UUID;

public class BusinessMetricsStore {
    static final String SESSION_ID = "business_metrics_session_id";
    private final SharedPreferences preferences;

    public BusinessMetricsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void initialize() {
        if (!preferences.contains(SESSION_ID)) {
            preferences.edit().putString(SESSION_ID, UUID.randomUUID().toString()).apply();
        }
    }
}
