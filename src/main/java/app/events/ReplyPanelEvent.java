/*
 * Carries no data, so subscribers can react only to its arrival.
 */
package app.events;

public class ReplyPanelEvent {

    @SuppressWarnings("unused")
    public ReplyPanelEvent(int commentId) {
    }
}
