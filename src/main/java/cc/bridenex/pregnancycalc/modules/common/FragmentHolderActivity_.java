/*
 * Wires the fragment host activity at runtime. It reads the fragment type and parameter map from
 * Intent extras before the parent's onCreate, installs its view notifier, and after the layout is
 * set calls afterViews through onViewChanged. Extras are read again whenever setIntent replaces
 * the intent. IntentBuilder_ writes those two extras under the same keys, and it can start the
 * screen from a fragment so the result returns to that fragment.
 */
package cc.bridenex.pregnancycalc.modules.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cc.bridenex.pregnancycalc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentHolderActivity_
    extends FragmentHolderBase
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier swapped in during onCreate; each setContentView overload uses it to trigger
     * onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beanMap_ = new HashMap<Class<?> , Object> ();
    public static final int UNUSED_FLAG;

    static {
        UNUSED_FLAG = 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T >T getBean(Class<T> type) {
        return (T) beanMap_.get(type);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        return findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private void loadExtras() {
        // Without extras both fields keep their current values; a key that is present but holds
        // null sets its field to null.
        final Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mFragmentType")) {
                // The keys match those written by IntentBuilder_.fragmentType and params; a stored
                // value of another type fails the cast with ClassCastException.
                mFragmentType = ((FragmentType) extras_.getSerializable("mFragmentType"));
            }
            if (extras_.containsKey("mParams")) {
                mParams = ((HashMap<String, Object> ) extras_.getSerializable("mParams"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        // Extras are read before the parent's onCreate runs, so mFragmentType and mParams are
        // already set for anything it calls.
        loadExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which reaches onViewChanged and then
        // afterViews.
        setContentView(R.layout.fragment_holder_activity);
    }

    @Override
    public <T >void putBean(Class<T> type, T bean) {
        beanMap_.put(type, bean);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No views are bound here; the callback only forwards to afterViews.
        afterViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so a new intent's values replace the old ones; a key absent from
        // the new intent leaves its field as it was.
        loadExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FragmentHolderActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, startForResult sends the result back
         * to that fragment.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FragmentHolderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, because its activity becomes the context used
            // to build the Intent.
            super(fragment.getActivity(), FragmentHolderActivity_.class);
            fragment_ = fragment;
        }

        public FragmentHolderActivity_.IntentBuilder_ fragmentType(FragmentHolderBase.FragmentType fragmentType) {
            return ((FragmentHolderActivity_.IntentBuilder_) super.extra("mFragmentType", fragmentType));
        }

        public FragmentHolderActivity_.IntentBuilder_ params(HashMap<String, Object> params) {
            return ((FragmentHolderActivity_.IntentBuilder_) super.extra("mParams", params));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_!= null) {
                // This route starts the screen through the fragment and does not pass lastOptions.
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so the screen is started
                    // plainly and requestCode goes unused.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
