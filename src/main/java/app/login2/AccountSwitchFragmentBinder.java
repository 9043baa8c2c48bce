/*
 * Subclass of AccountSwitchFragment that does the view wiring. onCreate registers the instance as
 * a view listener on its own notifier. onCreateView keeps the root view, inflating the layout
 * itself if super returns none. onViewCreated fires the notifier, which leads to onViewChanged.
 * That method looks up each view by id, assigns the inherited fields, and routes clicks to the
 * parent's handlers before calling afterViews. onDestroyView drops the root view and every view
 * field. A Builder creates instances with arguments, and a class-keyed map holds beans.
 */
package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountSwitchFragmentBinder extends AccountSwitchFragment implements HasViews, OnViewChangedListener, BeanHolder {
    public static final int DEFAULT_VALUE2 = 0;

    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById returns null while it
     * is null.
     */
    private View rootView;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    /**
     * Holds one bean per class. putBean replaces any earlier bean of the same class, and getBean
     * returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> clazz) {
        // The unchecked cast matches the type, because putBean stores each bean under its own
        // Class key.
        return (T) beans.get(clazz);
    }

    /**
     * create and build both make a new binder carrying the builder's arguments. create returns it
     * typed as AccountSwitchFragment.
     */
    public static class Builder extends FragmentBuilder {
        public AccountSwitchFragment create() {
            AccountSwitchFragmentBinder fragment_ = new AccountSwitchFragmentBinder();
            fragment_.setArguments(args);
            return fragment_;
        }

        @Override
        public java.lang.Object build() {
            AccountSwitchFragmentBinder fragment_ = new AccountSwitchFragmentBinder();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups at those times find
        // nothing.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier. Registering while this instance's
        // notifier is current attaches the listener to it. The previous notifier is restored
        // afterwards so that other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses super's view if there is one. Otherwise it inflates the same layout named in the
        // EFragment annotation, with attachToRoot false because the fragment manager adds the view
        // itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.login2_google_signin_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references keeps the fragment, which can outlive its view, from holding
        // on to a destroyed view hierarchy.
        rootView = null;
        avatar1 = null;
        nickname1 = null;
        avatar2 = null;
        nickname2 = null;
        removeButton1 = null;
        container1 = null;
        container2 = null;
        loginButton = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view whose id is missing from the layout comes back as null, and its click listener is
        // then skipped below.
        avatar1 = (SimpleDraweeView)hasViews.internalFindViewById(R.id.avatar1);
        nickname1 = (TextView)hasViews.internalFindViewById(R.id.nickname1);
        avatar2 = (SimpleDraweeView)hasViews.internalFindViewById(R.id.avatar2);
        nickname2 = (TextView)hasViews.internalFindViewById(R.id.nickname2);
        removeButton1 = (TextView)hasViews.internalFindViewById(R.id.btn_google_remove1);
        container1 = hasViews.internalFindViewById(R.id.container1);
        container2 = hasViews.internalFindViewById(R.id.container2);
        loginButton = (TextView)hasViews.internalFindViewById(R.id.label_time_left);
        // No field holds these two views, so they are only needed here to attach listeners.
        View removeButton2 = hasViews.internalFindViewById(R.id.btn_google_remove2);
        View backButton = hasViews.internalFindViewById(R.id.drawerMenuBtn);
        if (removeButton1 != null) {
            removeButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeFirstUser();
                }
            });
        }
        if (removeButton2 != null) {
            removeButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeSecondUser();
                }
            });
        }
        if (avatar1 != null) {
            avatar1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signInFirstUser();
                }
            });
        }
        if (avatar2 != null) {
            avatar2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signInSecondUser();
                }
            });
        }
        // Uses the same pTitle and LOGIN parameters as redirectToLoginIfNeeded, but opens the
        // login screen no matter how many accounts are saved.
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment = AccountSwitchFragmentBinder.this;
                    HashMap<String, Object> params1 = new HashMap<>();
                    params1.put("pTitle", "تسجيل الدخول");
                    new FragmentHolderActivity_.IntentBuilder_(fragment).params(params1).fragmentType(FragmentHolderBase.FragmentType.LOGIN).start();
                    getActivity().finish();
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the tap to the activity's own back handling.
                    AccountSwitchFragmentBinder.this.getActivity().onBackPressed();
                }
            });
        }
        // Runs only after every view is bound and every listener is set.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier registered in onCreate, which calls back into onViewChanged with this
        // instance.
        notifier.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans.put(clazz, bean);
    }
}
