/*
 * Event wrapping one TComment; CommentCellView and HostActivity have indexed handlers for it.
 */
package app.events;

import cc.bridenex.pregnancycalc.db.tables.TComment;

public class CommentEvent {
    public TComment comment;

    public CommentEvent(TComment tComment) {
        this.comment = tComment;
    }
}
