/*
 * Sets grid spacing around each item from its adapter position. Items in the first row get no top
 * gap and later rows get the full spacing above them, while the left and right insets depend on
 * the item's column.
 */
package cc.bridenex.pregnancycalc.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WeekSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private int spacing, spanCount;
  /**
   * Carried between calls; the middle columns are worked out from the adapter position instead.
   */
  private boolean atRowStart = false;

  public WeekSpacingItemDecoration(int spacing, int spanCount) {
    this.spacing = spacing;
    this.spanCount = spanCount;
  }

  @Override
  public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
    float spaceDivided = (parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount;
    // Parent width divided by span count uses integer division. With width 1000, spacing 10 and 4
    // spans, spaceDivided is 242.5 and itemWidth is 250 - 242 = 8. The outer columns then get
    // insets of 0 and 8, column 1 gets left 2 and right 5, and column 2 gets left 5 and right 2.
    float itemWidth = parent.getWidth() / spanCount - (int)spaceDivided;

    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

    if (position < spanCount) {
      rect.top = 0;
    } else {
      rect.top = spacing;
    }
    if (position % spanCount == 0) {
      rect.left = 0;
      rect.right = (int)itemWidth;
      atRowStart = true;
    } else if ((position + 1) % spanCount == 0) {
      atRowStart = false;
      rect.right = 0;
      rect.left = (int)itemWidth;
    } else {
      if (position % spanCount == 1) {
        atRowStart = false;
        rect.left = spacing - (int)itemWidth;
        if ((position + 2) % spanCount == 0) {
          rect.right = spacing - (int)itemWidth;
        } else {
          rect.right = spacing / 2;
        }
      } else {
        if ((position + 2) % spanCount == 0) {
          atRowStart = false;
          rect.left = spacing / 2;
          rect.right = spacing - (int)itemWidth;
        } else {
          atRowStart = false;
          rect.left = spacing / 2;
          rect.right = spacing / 2;
        }
      }
    }
    rect.bottom = 0;
  }
}
