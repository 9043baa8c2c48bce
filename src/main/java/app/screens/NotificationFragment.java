/*
 * Sets up the notifications screen on top of ScreenTab through AndroidAnnotations hooks. onCreate
 * swaps in this fragment's notifier while the superclass runs and registers the fragment as its
 * listener. onCreateView inflates the layout unless the superclass already returned a view.
 * onViewCreated then fires the notifier, whose onViewChanged call looks up the progress, content
 * and list views, wires the login button and runs afterViews. onDestroyView clears those
 * references, a builder creates instances carrying its argument bundle, and a map keyed by class
 * holds beans.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;

import java.util.HashMap;
import java.util.Map;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationFragment extends ScreenTab implements BeanHolder, HasViews, OnViewChangedListener {
    public static final int DEFAULT_FLAGS = 0;
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Both factory methods create a new fragment carrying the builder's args; newFragment returns
     * it typed as ScreenTab.
     */
    public static class NotificationFragmentBuilder extends FragmentBuilder<NotificationFragmentBuilder, Fragment> {
        public ScreenTab newFragment() {
            NotificationFragment fragment_ = new NotificationFragment();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        @Override
        public Fragment build() {
            Fragment fragment_ = new NotificationFragment();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        // A null from the superclass means it gave no view, so the fragment's own layout is
        // inflated without attaching it to the container.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_notifications, viewGroup, false);
        }
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the destroyed view hierarchy from being held while the
        // fragment lives on; onViewChanged fills them again for the next view.
        this.rootView = null;
        this.progressView = null;
        this.contentView = null;
        this.recyclerView = null;
    }

    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups in onViewChanged can
        // yield null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate limits the registration to this
        // fragment's notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public void onViewChanged(HasViews hasViews) {
        this.progressView = hasViews.internalFindViewById(2131362187);
        this.contentView = hasViews.internalFindViewById(2131362476);
        this.recyclerView = (WebRecyclerView) hasViews.internalFindViewById(2131362559);
        View view_btn_login = hasViews.internalFindViewById(2131362345);
        // The button may be absent from the layout, so the listener is attached only when it is
        // found; a click opens the holder activity on its login fragment.
        if (view_btn_login != null) {
            view_btn_login.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Context context = NotificationFragment.this.getContext();
                    new FragmentHolderActivity_.IntentBuilder_(context).fragmentType(FragmentHolderBase.FragmentType.LOGIN).start();
                }
            });
        }
        // afterViews runs only after every view field above has been assigned.
        afterViews();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means rootView is already set, so the lookups can
        // find views.
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    private final Map<Class<?>, Object> beanMap = new HashMap();

    public <T> T getBean(Class<T> type) {
        // Unchecked cast; a type never stored yields null.
        return (T) this.beanMap.get(type);
    }

    public <T> void putBean(Class<T> type, T bean) {
        this.beanMap.put(type, bean);
    }
}
