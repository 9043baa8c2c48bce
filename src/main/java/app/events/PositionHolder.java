/*
 * Event wrapping an int position, indexed for a HostActivity handler.
 */
package app.events;

public class PositionHolder {
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }
}
