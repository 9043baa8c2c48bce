// Stand-in for the Snap Kit core SDK (not served; the repo holds its metrics queues under com.dorberel):
// the body of a business metrics upload.
package com.dorberel.kit.sdk.core.metrics.model;

import java.util.List;

public final class ServerEventBatch {
    public final List<ServerEvent> server_events;

    public ServerEventBatch(List<ServerEvent> server_events) {
        this.server_events = server_events;
    }
}
