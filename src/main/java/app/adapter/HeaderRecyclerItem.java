package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item associated with its own header.
 */
public interface HeaderRecyclerItem<VH extends RecyclerView.ViewHolder, T extends SimpleRecyclerItem>
        extends RecyclerItem<VH> {
    /**
     * Returns the header this item belongs to; HeaderedRecyclerItem stores it.
     */
    T getHeader();
}
