package app.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recyclerview.RecyclerAdapter;

/**
 * View holder of a RecyclerAdapter item; knows its adapter and whether it holds a sticky header.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected final RecyclerAdapter adapter;
    private final boolean stickyHeader;

    public BaseViewHolder(View view, RecyclerAdapter adapter, boolean stickyHeader) {
        super(view);
        this.adapter = adapter;
        this.stickyHeader = stickyHeader;
    }

    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    public boolean isStickyHeader() {
        return stickyHeader;
    }
}
