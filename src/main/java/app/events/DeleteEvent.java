/*
 * Field-less event indexed for a CommentCellView handler in SubscriberIndex.
 */
package app.events;

public class DeleteEvent {
}
