/*
 * Horizontal strip of week numbers 1 to 40 where one week is highlighted and scrolled to the
 * middle of the view. A tap on a row, or a call to selectWeek, goes through updateSelection. That
 * method stores the week, rebinds the rows between the old and new positions so the highlight
 * moves, and then scrolls. Only taps notify the listener, and a row's adapter position is always
 * its week minus one.
 */
package cc.bridenex.pregnancycalc.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.bridenex.pregnancycalc.R;

public class WeeksScrollView extends RecyclerView {
  private LinearLayoutManager layoutManager;
  public WeekAdapter adapter;
  /**
   * -1 means no week has been chosen yet; selectedWeek stays 0 until then.
   */
  private int selectedPosition = -1;
  private int weekCount = 40;
  private int selectedWeek;
  private OnWeekSelectedListener listener;

  public interface OnWeekSelectedListener {
    void onWeekSelected(int week);
  }

  public WeeksScrollView(Context context) {
    super(context);
    setUp();
  }

  public WeeksScrollView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setUp();
  }

  public WeeksScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setUp();
  }

  private void setUp() {
    // A cache of 41 can hold all 40 rows, so off-screen rows stay bound.
    setItemViewCacheSize(41);
    setHasFixedSize(true);

    layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    layoutManager.setItemPrefetchEnabled(false);

    adapter = new WeekAdapter();
    adapter.setHasStableIds(true);

    setLayoutManager(layoutManager);
    setAdapter(adapter);
  }

  private class WeekAdapter extends RecyclerView.Adapter {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View itemView = inflater.inflate(R.layout.row_week, parent, false);
      return new WeekViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      ((WeekViewHolder) holder).bind(position + 1, position == selectedPosition);
    }

    @Override
    public int getItemCount() {
      return weekCount;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }
  }

  private class WeekViewHolder extends ViewHolder {
    private final TextView weekText;
    private int week;

    WeekViewHolder(View itemView) {
      super(itemView);
      weekText = itemView.findViewById(R.id.week);
      // The click reads week from the last bind, so a recycled holder reports the row it currently
      // shows.
      itemView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          updateSelection(week, true);
        }
      });
    }

    void bind(int week, boolean selected) {
      this.week = week;
      String weekStr = week + "";
      weekText.setText(weekStr);
      // A selected row moves the rounded background from the text onto its FrameLayout parent and
      // switches the text color; an unselected row reverses both.
      weekText.setBackgroundResource(selected ? 0 : R.drawable.round_curner_off);
      weekText.setTextColor(getResources().getColor(selected ? R.color.cardview_dark_background : R.color.input_color));
      ((FrameLayout) weekText.getParent()).setBackgroundResource(selected ? R.drawable.round_curner : 0);
    }
  }

  /**
   * Select corresponding week to select and scroll to
   *
   * @param week selected week
   */
  private void updateSelection(int week, boolean raiseEvent) {
    int oldPosition = selectedPosition;
    // Weeks above 40 are clamped to 40.
    selectedWeek = Math.min(week, 40);
    selectedPosition = selectedWeek - 1;
    if (adapter != null && layoutManager != null) {
      int minChanged = Math.min(oldPosition, selectedPosition);
      int maxChanged = Math.max(oldPosition, selectedPosition);

      // Rebinding every position from old to new, inclusive, clears the old highlight and draws
      // the new one. Going from week 5 to week 9 rebinds positions 4 to 8, a count of 5.
      adapter.notifyItemRangeChanged(minChanged, maxChanged - minChanged + 1);

      scrollToWeek(selectedPosition);
      // Taps pass raiseEvent as true and selectWeek passes false, so a week set from code does not
      // call the listener.
      if (listener != null && raiseEvent) listener.onWeekSelected(selectedWeek);
    } else {
      // Catch call before recycler view is initialized
      post(new Runnable() {
        @Override
        public void run() {
          scrollToWeek(selectedPosition);
        }
      });
    }
  }

  /**
   * Scroll to a week at positioned in the center of screen
   *
   * @param pos position of scroll
   */
  public void scrollToWeek(int pos) {
    if (getChildCount() == 0) return;
    // With no laid-out children there is no width to center on, so the call does nothing.
    if (!isLaidOut()) return;

    int widthMargin = getMeasuredWidth() / 2;
    int itemWidth = getChildAt(0).getMeasuredWidth() / 2;
    // The offset is half this view's width minus half the first child's width, which centers the
    // row when all rows share that width. A width of 1080 and a child of 120 give 540 - 60 = 480.
    layoutManager.scrollToPositionWithOffset(pos, widthMargin - itemWidth);
  }

  public void scrollToSelectedWeek() {
    scrollToWeek(selectedPosition);
  }

  public int getSelectedWeek() {
    return selectedWeek;
  }

  public void setOnWeekSelectedListener(OnWeekSelectedListener listener) {
    this.listener = listener;
  }

  public void selectWeek(int week) {
    updateSelection(week, false);
  }
}
