/*
 * Event wrapping an int index, indexed for a TopicConstants handler.
 */
package app.events;

public class IndexHolder {
    public int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
