/*
 * Provides the two kinds of rows in the reminders list: a reminder row and a sticky header row for
 * its day. RemindersFragment creates one ReminderItem per reminder, attaches a shared
 * DateHeaderItem per day and sets fragmentManager on each item. Binding fills the holder with
 * title, subject and time and colours the row by whether the reminder's moment has passed. A tap
 * on a reminder row builds ReminderEditFragment_ with that reminder and shows it through the
 * item's fragmentManager.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cc.bridenex.pregnancycalc.R;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReminderItem extends app.adapter.HeaderedRecyclerItem {

    /**
     * Set by RemindersFragment after construction; ReminderViewHolder is an inner class, so its
     * click handler reads this field from the item that created it.
     */
    FragmentManager fragmentManager;
    NotificationData reminder;

    public ReminderItem(NotificationData reminder, ReminderItem.DateHeaderItem header){
        super(header);
        this.reminder = reminder;
    }

    @Override
    public void onBindWithPayloads(app.recyclerview.RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        ReminderViewHolder viewHolder = (ReminderViewHolder) holder;

        viewHolder.titleView.setText(reminder.title);
        viewHolder.subjectView.setText(reminder.getSubject());
        // Keeping the reminder on the holder lets a tap open whichever reminder was bound last.
        viewHolder.reminder = reminder;
        hirondelle.date4j.DateTime date = hirondelle.date4j.DateTime.forInstant(viewHolder.reminder.timestamp, TimeZone.getDefault());
        viewHolder.timeView.setText(date.format("hh:mm"));
        // past reminders are drawn differently from upcoming ones
        if (hirondelle.date4j.DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault()) > reminder.timestamp) {
            // Selected state marks the icon as past; the lighter colours below also set past rows
            // apart.
            viewHolder.icon.setSelected(true);
            viewHolder.titleView.setTextColor(0xfff7b5be);
            viewHolder.subjectView.setTextColor(0xffcfcece);
        } else {
            viewHolder.icon.setSelected(false);
            viewHolder.titleView.setTextColor(0xffee516c);
            viewHolder.subjectView.setTextColor(0xff979696);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if(!(obj instanceof ReminderItem))
            return false;

        ReminderItem item = (ReminderItem) obj;

        // Items are equal when their reminders' ids match, ignoring case.
        return reminder != null ? reminder.id.equalsIgnoreCase(item.reminder.id) : item.reminder == null;
    }

    @Override
    public app.adapter.SimpleRecyclerItem getHeader() {
        // The header passed to the constructor is returned as a DateHeaderItem.
        return (DateHeaderItem) header;
    }

    @Override
    public int hashCode() {
        return reminder != null ? reminder.id.hashCode() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View root, app.recyclerview.RecyclerAdapter adapter) {
        return new ReminderViewHolder(root, adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.row_reminder;
    }

    /**
     * Equality and hashCode rest on headerId alone; RemindersFragment derives it from the day
     * string's hash, so headers for the same day compare equal.
     */
    public static class DateHeaderItem extends app.adapter.StickyRecyclerItem {

        hirondelle.date4j.DateTime date;
        int headerId;

        public DateHeaderItem(hirondelle.date4j.DateTime date, int headerId) {
            this.date = date;
            this.headerId = headerId;
            // Header rows are neither selectable nor dismissible.
            setSelected(false);
            setDismissible(false);
        }

        @Override
        public void onBindWithPayloads(app.recyclerview.RecyclerAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            DateHeaderViewHolder viewHolder = (DateHeaderViewHolder) holder;

            // Day, month name and year, then the weekday name, formatted with an Arabic locale.
            viewHolder.dateText.setText(date.format("DD MMMM YYYY", new Locale("ar")));
            viewHolder.weekdayText.setText(date.format( "WWWW", new Locale("ar")));
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (!(obj instanceof DateHeaderItem))
                return false;

            DateHeaderItem item = (DateHeaderItem) obj;
            return headerId == item.headerId;
        }

        @Override
        public int hashCode() {
            return headerId;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View root, app.recyclerview.RecyclerAdapter adapter) {
            return new DateHeaderViewHolder(root, adapter);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.row_reminder_date_header;
        }

        class DateHeaderViewHolder extends app.viewholder.BaseViewHolder {

            TextView dateText;
            TextView weekdayText;

            DateHeaderViewHolder(View root, app.recyclerview.RecyclerAdapter adapter) {
                super(root, adapter, true);
                dateText = (TextView) root.findViewById(R.id.title);
                weekdayText = (TextView) root.findViewById(2131362089);

                // In a staggered grid the header spans every column; with the LinearLayoutManager
                // that RemindersFragment sets, the check fails and the layout params are left
                // unchanged.
                if(itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
                    ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
            }

            @Override
            public String toString() {
                return super.toString() + " " + dateText.getText();
            }
        }
    }

    public class ReminderViewHolder extends app.viewholder.BaseViewHolder {

        public NotificationData reminder;
        public ImageView icon;
        public TextView titleView;
        public TextView subjectView;
        public TextView timeView;

        public ReminderViewHolder(View root, app.recyclerview.RecyclerAdapter adapter) {
            super(root, adapter, false);

            icon = (ImageView) root.findViewById(2131362251);
            titleView = (TextView) root.findViewById(R.id.title);
            subjectView = (TextView) root.findViewById(2131362109);
            timeView = (TextView) root.findViewById(R.id.time);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reminder stays null until the first bind, so a tap before that does nothing.
                    if (reminder != null) {
                        ReminderEditFragment_.ReminderEditFragmentBuilder builder = new ReminderEditFragment_.ReminderEditFragmentBuilder();
                        builder.withNotificationData(reminder);
                        builder.build().show(fragmentManager, "");
                    }
                }
            });

        }

    }

}
