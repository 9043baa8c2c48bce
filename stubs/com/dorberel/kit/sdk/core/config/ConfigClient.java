// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the SDK configuration endpoint (answers the app's kit configuration as JSON).
package com.dorberel.kit.sdk.core.config;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigClient {
    @GET("/v1/config")
    Call<Map<String, Object>> getConfig();
}
