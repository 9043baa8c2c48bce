/*
 * Concrete TopicListConfig fragment that connects view binding and arguments through the
 * AndroidAnnotations runtime. onCreate registers this object on its own notifier and reads the
 * arguments, and onCreateView supplies the root view. onViewCreated fires the notifier, which
 * calls onViewChanged to look up three views and run initViews. The nested builder packs the type,
 * the all flag and a context string into the arguments that init_ reads.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserListFragment
    extends TopicListConfig
    implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private android.view.View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        fabButton = hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.fabBtn);
        recyclerView = ((newline.base.ReadyRecycle.WebRecyclerView) hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.md_recyclerview));
        searchField = ((android.widget.EditText) hasViews.internalFindViewById(cc.bridenex.pregnancycalc.R.id.search));
        initViews();
    }
    public static final int defaultType = 0;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view returned by the superclass is used as is; fragment_user_list is inflated only
        // when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(cc.bridenex.pregnancycalc.R.layout.fragment_user_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through the notifier registered in onCreate; without this call
        // the view fields stay null and initViews never runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since both leave rootView
        // null; the cast to T is unchecked.
        android.view.View view = this.rootView;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    /**
     * Bean store for this fragment, keyed by class. getBean returns null for a class never put,
     * and putBean replaces an earlier bean of the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers the listener on it, then restores
        // the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        if (args != null) {
            // Each field is set only when its key is present, so a missing argument leaves that
            // field's existing value in place.
            if (args.containsKey("mType")) {
                mType = ((Integer) args.getSerializable("mType"));
            }
            if (args.containsKey("isAll")) {
                isAll = args.getBoolean("isAll");
            }
            if (args.containsKey("mContext")) {
                mContext = args.getString("mContext");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the destroyed view hierarchy is not held; onViewChanged binds
        // them again when a new view is created.
        rootView = null;
        fabButton = null;
        recyclerView = null;
        searchField = null;
    }

    public static class UserListFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<UserListFragmentBuilder, cc.bridenex.pregnancycalc.modules.user.TopicListConfig> {


        @Override
        public cc.bridenex.pregnancycalc.modules.user.TopicListConfig build() {
            // Each build creates a new fragment with the arguments gathered by the with calls. For
            // example, withContext followed by withAll(true) sets mContext and isAll and leaves
            // mType unset.
            UserListFragment fragment_ = new UserListFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public UserListFragmentBuilder withType(Integer type) {
            args.putSerializable("mType", type);
            return this;
        }

        public UserListFragmentBuilder withAll(boolean all) {
            args.putBoolean("isAll", all);
            return this;
        }

        public UserListFragmentBuilder withContext(String mContext) {
            args.putString("mContext", mContext);
            return this;
        }

    }

}
