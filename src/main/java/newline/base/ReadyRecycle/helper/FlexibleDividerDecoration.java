package newline.base.ReadyRecycle.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import util.MapBuilder;

/**
 * <p>
 * A base class to draw item dividers for a {@link RecyclerView}.
 * <p>
 * If no drawable is set on the builder, the theme's android:listDivider is used.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read when the builder supplies no drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    protected int orientation = 1;
    protected DrawableProvider drawableProvider;
    protected SpacingProvider spacingProvider;
    protected PaintProvider paintProvider;

    /**
     * Without a builder drawable, the theme's listDivider is read once and shared by every
     * position.
     */
    protected FlexibleDividerDecoration(Builder builder) {
        this.orientation = 1;

        if (builder.drawableProvider == null) {
            TypedArray a = builder.context.obtainStyledAttributes(ATTRS);
            final Drawable drawable = a.getDrawable(0);
            // The TypedArray must be recycled after use. The drawable was extracted beforehand, so
            // it stays usable.
            a.recycle();
            this.drawableProvider = new DrawableProvider() {
                @Override
                public Drawable getDrawable(int position, RecyclerView parent) {
                    return drawable;
                }
            };
        } else {
            this.drawableProvider = builder.drawableProvider;
        }
        spacingProvider = null;
        paintProvider = builder.paintProvider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        getOffsets(outRect, position, parent);
    }

    /**
     * Implementations must set outRect to the space reserved for the divider of the item at
     * position.
     */
    protected abstract void getOffsets(Rect outRect, int position, RecyclerView parent);

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int previousPosition = -1;
        // Stops before the last child, so no divider is drawn below the last visible item.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Adapter positions must not decrease across children. A child whose position is lower
            // than one already drawn is skipped.
            if (position >= previousPosition) {    // prevent re-draw ghost dividers
                previousPosition = position;
                if (ViewCompat.getAlpha(child) < 1f)   // prevent draw transient dividers
                    continue;

                Rect bounds = getDividerBounds(position, parent, child);

                switch (MapBuilder.ordinal(orientation)) {
                    case 0:
                        Drawable drawable = drawableProvider.getDrawable(position, parent);
                        drawable.setBounds(bounds);
                        drawable.draw(c);
                        break;
                    case 1:
                        throw new NullPointerException();
                    case 2:
                        throw new NullPointerException();
                }
            }
        }
    }

    /**
     * Returns where the divider for this child is drawn, in parent coordinates.
     */
    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View view);

    public interface SpacingProvider {
    }

    /**
     * Interface for controlling the divider drawables.
     */
    public interface DrawableProvider {
        /**
         * Returns the {@link android.graphics.drawable.Drawable} for the divider at the specified
         * position.
         *
         * @param position the divider position.
         * @param parent   the RecyclerView which holds the dividers.
         * @return the {@link android.graphics.drawable.Drawable} for the divider.
         */
        Drawable getDrawable(int position, RecyclerView parent);
    }

    public interface PaintProvider {
    }


    /**
     * The self-typed parameter lets setters return the subclass builder, so calls can be chained.
     */
    public static class Builder<T extends Builder> {
        private Context context;
        protected Resources resources;
        private DrawableProvider drawableProvider;
        private PaintProvider paintProvider = new PaintProvider() {
        };

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
        }


        /**
         * Sets a {@link DrawableProvider} that returns the given drawable for every divider.
         *
         * @param resource the resource id of the drawable.
         */
        public T setDrawable(@DrawableRes int resource) {
            // throws Resources.NotFoundException if the given ID does not exist.
            final Drawable drawable = resources.getDrawable(resource);
            // Every divider shares this one drawable instance.
            drawableProvider = new ConstantDrawableProvider(this, drawable);
            return (T) this;
        }


    }
}
