/*
 * Contract for one list entry: it names its layout and view type, builds its own view holder from
 * an inflated view, and receives bind, attach and detach calls with the adapter and position. It
 * also answers selection, dismissal, enable, visibility and compatibility queries.
 */
package app.adapter;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.recyclerview.RecyclerAdapter;

public interface RecyclerItem<VH extends RecyclerView.ViewHolder> {
    @LayoutRes
    int getLayoutResId();

    int getItemViewType();

    void onBind(RecyclerAdapter<RecyclerItem> adapter, VH holder, int position);

    void onBindWithPayloads(RecyclerAdapter<RecyclerItem> adapter, VH holder, int position, List<Object> payloads);

    void onAttached(RecyclerAdapter<RecyclerItem> adapter, VH holder, int position);
    void onDetached(RecyclerAdapter<RecyclerItem> adapter, VH holder, int position);

    VH createViewHolder(View itemView, RecyclerAdapter<RecyclerItem> adapter);

    boolean isSelected();
    void setSelected(boolean selected);
    boolean isDismissible();
    boolean isCompatibleWith(RecyclerItem item);
    boolean isEnabled();
    boolean isVisible();
}
