package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An item that holds child items and can be expanded.
 */
public interface ExpandableRecyclerItem<VH extends RecyclerView.ViewHolder, S extends RecyclerItem> extends RecyclerItem<VH> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    /**
     * Children may be any RecyclerItem type S, independent of this item's holder type.
     */
    List<S> getChildren();
}
