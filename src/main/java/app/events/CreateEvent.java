package app.events;

import bus.AppEvents;

/**
 * Only RemindersFragment subscribes. It adds no fields to AppEvents.BaseEvent.
 */
public class CreateEvent extends AppEvents.BaseEvent {
}
