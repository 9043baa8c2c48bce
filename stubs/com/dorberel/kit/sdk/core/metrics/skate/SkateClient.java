// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the Skate analytics endpoint.
package com.dorberel.kit.sdk.core.metrics.skate;

import com.dorberel.kit.sdk.core.metrics.model.SkateEvent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SkateClient {
    @POST("/v1/sdk/metrics/skate")
    Call<Void> postSkateEvents(@Body List<SkateEvent> events);
}
