package app.events;

import app.config.AppEventBus;

/**
 * Only RemindersFragment subscribes. It adds no fields to AppEventBus.BaseEvent.
 */
public class CreateEvent extends AppEventBus.BaseEvent {
}
