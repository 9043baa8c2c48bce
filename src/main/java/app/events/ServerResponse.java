package app.events;

import app.config.EventBus;

public class ServerResponse extends EventBus.BaseEvent {
}
