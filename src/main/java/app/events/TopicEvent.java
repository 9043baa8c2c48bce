/*
 * Event wrapping one TTopic, indexed for a HostActivity handler.
 */
package app.events;

import cc.bridenex.pregnancycalc.db.tables.TTopic;

public class TopicEvent {
    public TTopic topic;

    public TopicEvent(TTopic tTopic) {
        this.topic = tTopic;
    }
}
