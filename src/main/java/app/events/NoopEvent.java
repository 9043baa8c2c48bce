/*
 * AppEventBus.BaseEvent subclass with no fields, handled by UsersTabActivity and
 * FragmentHolderBase.
 */
package app.events;

import app.config.AppEventBus;

public class NoopEvent extends AppEventBus.BaseEvent {
}
