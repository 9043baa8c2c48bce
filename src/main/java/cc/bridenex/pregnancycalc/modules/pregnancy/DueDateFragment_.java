/*
 * Concrete subclass that binds DueDateFragment's views and click handlers. onCreate installs its
 * own OnViewChangedNotifier around super.onCreate so that this fragment is registered as the
 * listener. onCreateView inflates fragment_due_date when the base returns no view. onViewCreated
 * fires the notifier, whose onViewChanged looks up each view field, attaches the result, collapse,
 * overlay and back click handlers, and then calls afterViews. onDestroyView drops the root and the
 * view references. The nested builder creates instances that carry the builder's arguments.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsLogger;
import cc.bridenex.pregnancycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DueDateFragment_ extends DueDateFragment implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int defaultId = 0;
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Type-keyed store behind putBean and getBean. It holds one object per class, a later put
     * replaces an earlier one, and an unregistered type yields null.
     */
    private final Map<Class<?>, Object> beanMap_ = new HashMap();

    public <T> T getBean(Class<T> cls) {
        return (T) this.beanMap_.get(cls);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, because rootView is unset then.
     */
    public <T extends View> T internalFindViewById(int viewId) {
        View view = this.rootView;
        if (view == null) {
            return null;
        }
        return view.findViewById(viewId);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration below attaches to it, then
        // restores the previous notifier once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = onCreateView;
        // When the base supplies no view, the layout is inflated without attaching it to the
        // container, leaving attachment to the fragment manager.
        if (onCreateView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_due_date, container, false);
        }
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references releases the destroyed view tree; the base class's
        // bottom-sheet callback null-checks the label and overlay for this reason.
        this.rootView = null;
        calendarTypeSelector = null;
        datePicker = null;
        bottomSheet = null;
        resultDayText = null;
        resultMonthText = null;
        collapseLabel = null;
        selectedDateText = null;
        dimOverlay = null;
        resultYearText = null;
        resultWeekText = null;
    }

    public void onViewChanged(HasViews hasViews) {
        this.calendarTypeSelector = hasViews.internalFindViewById(R.id.calendarTypeSelector);
        this.datePicker = hasViews.internalFindViewById(R.id.datePicker);
        this.bottomSheet = hasViews.internalFindViewById(R.id.bottomSheet);
        this.resultDayText = hasViews.internalFindViewById(R.id.resultDayText);
        this.resultMonthText = hasViews.internalFindViewById(R.id.resultMonthText);
        this.collapseLabel = hasViews.internalFindViewById(R.id.collapseLabel);
        this.selectedDateText = hasViews.internalFindViewById(R.id.selectedDateText);
        this.dimOverlay = hasViews.internalFindViewById(R.id.dimOverlay);
        this.resultYearText = hasViews.internalFindViewById(R.id.resultYearText);
        this.resultWeekText = hasViews.internalFindViewById(R.id.resultWeekText);
        View resultDueBtn = hasViews.internalFindViewById(2131362648);
        View backBtn = hasViews.internalFindViewById(R.id.btnBack);
        // Each click reads the view model afresh, so the four result texts reflect the date last
        // stored by the picker listener. The sheet is then set to state 3,
        // BottomSheetBehavior.STATE_EXPANDED.
        if (resultDueBtn != null) {
            resultDueBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DueDateFragment fragment = DueDateFragment_.this;
                    fragment.resultDayText.setText(fragment.viewModel.getResultDay());
                    fragment.resultMonthText.setText(fragment.viewModel.getResultMonth());
                    fragment.resultYearText.setText(fragment.viewModel.getResultYear());
                    fragment.resultWeekText.setText(fragment.viewModel.getResultWeek());
                    fragment.dimOverlay.setVisibility(View.VISIBLE);
                    fragment.sheetBehavior.setState(3);
                    AnalyticsLogger.logEvent("screen_doctor_result_click", new HashMap());
                }
            });
        }
        // Both the collapse label and the dim overlay set state 4,
        // BottomSheetBehavior.STATE_COLLAPSED. The base's state callback then hides them.
        TextView textView = this.collapseLabel;
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DueDateFragment_.this.sheetBehavior.setState(4);
                }
            });
        }
        View view = this.dimOverlay;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DueDateFragment_.this.sheetBehavior.setState(4);
                }
            });
        }
        // Back is delegated to the activity's own back handling rather than to toggleBottomSheet.
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DueDateFragment_.this.getActivity().onBackPressed();
                }
            });
        }
        // Runs only after every field and listener above is set, so code it reaches can use the
        // bound views.
        afterViews();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged on the listener registered in onCreate, so binding happens only once
        // the view exists.
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    public <T> void putBean(Class<T> cls, T t) {
        this.beanMap_.put(cls, t);
    }

    /**
     * createFragment and build each return a fresh DueDateFragment_ holding the builder's
     * accumulated arguments; build returns it typed as Object.
     */
    public static class DueDateFragmentBuilder extends FragmentBuilder {
        public DueDateFragment createFragment() {
            DueDateFragment_ dueDateFragmentHelper = new DueDateFragment_();
            dueDateFragmentHelper.setArguments(this.args);
            return dueDateFragmentHelper;
        }

        @Override
        public Object build() {
            Fragment fragment = new DueDateFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
