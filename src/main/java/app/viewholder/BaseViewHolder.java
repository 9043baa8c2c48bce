package app.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recyclerview.RecyclerAdapter;

/**
 * Holder of a RecyclerAdapter row; stickyHeader marks the holder of a header row that may be
 * pinned at the top of the list.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected final RecyclerAdapter adapter;
    protected final boolean stickyHeader;

    public BaseViewHolder(View view, RecyclerAdapter adapter) {
        this(view, adapter, false);
    }

    public BaseViewHolder(View view, RecyclerAdapter adapter, boolean stickyHeader) {
        super(view);
        this.adapter = adapter;
        this.stickyHeader = stickyHeader;
    }

    public boolean isStickyHeader() {
        return stickyHeader;
    }
}
