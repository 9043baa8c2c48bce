/*
 * Stores the header given to the constructor in a protected field; getHeader is left for
 * subclasses.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HeaderedRecyclerItem<VH extends RecyclerView.ViewHolder, H extends SimpleRecyclerItem> extends AbstractRecyclerItem<VH> implements HeaderRecyclerItem<VH, H> {
    protected H header;

    public HeaderedRecyclerItem(H header) {
        this.header = header;
    }
}
