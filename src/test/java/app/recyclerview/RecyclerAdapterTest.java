package app.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import app.adapter.HeaderedRecyclerItem;
import app.adapter.RecyclerItem;
import app.adapter.StickyRecyclerItem;
import app.viewholder.BaseViewHolder;

import org.junit.Test;

/** Items shown under their headers, as the reminders list groups reminders by day. */
public class RecyclerAdapterTest {

    static class Day extends StickyRecyclerItem<BaseViewHolder> {
        @Override
        public int getLayoutResId() {
            return 1;
        }

        @Override
        public void onBindWithPayloads(RecyclerAdapter<RecyclerItem> adapter, BaseViewHolder holder, int position, List<Object> payloads) {
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, RecyclerAdapter<RecyclerItem> adapter) {
            return new BaseViewHolder(itemView, adapter, true);
        }
    }

    static class Reminder extends HeaderedRecyclerItem<BaseViewHolder, Day> {
        Reminder(Day day) {
            super(day);
        }

        @Override
        public Day getHeader() {
            return header;
        }

        @Override
        public int getLayoutResId() {
            return 2;
        }

        @Override
        public void onBindWithPayloads(RecyclerAdapter<RecyclerItem> adapter, BaseViewHolder holder, int position, List<Object> payloads) {
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, RecyclerAdapter<RecyclerItem> adapter) {
            return new BaseViewHolder(itemView, adapter, false);
        }
    }

    @Test
    public void headerGoesBeforeEachRunOfItsItemsOnceShown() {
        Day monday = new Day();
        Day tuesday = new Day();
        Reminder first = new Reminder(monday);
        Reminder second = new Reminder(monday);
        Reminder third = new Reminder(tuesday);
        RecyclerAdapter<RecyclerItem> adapter = new RecyclerAdapter<>(Arrays.<RecyclerItem>asList(first, second, third));
        assertEquals(3, adapter.getItemCount());

        adapter.setDisplayHeadersAtStartUp(true);

        assertEquals(5, adapter.getItemCount());
        assertSame(monday, adapter.getItem(0));
        assertSame(first, adapter.getItem(1));
        assertSame(second, adapter.getItem(2));
        assertSame(tuesday, adapter.getItem(3));
        assertSame(third, adapter.getItem(4));
    }
}
