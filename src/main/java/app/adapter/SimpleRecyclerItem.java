/*
 * Limits items to BaseViewHolder holders; it adds no methods.
 */
package app.adapter;

import app.viewholder.BaseViewHolder;

public interface SimpleRecyclerItem<VH extends BaseViewHolder>
        extends RecyclerItem<VH> {
}
