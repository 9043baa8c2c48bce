// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the common part of its metric publishers: an upload call per batch, and unsent metrics kept in
// SharedPreferences as JSON (Gson, which RetryableMetric's annotations are written for).
package com.dorberel.kit.sdk.core.metrics;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class StoredMetricPublisher<T> implements MetricPublisher<T> {
    private final SharedPreferences preferences;
    private final String key;
    private final Type storedType;
    private final Gson gson = new Gson();

    protected StoredMetricPublisher(SharedPreferences preferences, String key, Class<T> eventClass) {
        this.preferences = preferences;
        this.key = key;
        this.storedType = TypeToken.getParameterized(List.class,
                TypeToken.getParameterized(RetryableMetric.class, eventClass).getType()).getType();
    }

    /** The upload request for one batch. */
    protected abstract Call<Void> upload(List<T> metrics);

    @Override
    public void publishMetrics(List<T> metrics, final PublishCallback callback) {
        // Runs on the queue's worker thread already, so the call is made synchronously.
        try {
            Response<Void> response = upload(metrics).execute();
            if (response.isSuccessful()) {
                callback.onSuccess();
            } else {
                callback.onServerError(new Error(response.code() + " " + response.message()));
            }
        } catch (java.io.IOException e) {
            callback.onNetworkError();
        }
    }

    @Override
    public void persistMetrics(List<RetryableMetric<T>> metrics) {
        preferences.edit().putString(key, gson.toJson(metrics, storedType)).apply();
    }

    @Override
    public List<RetryableMetric<T>> getPersistedEvents() {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<RetryableMetric<T>> stored = gson.fromJson(json, storedType);
            return stored != null ? stored : new ArrayList<RetryableMetric<T>>();
        } catch (RuntimeException e) {
            // A damaged entry is dropped rather than retried for ever.
            preferences.edit().remove(key).apply();
            return new ArrayList<>();
        }
    }
}
