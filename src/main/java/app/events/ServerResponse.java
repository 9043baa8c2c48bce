/*
 * Declares an event type with no fields beyond AppEventBus.BaseEvent.
 */
package app.events;

import app.config.AppEventBus;

public class ServerResponse extends AppEventBus.BaseEvent {
}
