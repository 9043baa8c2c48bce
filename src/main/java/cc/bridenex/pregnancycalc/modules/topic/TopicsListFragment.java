/*
 * Concrete topic-list fragment that feeds arguments and bound views into the shared list logic
 * inherited from TopicConstants. The nested builder stores the list type, request context,
 * category, keyword and user id in the argument bundle, and onCreate copies them into the
 * inherited fields before the superclass's onCreate runs. Once the view exists, onViewCreated
 * fires the fragment's own notifier, whose onViewChanged binds the views, sets up the back and add
 * buttons, and calls loadData. onDestroyView clears every bound view reference again.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.HashMap;
import java.util.Map;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicsListFragment extends TopicConstants implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Category value meaning no category; TopicPager sends a category filter only for values above
     * 0.
     */
    public static final int NO_CATEGORY = 0;
    /**
     * Set in onCreateView and cleared in onDestroyView; view lookups return null outside that
     * span.
     */
    private View rootView;
    /**
     * Fragment-local notifier, so view binding is announced only to listeners registered during
     * this fragment's onCreate.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap();

    public static class TopicsListFragmentBuilder extends FragmentBuilder<TopicsListFragmentBuilder, TopicConstants> {
        @Override // org.androidannotations.api.builder.FragmentBuilder
        public TopicConstants build() {
            TopicsListFragment topicsListFragment = new TopicsListFragment();
            topicsListFragment.setArguments(this.args);
            return topicsListFragment;
        }

        public TopicsListFragmentBuilder withCategoryId(int i) {
            this.args.putInt("fk_cat_id", i);
            return this;
        }

        public TopicsListFragmentBuilder withContext(String str) {
            this.args.putString("mContext", str);
            return this;
        }

        public TopicsListFragmentBuilder withItemType(TopicListType topicListType) {
            // Stored as a Serializable and cast back to TopicListType in onCreate.
            this.args.putSerializable("mItemType", topicListType);
            return this;
        }

        public TopicsListFragmentBuilder withSearchKeyWord(String str) {
            this.args.putString("mSearchKeyWord", str);
            return this;
        }

        public TopicsListFragmentBuilder withUserId(long j) {
            this.args.putLong("mUSerID", j);
            return this;
        }
    }

    @Override // org.androidannotations.api.bean.BeanHolder
    public <T> T getBean(Class<T> cls) {
        return (T) this.beans.get(cls);
    }

    @Override // org.androidannotations.api.view.HasViews
    public <T extends View> T internalFindViewById(int i) {
        View view = this.rootView;
        if (view == null) {
            // Returns null before onCreateView and after onDestroyView, so callers must handle a
            // missing view.
            return null;
        }
        return (T) view.findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The fragment's own notifier is made current just long enough to register this listener
        // on it, and then the previous notifier is restored.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        // Each field is set only when its key is present, so a missing key leaves the inherited
        // value untouched.
        if (arguments != null) {
            if (arguments.containsKey("mContext")) {
                this.context = arguments.getString("mContext");
            }
            if (arguments.containsKey("mSearchKeyWord")) {
                this.searchKeyWord = arguments.getString("mSearchKeyWord");
            }
            if (arguments.containsKey("mUSerID")) {
                this.userId = arguments.getLong("mUSerID");
            }
            if (arguments.containsKey("mItemType")) {
                this.itemType = (TopicListType) arguments.getSerializable("mItemType");
            }
            if (arguments.containsKey("mFilterForId")) {
                Integer num = (Integer) arguments.getSerializable("mFilterForId");
            }
            if (arguments.containsKey("fk_cat_id")) {
                this.categoryId = arguments.getInt("fk_cat_id");
            }
        }
        // Arguments are applied before the superclass's onCreate, so it already sees the list type
        // and filters.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A view returned by the superclass is used; the list layout is inflated only when the
        // superclass returns null.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = onCreateView;
        if (onCreateView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_activity_topics_list, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing these references lets the destroyed views be collected while the fragment
        // itself lives on; onViewChanged binds them again when a new view is made.
        super.onDestroyView();
        this.rootView = null;
        this.loadingView = null;
        this.emptyView = null;
        this.errorView = null;
        this.filterView = null;
        this.sortView = null;
        this.titleView = null;
        this.toggleContainer = null;
        this.nightSwitch = null;
        this.recyclerView = null;
        this.appBarLayout = null;
    }

    @Override // org.androidannotations.api.view.OnViewChangedListener
    public void onViewChanged(HasViews hasViews) {
        // Any of these fields is null if the layout lacks the matching id.
        this.loadingView = hasViews.internalFindViewById(R.id.loading);
        this.emptyView = hasViews.internalFindViewById(R.id.empty);
        this.errorView = hasViews.internalFindViewById(R.id.error_text);
        this.filterView = hasViews.internalFindViewById(R.id.filter_btn);
        this.sortView = hasViews.internalFindViewById(R.id.sort_btn);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        this.toggleContainer = hasViews.internalFindViewById(R.id.toggle_container);
        this.nightSwitch = (SwitchMaterial) hasViews.internalFindViewById(R.id.night_switch);
        this.recyclerView = (WebRecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        this.appBarLayout = (AppBarLayout) hasViews.internalFindViewById(R.id.appbar);
        View internalFindViewById = hasViews.internalFindViewById(R.id.nav_back);
        if (internalFindViewById != null) {
            internalFindViewById.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // The header's back view goes through the host activity's back handling.
                    TopicsListFragment.this.getActivity().onBackPressed();
                }
            });
        }
        View addTopicButton = hasViews.internalFindViewById(R.id.add_topic);
        if (addTopicButton != null) {
            // The community list writes a new topic and the tickets list a new ticket to the
            // admins; the other lists (search hits among them) have no such button.
            boolean communityList = itemType == TopicListType.TOPICS && searchKeyWord == null;
            // Example: TOPICS with no keyword shows the button, while TOPICS with any keyword,
            // even an empty one, hides it; USER_TICKET shows it and FAVORITE hides it.
            addTopicButton.setVisibility(communityList || itemType == TopicListType.USER_TICKET ? View.VISIBLE : View.GONE);
            addTopicButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // The add screen opens only when requireLogin returns false, and the ticket
                    // flag is true only when the button is pressed from the tickets list.
                    if (!UserSession.requireLogin(getContext())) {
                        new TopicAddActivity_.IntentBuilder_(getContext()).withTicketType(itemType == TopicListType.USER_TICKET).start();
                    }
                }
            });
        }
        // Loading starts only after every view above is bound.
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged, which depends on rootView from onCreateView, so
        // internalFindViewById can find the views at this point.
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override // org.androidannotations.api.bean.BeanHolder
    public <T> void putBean(Class<T> cls, T t) {
        this.beans.put(cls, t);
    }
}
