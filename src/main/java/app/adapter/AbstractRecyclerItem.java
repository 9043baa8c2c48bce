/*
 * Supplies default behaviour for list items: selection, dismissal and visibility flags held in
 * fields, a view type equal to the layout resource id, and empty bind, attach and detach hooks.
 * Subclasses still have to supply the layout id, createViewHolder and onBindWithPayloads, which
 * stay abstract here.
 */
package app.adapter;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import app.recyclerview.RecyclerAdapter;

/**
 * Base item; the view type defaults to the layout resource id.
 */
public abstract class AbstractRecyclerItem<VH extends RecyclerView.ViewHolder> implements RecyclerItem<VH> {
    /**
     * Items start unselected, dismissible and visible; subclasses may reset these in their
     * constructors, as StickyRecyclerItem does.
     */
    protected boolean selected = false;
    protected boolean dismissible = true;
    protected boolean visible = true;

    @Override
    public boolean isCompatibleWith(RecyclerItem item) {
        // Every item reports itself compatible with any item passed in, including null.
        return true;
    }

    @Override
    public int getItemViewType() {
        // Items whose layouts share an id therefore report the same view type.
        return getLayoutResId();
    }

    @Override
    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isDismissible() {
        return dismissible;
    }

    /**
     * Not declared by RecyclerItem, so callers need this concrete type to change it.
     */
    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onBind(RecyclerAdapter<RecyclerItem> adapter, VH holder, int position) {
    }

    @Override
    public void onAttached(RecyclerAdapter<RecyclerItem> adapter, VH holder, int position) {
    }

    @Override
    public void onDetached(RecyclerAdapter<RecyclerItem> adapter, VH holder, int position) {
    }
}
