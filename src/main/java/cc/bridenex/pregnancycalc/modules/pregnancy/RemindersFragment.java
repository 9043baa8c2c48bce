/*
 * Lists the stored reminders, newest first, grouped under one sticky header per local day.
 * loadReminders reads all NotificationData, sorts it with NotificationDateComparator, builds
 * ReminderItem rows with shared DateHeaderItem headers and installs a fresh adapter. It runs on
 * every onResume and whenever a CreateEvent arrives, since the fragment is registered on the event
 * bus between onAttach and onDetach. The recyclerView and emptyView fields must already be bound
 * before loadReminders runs.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.events.CreateEvent;
import base.BaseFragment;
import bus.EventBus;

import cc.bridenex.pregnancycalc.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reminders)
public class RemindersFragment extends BaseFragment {

    /**
     * Bound by view id; RemindersAdFragment also assigns it in onViewChanged and clears it in
     * onDestroyView.
     */
    @ViewById(2131362561)
    RecyclerView recyclerView;
    @ViewById(2131362156)
    TextView emptyView;

    /**
     * Replaced by a new adapter on each reload.
     */
    app.recyclerview.RecyclerAdapter<app.adapter.RecyclerItem> adapter;


    private void loadReminders() {
        List<NotificationData> reminders = NotificationData.getAllData();
        // The empty view shows when the query returns null or no rows, and hides otherwise.
        emptyView.setVisibility(reminders == null || reminders.isEmpty() ? View.VISIBLE : View.GONE);
        if (reminders != null)
            Collections.sort(reminders, new NotificationDateComparator());

        // one header per day, shared by that day's reminders
        HashMap<String, ReminderItem.DateHeaderItem> headerItems = new HashMap<>();
        List<app.adapter.RecyclerItem> items = new ArrayList<>();

        if (reminders != null)
            for (int i = 0; i < reminders.size(); i++) {
                hirondelle.date4j.DateTime date = hirondelle.date4j.DateTime.forInstant(reminders.get(i).timestamp, TimeZone.getDefault());
                // Keying by the local day string maps a morning and an evening reminder on the
                // same day to one header; the string's hash becomes headerId, which DateHeaderItem
                // equality uses.
                String id = date.format("YYYY-MM-DD");
                ReminderItem.DateHeaderItem header;
                if (headerItems.containsKey(id))
                    header = headerItems.get(id);
                else {
                    header = new ReminderItem.DateHeaderItem(date, id.hashCode());
                    headerItems.put(id, header);
                }
                ReminderItem item = new ReminderItem(reminders.get(i), header);
                // Each row gets the child fragment manager so its tap can show the edit dialog
                // inside this fragment.
                item.fragmentManager = getChildFragmentManager();

                items.add(item);
            }

        // A new adapter is built on every reload rather than updating the old one.
        adapter = new app.recyclerview.RecyclerAdapter<>(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The sticky header settings are applied on the main thread 100 ms after the adapter is
        // set.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setDisplayHeadersAtStartUp(true);
                adapter.setStickyHeaders(true);
            }
        }, 100);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here lets onEventMainThread receive CreateEvent until onDetach unregisters
        // the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(CreateEvent message) {
        // Rebuilds the whole list after a reminder is saved.
        loadReminders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up changes made while the fragment was not visible.
        loadReminders();
    }

    @Override
    protected void init() {

    }
}
