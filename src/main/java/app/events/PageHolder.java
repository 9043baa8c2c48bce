/*
 * Event wrapping an int position; ProfileActivity, HostActivity and CommentsBaseFragment index
 * handlers.
 */
package app.events;

public class PageHolder {
    public int position;

    public PageHolder(int position) {
        this.position = position;
    }
}
