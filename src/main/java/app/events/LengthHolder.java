/*
 * Event wrapping an int length, indexed for a HostActivity handler.
 */
package app.events;

public class LengthHolder {
    public int length;

    public LengthHolder(int length) {
        this.length = length;
    }
}
