// Stand-in for ReadyListView of the newline list library (com.newline.recycleview; no published
// artifact; the repo's newline.base.ReadyRecycle lists extend it): a RecyclerView inside a
// SwipeRefreshLayout, with a centred progress bar, a load-more bar and an empty-list text. Each row
// is inflated from the item layout and, when it is an ItemBindable, bound to its item.
package com.newline.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.ItemBindable;

public class ReadyListView extends FrameLayout {
    public static final int LAYOUT_LINEAR = 0;
    public static final int LAYOUT_GRID = 1;
    public static final int LAYOUT_STAGGERED = 2;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected ItemAdapter adapter;
    protected ProgressBar progressBar;
    protected ProgressBar loadMoreBar;
    protected TextView emptyView;
    private List items = new ArrayList();
    private int itemLayout;

    public ReadyListView(Context context) {
        super(context);
    }

    public ReadyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Builds the views once; later calls do nothing. */
    public void initList() {
        if (recyclerView != null) {
            return;
        }
        Context context = getContext();
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadMoreBar = new ProgressBar(context);
        loadMoreBar.setVisibility(GONE);
        addView(loadMoreBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public ItemAdapter getItemAdapter() {
        return adapter;
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /** type: LAYOUT_LINEAR, LAYOUT_GRID or LAYOUT_STAGGERED; orientation as RecyclerView's. */
    public void setLayout(int type, int spanCount, int orientation, boolean reverse) {
        RecyclerView.LayoutManager layoutManager;
        if (type == LAYOUT_GRID) {
            layoutManager = new GridLayoutManager(getContext(), spanCount, orientation, reverse);
        } else if (type == LAYOUT_STAGGERED) {
            StaggeredGridLayoutManager staggered = new StaggeredGridLayoutManager(spanCount, orientation);
            staggered.setReverseLayout(reverse);
            layoutManager = staggered;
        } else {
            layoutManager = new LinearLayoutManager(getContext(), orientation, reverse);
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setItemLayout(int layoutRes) {
        itemLayout = layoutRes;
        adapter.notifyDataSetChanged();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setRefreshEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    /** Shows the empty-list text when there are no items and it has a text. */
    public void updateEmptyView() {
        emptyView.setVisibility(items.isEmpty() && emptyView.getText().length() > 0 ? VISIBLE : GONE);
    }

    public List getItems() {
        return items;
    }

    public int getLoadedCount() {
        return items.size();
    }

    /** Shows this list (kept, not copied: later changes show after notifyDataSetChanged); null empties. */
    public void setItems(List newItems) {
        items = newItems != null ? newItems : new ArrayList();
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void clearItems() {
        items.clear();
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @SuppressWarnings("unchecked")
    public void addItems(List newItems, boolean notify) {
        int start = items.size();
        items.addAll(newItems);
        if (notify) {
            adapter.notifyItemRangeInserted(start, newItems.size());
        }
        updateEmptyView();
    }

    @SuppressWarnings("unchecked")
    public void addItemsAtTop(List newItems, boolean notify) {
        items.addAll(0, newItems);
        if (notify) {
            adapter.notifyItemRangeInserted(0, newItems.size());
        }
        updateEmptyView();
    }

    /** Before a page load: the empty text gives way to the coming items. */
    public void prepareLoad() {
        emptyView.setVisibility(GONE);
    }

    /** Before a refresh: the swipe spinner shows until stopRefreshing. */
    public void prepareRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void showLoadMore() {
        loadMoreBar.setVisibility(VISIBLE);
    }

    public void hideLoadMore() {
        loadMoreBar.setVisibility(GONE);
    }

    public void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /** The page that follows the items shown, pages being pageSize items long. */
        public int nextPage(int pageSize) {
            return items.size() / pageSize + 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.itemView instanceof ItemBindable) {
                ((ItemBindable) holder.itemView).bind(items.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
