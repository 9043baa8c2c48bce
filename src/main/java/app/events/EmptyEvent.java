/*
 * Field-less event indexed for a TopicListConfig handler in SubscriberIndex.
 */
package app.events;

public class EmptyEvent {
}
