/*
 * Extends WebViewActivity with view injection and intent building for the phone login page.
 * onCreate attaches this activity to its own notifier and then sets the layout. Each
 * setContentView fires the notifier, and onViewChanged then assigns webView, wires the close
 * button to finish, and calls afterViews. IntentBuilder_ carries an optional phone extra and
 * starts the screen for a result when launched from an activity.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import cc.bridenex.pregnancycalc.R;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebPhoneLoginActivity_
    extends WebViewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final int RESERVED;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    /**
     * Beans stored by class; putting the same key twice replaces the value, and an absent key
     * returns null.
     */
    private final Map<Class<?>, Object> beans = new HashMap<>();

    static {
        RESERVED = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only through super.onCreate, so the register call attaches this
        // activity to its own notifier; the previous notifier is restored before the layout is
        // set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate runs.
        readPhoneExtra();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after super.onCreate, and this call is what runs onViewChanged
        // and afterViews for the first time.
        setContentView(R.layout.activity_web_phone_login);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify, so views are looked up again and afterViews
        // runs after each content change.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // A new intent delivered later has its extras read again.
        readPhoneExtra();
    }

    private void readPhoneExtra() {
        final Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("phone")) {
                extras_.getString("phone");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // webView is assigned before afterViews runs below. A missing close button only means no
        // close handler is set.
        webView = ((WebView) hasViews.internalFindViewById(2131362866));
        View closeBtn = hasViews.internalFindViewById(2131362276);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        afterViews();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, WebPhoneLoginActivity_.class);
        }

        public WebPhoneLoginActivity_.IntentBuilder_ phone(String phone) {
            // Stored under the key phone.
            return super.extra("phone", phone);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context = this.context;
            // Only an activity context can receive a result; from any other context the intent is
            // started plainly and requestCode goes unused.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

    }

}
