/*
 * Items start selected and not dismissible because the constructor resets the inherited flags.
 */
package app.adapter;

import app.viewholder.BaseViewHolder;

public abstract class StickyRecyclerItem<VH extends BaseViewHolder> extends AbstractRecyclerItem<VH> implements SimpleRecyclerItem<VH> {
    public StickyRecyclerItem() {
        this.selected = true;
        dismissible = false;
    }
}
