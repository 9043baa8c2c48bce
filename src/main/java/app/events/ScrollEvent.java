/*
 * Field-less event indexed for a HostActivity handler in SubscriberIndex.
 */
package app.events;

public class ScrollEvent {
}
