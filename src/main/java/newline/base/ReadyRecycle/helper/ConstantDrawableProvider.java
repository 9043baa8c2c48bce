/*
 * Returns the same drawable for every divider position; the builder argument is not kept.
 */
package newline.base.ReadyRecycle.helper;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

class ConstantDrawableProvider implements FlexibleDividerDecoration.DrawableProvider {
    final Drawable drawable;

    ConstantDrawableProvider(FlexibleDividerDecoration.Builder builder, Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable(int position, RecyclerView parent) {
        return drawable;
    }
}
