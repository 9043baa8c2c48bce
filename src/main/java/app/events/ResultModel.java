package app.events;

import app.config.EventBus;

public class ResultModel extends EventBus.BaseEvent {
}
