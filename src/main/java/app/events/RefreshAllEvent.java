/*
 * Field-less event indexed for a TopicConstants handler in SubscriberIndex.
 */
package app.events;

public class RefreshAllEvent {
}
