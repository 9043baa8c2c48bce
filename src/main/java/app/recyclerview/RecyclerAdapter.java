/*
 * Keeps two lists. items is the caller's list, held by reference. shown is the flattened list that
 * every position, count and view type is read from, and rebuild derives it from items. Edits made
 * through getItems reach shown only at the next rebuild, which happens in the constructor and in
 * setDisplayHeadersAtStartUp. The RecyclerView passes only a view type, so the first shown item of
 * that type inflates the layout and creates the holder for all rows of that type. The
 * sticky-header decoration goes onto the RecyclerView only while the adapter is attached, and it
 * reads the same shown list.
 */
package app.recyclerview;

import android.graphics.Canvas;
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
 * Adapter of RecyclerItems: each item gives its row layout, creates its holder and binds it. With
 * headers shown, the header of each run of items that share one is listed before that run; with
 * sticky headers, the header of the top row stays pinned at the top of the list until the next
 * header pushes it away.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerAdapter<T extends RecyclerItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> items;
    // Headers appear in this list only while headersShown is true.
    private final List<RecyclerItem> shown = new ArrayList<>();
    private boolean headersShown;
    // Non-null only between attach and detach, so setStickyHeaders either changes the decoration
    // right away or leaves it for onAttachedToRecyclerView.
    private RecyclerView recyclerView;
    private StickyHeaderDecoration stickyHeaders;

    public RecyclerAdapter(List<T> items) {
        // A null list becomes an empty one, so rebuild and getItemCount never see null.
        this.items = items != null ? items : new ArrayList<T>();
        rebuild();
    }

    public List<T> getItems() {
        return items;
    }

    public RecyclerItem getItem(int position) {
        return shown.get(position);
    }

    // A full change is reported because adding or removing headers shifts every later position.
    public RecyclerAdapter<T> setDisplayHeadersAtStartUp(boolean show) {
        headersShown = show;
        rebuild();
        notifyDataSetChanged();
        return this;
    }

    public RecyclerAdapter<T> setStickyHeaders(boolean sticky) {
        // Only a real change of state acts, so repeated calls never add the decoration twice or
        // remove one that is absent.
        if (sticky && stickyHeaders == null) {
            stickyHeaders = new StickyHeaderDecoration();
            if (recyclerView != null) {
                recyclerView.addItemDecoration(stickyHeaders);
            }
        } else if (!sticky && stickyHeaders != null) {
            if (recyclerView != null) {
                recyclerView.removeItemDecoration(stickyHeaders);
            }
            stickyHeaders = null;
        }
        return this;
    }

    // Example with headers shown: items A and B share header H and C has header K, so shown
    // becomes H, A, B, K, C. A header is listed only when it differs by identity from the previous
    // item's header, so a header that returns after another run is listed again.
    private void rebuild() {
        shown.clear();
        RecyclerItem lastHeader = null;
        for (T item : items) {
            RecyclerItem header = headerOf(item);
            if (headersShown && header != null && header != lastHeader) {
                shown.add(header);
            }
            lastHeader = header;
            shown.add(item);
        }
    }

    // Only HeaderRecyclerItem rows have a header. Any other item yields null and starts no run.
    private static RecyclerItem headerOf(RecyclerItem item) {
        return item instanceof HeaderRecyclerItem ? ((HeaderRecyclerItem) item).getHeader() : null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (stickyHeaders != null) {
            recyclerView.addItemDecoration(stickyHeaders);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (stickyHeaders != null) {
            recyclerView.removeItemDecoration(stickyHeaders);
        }
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getItemViewType();
    }

    // Because one item stands in for its whole view type, all items of a type must share a layout
    // and a holder. Throws if no shown item has the type.
    private RecyclerItem itemOfType(int viewType) {
        for (RecyclerItem item : shown) {
            if (item.getItemViewType() == viewType) {
                return item;
            }
        }
        throw new IllegalStateException("No item of view type " + viewType);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerItem item = itemOfType(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        // The raw cast lets the item's holder factory take the adapter whatever its type argument.
        return item.createViewHolder(view, (RecyclerAdapter) this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The payload-free bind goes through the payload overload with an empty list, so each bind
        // calls onBind and then onBindWithPayloads.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        RecyclerItem item = shown.get(position);
        item.onBind((RecyclerAdapter) this, holder, position);
        item.onBindWithPayloads((RecyclerAdapter) this, holder, position, payloads);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Holders reporting NO_POSITION get no attach callback.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            shown.get(position).onAttached((RecyclerAdapter) this, holder, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // The size check also skips a position that no longer falls inside shown.
        if (position != RecyclerView.NO_POSITION && position < shown.size()) {
            shown.get(position).onDetached((RecyclerAdapter) this, holder, position);
        }
    }

    /** Draws the top row's header over the list. */
    private final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        /**
         * Cache of the pinned header and its holder, so inflating and binding happen only when the
         * pinned header changes.
         */
        private RecyclerItem pinnedHeader;
        private RecyclerView.ViewHolder pinnedHolder;

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildCount() == 0) {
                return;
            }
            // The first child on screen decides which header is pinned.
            int top = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (top == RecyclerView.NO_POSITION || top >= shown.size()) {
                return;
            }
            RecyclerItem item = shown.get(top);
            RecyclerItem header = headerOf(item);
            // A top row that is itself a header has no header of its own, so that row is pinned.
            if (header == null && shown.contains(item) && isHeader(item)) {
                header = item;
            }
            if (header == null) {
                return;
            }
            View view = headerView(parent, header);
            // The next header in view pushes the pinned one up.
            float offset = 0;
            // Scans from the second child to the first other header row. Only the nearest one
            // matters, hence the break.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && position < shown.size()
                        && isHeader(shown.get(position)) && shown.get(position) != header) {
                    // Example: the pinned view is 48 px tall and the next header's top is at 30,
                    // so offset = min(0, 30 - 48) = -18 and the pinned header is drawn 18 px
                    // higher. At a top of 48 or more, the offset stays 0.
                    offset = Math.min(0, child.getTop() - view.getHeight());
                    break;
                }
            }
            // Saving and restoring keeps the translation from affecting later drawing on the
            // shared canvas. The left padding aligns the header with the rows.
            int saved = canvas.save();
            canvas.translate(parent.getPaddingLeft(), offset);
            view.draw(canvas);
            canvas.restoreToCount(saved);
        }

        /**
         * Compares by identity and makes a linear pass over items, so each call costs one pass.
         */
        private boolean isHeader(RecyclerItem item) {
            for (T each : items) {
                if (headerOf(each) == item) {
                    return true;
                }
            }
            return false;
        }

        private View headerView(RecyclerView parent, RecyclerItem header) {
            // The position given to onBind is the header's index in shown, which is -1 when
            // headers are not shown.
            if (header != pinnedHeader || pinnedHolder == null) {
                View view = LayoutInflater.from(parent.getContext()).inflate(header.getLayoutResId(), parent, false);
                pinnedHolder = header.createViewHolder(view, (RecyclerAdapter) RecyclerAdapter.this);
                header.onBind((RecyclerAdapter) RecyclerAdapter.this, pinnedHolder, shown.indexOf(header));
                header.onBindWithPayloads((RecyclerAdapter) RecyclerAdapter.this, pinnedHolder, shown.indexOf(header), Collections.emptyList());
                pinnedHeader = header;
            }
            View view = pinnedHolder.itemView;
            // The holder's view is never attached to the RecyclerView, so it gets no layout pass
            // of its own. It is measured here each frame to the list's inner width with unbounded
            // height, then laid out at the origin.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            return view;
        }
    }
}
