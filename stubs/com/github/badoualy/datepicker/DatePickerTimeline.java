// Stand-in for datepicker-timeline's DatePickerTimeline (com.github.badoualy.datepicker; not
// served): a horizontal strip of days between a first and a last date. Dates are given in the
// Gregorian calendar (month 0-based, as in java.util.Calendar); in Hijri mode the days are shown
// and reported in the Umm al-Qura calendar instead. A tap selects a day and tells the listener.
package com.github.badoualy.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.IslamicCalendar;
import android.icu.util.ULocale;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a bold month label above a horizontal RecyclerView of day cells, one per day from first to
 * last, which default to today and one year on; the day count comes from the rounded millisecond
 * gap between the two dates. A day becomes selected by a tap, by setSelectedDate, which also
 * widens the range to hold it, or, with follow-scroll on, by being left in the middle when
 * scrolling stops. Only taps and scroll stops call the listener. Weekday and month names are in
 * Arabic, and in Hijri mode the day numbers and month label come from ICU's Umm al-Qura calendar.
 */
public class DatePickerTimeline extends LinearLayout {

    public interface OnDateSelectedListener {
        /** month is 0-based; index is the day's position on the strip. */
        void onDateSelected(int year, int month, int day, int index);
    }

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final TextView monthView;
    private final RecyclerView dayList;
    private final LinearLayoutManager layoutManager;
    private final DayAdapter adapter = new DayAdapter();
    private final Calendar first = midnight(Calendar.getInstance());
    private final Calendar last = midnight(Calendar.getInstance());
    private int selectedIndex = -1;
    private boolean hijri;
    private boolean followScroll = true;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePickerTimeline(Context context) {
        this(context, null);
    }

    public DatePickerTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthView = new TextView(context);
        monthView.setGravity(Gravity.CENTER);
        monthView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dayList = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        dayList.setLayoutManager(layoutManager);
        dayList.setAdapter(adapter);
        dayList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // With follow-scroll on, the day left in the middle when a fling stops is selected.
                if (followScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View center = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2f, recyclerView.getHeight() / 2f);
                    if (center != null) {
                        select(recyclerView.getChildAdapterPosition(center), true);
                    }
                }
            }
        });
        addView(dayList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        last.add(Calendar.YEAR, 1);
    }

    private static Calendar midnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public void setHijri(boolean hijri) {
        this.hijri = hijri;
        adapter.notifyDataSetChanged();
        updateMonthLabel();
    }

    public boolean isHijri() {
        return hijri;
    }

    public void setFollowScroll(boolean followScroll) {
        this.followScroll = followScroll;
    }

    public void setFirstVisibleDate(int year, int month, int day) {
        first.set(year, month, day);
        adapter.notifyDataSetChanged();
    }

    public void setLastVisibleDate(int year, int month, int day) {
        last.set(year, month, day);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedDate(int year, int month, int day) {
        Calendar date = midnight(Calendar.getInstance());
        date.set(year, month, day);
        // a date outside the strip widens it, so the day is there to show selected
        if (date.before(first)) {
            first.setTimeInMillis(date.getTimeInMillis());
        } else if (date.after(last)) {
            last.setTimeInMillis(date.getTimeInMillis());
        }
        adapter.notifyDataSetChanged();
        select(indexOf(date), false);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    /** Scrolls the strip so the selected day is in the middle. */
    public void centerOnSelection() {
        if (selectedIndex < 0) {
            return;
        }
        int cell = dayList.getChildCount() > 0 ? dayList.getChildAt(0).getWidth() : 0;
        layoutManager.scrollToPositionWithOffset(selectedIndex, Math.max(0, (dayList.getWidth() - cell) / 2));
    }

    private int indexOf(Calendar date) {
        return (int) Math.round((date.getTimeInMillis() - first.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    private Calendar dateAt(int index) {
        Calendar date = (Calendar) first.clone();
        date.add(Calendar.DAY_OF_MONTH, index);
        return date;
    }

    /** year, 0-based month and day of the date in the calendar shown. */
    private int[] fields(Calendar date) {
        if (!hijri) {
            return new int[]{date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)};
        }
        IslamicCalendar islamic = new IslamicCalendar();
        islamic.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
        islamic.setTimeInMillis(date.getTimeInMillis());
        return new int[]{islamic.get(IslamicCalendar.YEAR), islamic.get(IslamicCalendar.MONTH), islamic.get(IslamicCalendar.DAY_OF_MONTH)};
    }

    private void select(int index, boolean notify) {
        if (index < 0 || index >= adapter.getItemCount()) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        adapter.notifyItemChanged(previous);
        adapter.notifyItemChanged(index);
        updateMonthLabel();
        if (notify && onDateSelectedListener != null) {
            int[] f = fields(dateAt(index));
            onDateSelectedListener.onDateSelected(f[0], f[1], f[2], index);
        }
    }

    private void updateMonthLabel() {
        if (selectedIndex < 0) {
            monthView.setText("");
            return;
        }
        Calendar date = dateAt(selectedIndex);
        if (hijri) {
            // the locale's calendar gives the Hijri month names as well as the Hijri fields
            android.icu.text.SimpleDateFormat format = new android.icu.text.SimpleDateFormat("MMMM y",
                    new ULocale("ar@calendar=islamic-umalqura"));
            monthView.setText(format.format(date.getTime()));
        } else {
            monthView.setText(new SimpleDateFormat("MMMM yyyy", new Locale("ar")).format(date.getTime()));
        }
    }

    private final class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setLines(2);
            int pad = (int) (8 * density);
            cell.setPadding(pad, pad, pad, pad);
            cell.setLayoutParams(new RecyclerView.LayoutParams((int) (48 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            Calendar date = dateAt(position);
            String weekday = new SimpleDateFormat("EEE", new Locale("ar")).format(date.getTime());
            TextView cell = (TextView) holder.itemView;
            cell.setText(weekday + "\n" + fields(date)[2]);
            boolean selected = position == selectedIndex;
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(selected ? 0xFF2196F3 : Color.TRANSPARENT);
            cell.setBackground(background);
            cell.setTextColor(selected ? Color.WHITE : monthView.getCurrentTextColor());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(holder.getAdapterPosition(), true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return Math.max(0, indexOf(last) + 1);
        }
    }
}
