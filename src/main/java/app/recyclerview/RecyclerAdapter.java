package app.recyclerview;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.HeaderRecyclerItem;
import app.adapter.RecyclerItem;

/**
 * Adapter of RecyclerItems: each item gives its layout, creates its view holder and binds it.
 * Items with a header (HeaderRecyclerItem) can be shown under their header, inserted before the
 * first item of each run of items sharing it, and the header of the top row can stay pinned.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class RecyclerAdapter<T extends RecyclerItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items;
    private final List<RecyclerItem> shownItems = new ArrayList<>();
    private final SparseArray<RecyclerItem> itemsByViewType = new SparseArray<>();
    private boolean headersShown;
    private boolean stickyHeaders;
    private RecyclerView recyclerView;
    private final StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration();

    public RecyclerAdapter(List<T> items) {
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<T>();
        buildShownItems();
    }

    /**
     * Shows each item's header before the first item of its run.
     */
    public void setDisplayHeadersAtStartUp(boolean displayHeaders) {
        headersShown = displayHeaders;
        buildShownItems();
        notifyDataSetChanged();
    }

    /**
     * Keeps the header of the top row pinned at the top of the list.
     */
    public void setStickyHeaders(boolean sticky) {
        stickyHeaders = sticky;
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(stickyHeaderDecoration);
            if (sticky) recyclerView.addItemDecoration(stickyHeaderDecoration);
        }
    }

    private void buildShownItems() {
        shownItems.clear();
        RecyclerItem lastHeader = null;
        for (T item : items) {
            if (headersShown && item instanceof HeaderRecyclerItem) {
                RecyclerItem header = ((HeaderRecyclerItem) item).getHeader();
                if (header != null && !header.equals(lastHeader)) {
                    shownItems.add(header);
                }
                lastHeader = header;
            }
            shownItems.add(item);
        }
    }

    public List<T> getItems() {
        return items;
    }

    public RecyclerItem getItem(int position) {
        return position >= 0 && position < shownItems.size() ? shownItems.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerItem item = shownItems.get(position);
        itemsByViewType.put(item.getItemViewType(), item);
        return item.getItemViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerItem item = itemsByViewType.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        return item.createViewHolder(view, (RecyclerAdapter) this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        shownItems.get(position).onBindWithPayloads((RecyclerAdapter) this, holder, position, payloads);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        RecyclerItem item = getItem(holder.getAdapterPosition());
        if (item != null) item.onAttached((RecyclerAdapter) this, holder, holder.getAdapterPosition());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        RecyclerItem item = getItem(holder.getAdapterPosition());
        if (item != null) item.onDetached((RecyclerAdapter) this, holder, holder.getAdapterPosition());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setStickyHeaders(stickyHeaders);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(stickyHeaderDecoration);
        this.recyclerView = null;
    }

    /**
     * The header of the item at the position (a header is its own), or null.
     */
    RecyclerItem getSectionHeader(int position) {
        RecyclerItem item = getItem(position);
        if (item instanceof HeaderRecyclerItem) return ((HeaderRecyclerItem) item).getHeader();
        return item != null && isHeader(item) ? item : null;
    }

    private boolean isHeader(RecyclerItem item) {
        for (T each : items) {
            if (each instanceof HeaderRecyclerItem && item.equals(((HeaderRecyclerItem) each).getHeader())) return true;
        }
        return false;
    }

    /**
     * Draws the header of the top row over the list, pushed up by the next header.
     */
    private class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        private final SparseArray<RecyclerView.ViewHolder> headerHolders = new SparseArray<>();

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (!headersShown || parent.getChildCount() == 0) return;
            View top = parent.getChildAt(0);
            RecyclerItem header = getSectionHeader(parent.getChildAdapterPosition(top));
            if (header == null) return;
            View headerView = headerView(parent, header);
            int offset = 0;
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerItem item = getItem(parent.getChildAdapterPosition(child));
                if (item != null && item != header && isHeader(item) && child.getTop() < headerView.getHeight()) {
                    offset = child.getTop() - headerView.getHeight();
                    break;
                }
            }
            canvas.save();
            canvas.translate(0, offset);
            headerView.draw(canvas);
            canvas.restore();
        }

        private View headerView(RecyclerView parent, RecyclerItem header) {
            RecyclerView.ViewHolder holder = headerHolders.get(header.getItemViewType());
            if (holder == null) {
                View view = LayoutInflater.from(parent.getContext()).inflate(header.getLayoutResId(), parent, false);
                holder = header.createViewHolder(view, (RecyclerAdapter) RecyclerAdapter.this);
                headerHolders.put(header.getItemViewType(), holder);
            }
            header.onBindWithPayloads((RecyclerAdapter) RecyclerAdapter.this, holder, shownItems.indexOf(header), Collections.emptyList());
            View view = holder.itemView;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            return view;
        }
    }
}
