/*
 * Draws a horizontal divider under each item. getOffsets reserves room below every item equal to
 * the divider size. getDividerBounds places the drawable in that room, spanning the parent's width
 * inside its padding and following the child's translation.
 */
package newline.base.ReadyRecycle.helper;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * A {@link HorizontalDividerItemDecoration} draws a horizontal divider below each of RecyclerView's item views.
 * <p>
 * The drawable to be used for the divider should have an intrinsic height.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private PaddingProvider padding;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        this.padding = builder.padding;
    }

    /**
     * The base constructor sets spacingProvider to null, so the size comes from the drawable's
     * intrinsic height.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (spacingProvider != null) {
            return 2;
        } else if (drawableProvider != null) {

            Drawable dr = drawableProvider.getDrawable(position, parent);
            return dr.getIntrinsicHeight();
        } else {
            throw new RuntimeException("failed to get size");
        }
    }

    @Override
    protected Rect getDividerBounds(int position, RecyclerView parent, View view) {
        Rect bounds = new Rect(0, 0, 0, 0);
        final int translationX = (int) ViewCompat.getTranslationX(view);
        final int translationY = (int) ViewCompat.getTranslationY(view);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        bounds.left = parent.getPaddingLeft() + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() + translationX;
        int size = getDividerSize(position, parent);
        // orientation is set to 1 by the base constructor. Example: bottom 200, bottomMargin 8,
        // translationY 0 and size 2 give top 208 and bottom 210.
        if (orientation == 1) {
            bounds.top = view.getBottom() + params.bottomMargin + translationY;
            bounds.bottom = bounds.top + size;
        } else {
            // The other branch produces a zero-height line centred half the divider size below the
            // item.
            int center = view.getBottom() + params.topMargin + (size / 2) + translationY;
            bounds.top = center;
            bounds.bottom = center;
        }
        return bounds;
    }

    @Override
    protected void getOffsets(Rect outRect, int position, RecyclerView parent) {
        int size = getDividerSize(position, parent);
        int offsetStart = 0;
        int offsetEnd = 0;

        // Only the bottom gets an offset, equal to the divider size; the left and right offsets
        // stay 0.
        outRect.set(offsetStart, 0, offsetEnd, size);
    }

    public interface PaddingProvider {
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        private PaddingProvider padding = new PaddingProvider() {
        };

        public Builder(Context context) {
            super(context);
        }

        /**
         * Any drawable or paint set on the builder is read by the base constructor.
         */
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
