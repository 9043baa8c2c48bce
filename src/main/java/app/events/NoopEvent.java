package app.events;

import bus.AppEvents;

/**
 * Carries no data. UsersTabActivity and FragmentHolderBase subscribe to this type.
 */
public class NoopEvent extends AppEvents.BaseEvent {
}
