package adapter;

/**
 * A list cell that shows the item at a position.
 */
public interface ItemBindable {
    void bind(Object item, int position);
}
