/*
 * Turns FollowListFragment into a follow list dialog whose userId, count and following fields come
 * from its argument bundle and whose views are bound once its view exists. onCreate makes this
 * fragment listen on its own notifier and copies the arguments into the fields before the parent's
 * onCreate runs. onCreateView keeps the parent's view or inflates fragment_follow_list.
 * onViewCreated then fires the notifier, so onViewChanged looks up the three views and calls
 * setupList. FragmentBuilder_ writes the three values under the same keys that
 * injectFragmentArguments_ reads back.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The follow list dialog (FollowListFragment) the profile opens: reads its arguments, inflates
 * its layout and binds its views, then runs its setup.
 */
public final class UserFollowsDialog_ extends FollowListFragment implements HasViews, OnViewChangedListener {

    /**
     * The builder and injectFragmentArguments_ share these keys; if one side changes a key alone,
     * the field silently keeps its default.
     */
    public static final String USER_ID_ARG = "userId";
    public static final String COUNT_ARG = "count";
    public static final String FOLLOWING_ARG = "following";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so listeners registered during
        // creation land on this fragment's notifier. Restoring the previous one afterwards keeps
        // other fragments' registrations apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The arguments are copied before super.onCreate, so the parent's onCreate already sees
        // the final values.
        injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is read only when present, so a missing argument leaves the field's initial
            // value instead of getInt's 0.
            if (args_.containsKey(USER_ID_ARG)) {
                userId = args_.getInt(USER_ID_ARG);
            }
            if (args_.containsKey(COUNT_ARG)) {
                count = args_.getInt(COUNT_ARG);
            }
            if (args_.containsKey(FOLLOWING_ARG)) {
                following = args_.getBoolean(FOLLOWING_ARG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView_ is the root that internalFindViewById searches, so it must be set before
        // the notifier fires in onViewCreated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_follow_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call triggers onViewChanged, and through it setupList, after the view hierarchy
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is gone, internalFindViewById returns null and the list fields no longer
        // hold the destroyed views.
        contentView_ = null;
        recyclerView = null;
        emptyView = null;
        titleText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : contentView_.<T>findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupList runs only after all three fields are assigned, so it can rely on them.
        recyclerView = hasViews.internalFindViewById(R.id.id_7f0a02fd);
        emptyView = hasViews.internalFindViewById(R.id.id_7f0a018b);
        titleText = hasViews.internalFindViewById(R.id.title);
        setupList();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FollowListFragment> {

        @Override
        public FollowListFragment build() {
            UserFollowsDialog_ fragment_ = new UserFollowsDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, userId(7).followings(true).build() yields userId 7 and following true,
         * while count keeps its default because COUNT_ARG was never put.
         */
        public FragmentBuilder_ userId(int userId) {
            args.putInt(USER_ID_ARG, userId);
            return this;
        }

        public FragmentBuilder_ usersCount(int count) {
            args.putInt(COUNT_ARG, count);
            return this;
        }

        public FragmentBuilder_ followings(boolean following) {
            args.putBoolean(FOLLOWING_ARG, following);
            return this;
        }
    }
}
