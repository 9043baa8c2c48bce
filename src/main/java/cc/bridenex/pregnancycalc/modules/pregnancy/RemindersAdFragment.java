/*
 * Binds RemindersFragment's views and buttons on top of that fragment. onCreate installs this
 * instance's OnViewChangedNotifier and registers the fragment in it, so notifyViewChanged in
 * onViewCreated runs onViewChanged after the view exists. onViewChanged assigns the recycler and
 * empty views, attaches the add, ad and back button handlers, then calls afterViews. The add
 * button opens ReminderEditFragment_ with no reminder, in the child fragment manager. The nested
 * builder creates instances of this class and hands them its arguments.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsLogger;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.helpers.googleAds.AdHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RemindersAdFragment extends RemindersFragment implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int DEFAULT_VALUE;
    private View contentView;
    /**
     * Receives this fragment as its listener in onCreate and fires it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast of the stored value; a class never stored yields null.
        return (T) beans.get(key);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps in this fragment's notifier for the registration on the next line and restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The reminders layout is inflated only when the superclass returns no view.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.fragment_reminders, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clears the view references RemindersFragment uses so the destroyed hierarchy can be
        // released; onViewChanged assigns them again.
        super.onDestroyView();
        contentView = null;
        recyclerView = null;
        emptyView = null;
    }

    @Override
    public void onViewChanged(HasViews views) {
        // These two fields are the ones loadReminders in RemindersFragment uses, so it depends on
        // this binding having run.
        recyclerView = (RecyclerView) views.internalFindViewById(2131362561);
        emptyView = (TextView) views.internalFindViewById(2131362156);
        View addButton = views.internalFindViewById(2131361922);
        View adButton = views.internalFindViewById(2131362455);
        View backButton = views.internalFindViewById(2131362276);
        // Each button is checked for null because a lookup returns null when the layout lacks the
        // id.
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent("screen_reminders_add_new_click", new HashMap<>());
                    // A builder with no reminder attached gives an empty dialog for creating one;
                    // saving there posts CreateEvent, which reloads this list.
                    new ReminderEditFragment_.ReminderEditFragmentBuilder().build()
                            .show(getChildFragmentManager(), "");
                }
            });
        }
        if (adButton != null) {
            adButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the host activity to the shared AdHelper instance to show a
                    // full-screen ad.
                    AdHelper.sHelper.showInterstitialAdd(getHostActivity());
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back goes through the activity's own back handling.
                    getActivity().onBackPressed();
                }
            });
        }
        // Runs after the fields and listeners are bound.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged now that the view exists.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    /**
     * buildFragment and build both return a new RemindersAdFragment carrying the builder's
     * arguments; they differ only in declared return type.
     */
    public static class RemindersAdFragmentBuilder extends FragmentBuilder {
        public RemindersFragment buildFragment() {
            RemindersAdFragment fragment = new RemindersAdFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object build() {
            Fragment fragment = new RemindersAdFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
