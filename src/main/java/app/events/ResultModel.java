/*
 * Declares an event type that adds nothing to AppEventBus.BaseEvent.
 */
package app.events;

import app.config.AppEventBus;

public class ResultModel extends AppEventBus.BaseEvent {
}
