package adapter;

/**
 * A list row view that shows one item: the list calls bind with the item and its position each
 * time the row is (re)used.
 */
public interface ItemBindable {
    void bind(Object item, int position);
}
