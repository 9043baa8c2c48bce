/*
 * Event wrapping an int count, indexed for a HostActivity handler.
 */
package app.events;

public class CountHolder {
    public int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
