/*
 * Creates a comments-list fragment from its arguments and binds its list, loading view and
 * include-deleted switch. onCreate copies the user id, sort order, context string and item type
 * from the arguments into the inherited fields before super.onCreate. onViewCreated then fires the
 * notifier that calls onViewChanged, which looks up the views and runs setupViews. The nested
 * builder writes three of the argument keys that onCreate reads.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.bridenex.pregnancycalc.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.HashMap;
import java.util.Map;

import newline.base.ReadyRecycle.WebRecyclerView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentsListFragment extends CommentsBaseFragment implements BeanHolder, HasViews, OnViewChangedListener {
   public static final int DEFAULT_VALUE = 0;
   private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
   /**
    * getBean returns null for any class not stored through putBean.
    */
   private final Map<Class<?>, Object> beans = new HashMap();
   private View rootView;

   @Override
   public <T> T getBean(Class<T> beanClass) {
      return (T)this.beans.get(beanClass);
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      // Returns null whenever no view exists, that is before onCreateView or after onDestroyView.
      return (T)(this.rootView == null ? null : this.rootView.findViewById(id));
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The previous global notifier is restored after super.onCreate, so only this fragment's
      // registration goes to its own notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      // Read the fragment arguments into their fields
      Bundle arguments = this.getArguments();
      // Each field is overwritten only when its key is present, so a missing key keeps whatever
      // value the field already has.
      if (arguments != null) {
         if (arguments.containsKey("mFkUserID")) {
            this.mFkUserID = arguments.getLong("mFkUserID");
         }

         if (arguments.containsKey("mOrderAsync")) {
            this.mOrderAsync = arguments.getBoolean("mOrderAsync");
         }

         if (arguments.containsKey("mContext")) {
            this.mContext = arguments.getString("mContext");
         }

         if (arguments.containsKey("mItemType")) {
            this.mItemType = (CommentsBaseFragment.ItemType) arguments.getSerializable("mItemType");
         }
      }

      // The fields are filled before super.onCreate, so the superclass's creation code already
      // sees the argument values.
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The superclass's view wins; the list layout is inflated only if it returns null.
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.fragment_comments_list, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      // View fields are cleared after super.onDestroyView, and onViewChanged assigns them again
      // for the next view.
      this.loadingView = null;
      this.recyclerView = null;
      this.includeDeletedContainer = null;
      this.includeDeletedSwitch = null;
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      this.loadingView = hasViews.internalFindViewById(2131362187);
      this.recyclerView = (WebRecyclerView) hasViews.internalFindViewById(2131362559);
      this.includeDeletedContainer = hasViews.internalFindViewById(2131362104);
      this.includeDeletedSwitch = (SwitchMaterial) hasViews.internalFindViewById(2131362106);
      // setupViews runs only after all four view fields are assigned.
      this.setupViews();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Triggers onViewChanged and so every view lookup; before this call the view fields are
      // unset.
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   @Override
   public <T> void putBean(Class<T> beanClass, T bean) {
      this.beans.put(beanClass, bean);
   }

   public static class CommentsListFragmentBuilder extends FragmentBuilder {
      public CommentsListFragmentBuilder setContext(String context) {
         this.args.putString("mContext", context);
         return this;
      }

      public CommentsListFragmentBuilder setOrderAsync(boolean orderAsync) {
         this.args.putBoolean("mOrderAsync", orderAsync);
         return this;
      }

      /**
       * Stored as a long under mFkUserID, matching the getLong read in onCreate.
       */
      public CommentsListFragmentBuilder setUserId(long userId) {
         this.args.putLong("mFkUserID", userId);
         return this;
      }

      /**
       * Does the same as build but returns the fragment typed as CommentsBaseFragment.
       */
      public CommentsBaseFragment createFragment() {
         CommentsListFragment fragment = new CommentsListFragment();
         fragment.setArguments(this.args);
         return fragment;
      }

      @Override
      public Object build() {
         CommentsListFragment fragment = new CommentsListFragment();
         fragment.setArguments(this.args);
         return fragment;
      }
   }
}
