/*
 * Event wrapping an int value, indexed for a HostActivity handler.
 */
package app.events;

public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
