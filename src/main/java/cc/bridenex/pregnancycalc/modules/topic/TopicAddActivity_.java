/*
 * Runs the topic form screen and connects its views to the behaviour inherited from
 * TopicFormActivity, using AndroidAnnotations support types. onCreate reads the topic to edit and
 * the ticket flag from the intent extras before the parent's onCreate runs, and only then inflates
 * the layout. Every setContentView variant notifies viewChangedNotifier_, which calls back into
 * onViewChanged; that method looks up the views, attaches click handlers and finally calls
 * afterViews. prepareImages is moved onto a background executor and uploadPendingImages onto the
 * UI thread, and each delegates to the parent. IntentBuilder_ builds the launching intent under
 * the same extra keys that loadExtras_ reads back.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import analytics.AnalyticsLogger;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TTopic;

import com.blankj.utilcode.util.PermissionUtils;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mobisys.android.autocompleteview.AutoCompleteView;
import com.newline.recycleview.ReadyListView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.angmarch.views.NiceSpinner;

public final class TopicAddActivity_ extends TopicFormActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static int DEFAULT_VALUE = 0;
    /**
     * Collects this activity as a listener during onCreate; its notifyViewChanged call after each
     * setContentView is what makes onViewChanged run at all.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean; each class key maps to at most one instance, a second
     * put replaces the first, and an unknown key yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Copies intent extras into the parent's topic and isTicket fields. An absent key leaves that
     * field untouched, so a replacement intent without the key keeps the earlier value. The keys
     * must match the ones IntentBuilder_ writes.
     */
    private void loadExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mTobicToEdit")) {
                topic = ((TTopic)(extras_.getSerializable("mTobicToEdit")));
            }
            if (extras_.containsKey("mIsTicketType")) {
                isTicket = extras_.getBoolean("mIsTicketType");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the span of super.onCreate and puts the previous
        // one back afterwards, so listeners registered in between attach here rather than to an
        // outer notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate so that the parent's creation code already sees
        // topic and isTicket.
        loadExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflation comes last; the setContentView override below then fires onViewChanged, which
        // binds every view field before afterViews runs.
        setContentView(R.layout.activity_topic_add);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, which keeps topic and isTicket in step with
        // getIntent.
        super.setIntent(newIntent);
        loadExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the inflated layout lacks that id; listeners below are
        // attached only to views that were found.
        titleView = ((AutoCompleteView) hasViews.internalFindViewById(2131361810));
        detailsEditor = ((RichEditorView) hasViews.internalFindViewById(2131361805));
        categorySpinner = ((NiceSpinner) hasViews.internalFindViewById(2131362421));
        sendButton = ((ImageView) hasViews.internalFindViewById(2131361800));
        TextView clearButton = ((TextView) hasViews.internalFindViewById(R.id.title));
        imageList = ((ReadyListView) hasViews.internalFindViewById(2131362558));
        View closeBtn = hasViews.internalFindViewById(2131361957);
        View cameraButton = hasViews.internalFindViewById(2131362016);
        View galleryButton = hasViews.internalFindViewById(2131362017);
        // This view acts as a second back control and goes through onBackPressed rather than
        // calling finish directly.
        View button20 = hasViews.internalFindViewById(R.id.collapseLabel);
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicAddActivity_.this.onSendClick();
                }

            });
        }
        if (closeBtn!= null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The back control logs its own analytics event with an empty parameter map
                    // and then finishes the screen.
                    AnalyticsLogger.logEvent("screen_add_topic_back_click", new HashMap<>());
                    finish();
                }

            });
        }
        if (cameraButton!= null) {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent("screen_add_topic_camera_click", new HashMap<>());
                    // Requests the camera permission through PermissionUtils; showing a rationale,
                    // handling the result and theming the request are each delegated to a helper
                    // object built with this activity.
                    PermissionUtils.permission("CAMERA")
                            .rationale(new RationaleListener(TopicAddActivity_.this))
                            .callback(new PermissionCallback(TopicAddActivity_.this))
                            .theme(new FullScreenThemeCallback(TopicAddActivity_.this))
                            .request();
                }
            });
        }
        if (galleryButton!= null) {
            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logEvent("screen_add_topic_gallery_click", new HashMap<>());
                    // Opens a system image picker; its result comes back through onActivityResult
                    // with request code 1, so a handler there has to match that code.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setType("image/*");
                    TopicAddActivity_.this.startActivityForResult(intent, 1);
                }
            });
        }
        if (button20!= null) {
            button20.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicAddActivity_.this.onBackPressed();
                }
            });
        }
        // The setup chain (setupViews, loadCategories) runs only after every field above has been assigned.
        afterViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Plain findViewById; onViewChanged reaches it through the HasViews interface.
        return super.findViewById(viewId);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    protected void prepareImages(final Set<String> paths) {
        // Queues the parent's image preparation on a background thread with no delay, so the
        // caller returns at once and must not expect the work to be finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TopicAddActivity_.super.prepareImages(paths);
                } catch (Throwable e) {
                    // Any throwable from the parent is passed to the thread's default uncaught
                    // exception handler, so it is not lost silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadPendingImages() {
        // Posts the parent's upload to the UI thread with no delay, so this method may be called
        // from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TopicAddActivity_.super.uploadPendingImages();
            }
        }, 0L);
    }

    /**
     * Fluent builder for the launching intent; each extra method returns the builder so calls
     * chain, e.g. new IntentBuilder_(ctx).withTopic(t).withTicketType(true).startForResult(code).
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<TopicAddActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, TopicAddActivity_.class);
        }

        public TopicAddActivity_.IntentBuilder_ withTicketType(boolean isTicketType) {
            return super.extra("mIsTicketType", isTicketType);
        }

        public TopicAddActivity_.IntentBuilder_ withTopic(TTopic topic) {
            // The topic travels as a Serializable extra, which loadExtras_ casts back to TTopic.
            return super.extra("mTobicToEdit", topic);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context = this.context;
            // Only an Activity can receive a result, so any other context just starts the screen
            // and requestCode is ignored; lastOptions carries any options bundle set earlier on
            // the builder.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

    }

}
