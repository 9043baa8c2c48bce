/*
 * Event pairing a TComment with an int position; HostActivity indexes a handler for it.
 */
package app.events;

import cc.bridenex.pregnancycalc.db.tables.TComment;

public class CommentEntry {
    public TComment comment;
    public int position;

    public CommentEntry(TComment comment) {
        this.comment = comment;
        this.position = this.position;
    }
}
