/*
 * Shows a single topic and its comments. The topic id and an optional comment id come from the
 * launch intent, and the toolbar, menu and comment controls are wired once a layout is set.
 * onCreate swaps in this activity's notifier, registers the activity and reads the extras before
 * super.onCreate, then sets the layout. That setContentView fires onViewChanged, which binds views
 * by id, attaches listeners and finally calls loadContent. The favorite and follow buttons send
 * requests through TopicsController with callbacks that receive the activity, and IntentBuilder_
 * writes the same extra keys that readIntentExtras reads.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import analytics.AnalyticsLogger;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import cc.bridenex.pregnancycalc.modules.comments.CommentDialogFragment;
import cc.bridenex.pregnancycalc.modules.comments.CommentDialogFragment_;
import app.events.PregnancyApp;
import app.events.SvgEnums;
import app.config.ApiClient;
import app.session.UserSession;
import tooltip.CancellableTask;
import text.StringBuilderHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TopicDetailsActivity_<FloatingActionButton>
    extends TopicDetailsActivity<FloatingActionButton>
    implements HasViews, OnViewChangedListener, BeanHolder
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    // Holds at most one bean per class. putBean replaces any earlier bean for that class, and
    // getBean returns null for a class never put.
    private final Map<Class<?>, Object> beanMap = new HashMap<Class<?>, Object> ();
    public final static int NONE_STATE = 0;

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beanMap.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beanMap.put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is replaced for the whole of super.onCreate, so views
        // registered during the superclass's creation join this activity's notifier. It is
        // restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so itemId and fromCommentId already hold the
        // intent's values while the superclass creates itself.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the previous notifier is restored. It triggers onViewChanged through the
        // instance notifier, so views are bound and loadContent runs only once a layout exists.
        setContentView(R.layout.activity_topic_details);
    }

    private void readIntentExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // With no extras bundle or a missing key, itemId and fromCommentId keep their current
        // values. mItemId is read as a Serializable and cast to Integer, so a value of another
        // type throws ClassCastException.
        if (extras_ != null) {
            if (extras_.containsKey("mItemId")) {
                itemId = ((Integer) extras_.getSerializable("mItemId"));
            }
            if (extras_.containsKey("mFromCommentID")) {
                fromCommentId = extras_.getInt("mFromCommentID");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify after setting the layout. Each call therefore
        // re-binds every view, attaches new listeners and calls loadContent again.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras, so a replacement intent updates itemId and fromCommentId. Views are
        // not re-bound and content is not reloaded here.
        readIntentExtras();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = hasViews.internalFindViewById(2131362042);
        toolbarView = hasViews.internalFindViewById(2131361975);
        contentContainer = hasViews.internalFindViewById(2131362041);
        deviceInfoView = hasViews.internalFindViewById(2131362117);
        bottomBar = hasViews.internalFindViewById(2131362475);
        titleSwitcher = hasViews.internalFindViewById(2131362886);
        commentsRecycler = hasViews.internalFindViewById(2131362865);
        fab = hasViews.internalFindViewById(2131362309);
        scrollContainer = hasViews.internalFindViewById(2131362542);
        footerView = hasViews.internalFindViewById(2131362469);
        followProgress = hasViews.internalFindViewById(2131362205);
        favoriteProgress = hasViews.internalFindViewById(2131362176);
        menuButton = hasViews.internalFindViewById(2131362404);
        favoriteButton = hasViews.internalFindViewById(2131362174);
        followButton = hasViews.internalFindViewById(2131362201);
        View view = hasViews.internalFindViewById(2131362166);
        View backButton = hasViews.internalFindViewById(2131361957);
        View view_mask = hasViews.internalFindViewById(2131362640);
        View shareMenuBtn = hasViews.internalFindViewById(R.id.collapseLabel);
        View copyMenuBtn = hasViews.internalFindViewById(2131362073);
        View replyMenuBtn = hasViews.internalFindViewById(2131362565);
        View blockMenuBtn = hasViews.internalFindViewById(2131361963);
        View deleteMenuBtn = hasViews.internalFindViewById(2131362098);
        View moreMenuBtn = hasViews.internalFindViewById(2131362116);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_<FloatingActionButton> activity_ = TopicDetailsActivity_.this;
                    // Every n-th comment click (n from remote config) flags an ad, unless ads are disabled
                    int clickCount = PregnancyApp.prefs.commentClickCount().get().intValue();
                    // Uses the stored count from before this click. With an interval of 3 the
                    // stored counts run 0, 1, 2, 3 and so on, so the flag is set at 3, 6 and later
                    // multiples, which is the fourth click, the seventh and so on. The zero check
                    // keeps the very first click from matching. The interval must be nonzero while
                    // ads are enabled, because the modulo would throw. When ads are enabled and
                    // the count is not a multiple, shouldShowAd keeps its previous value.
                    int adInterval = RemoteConfig.getInstance().mAdsConfig.getCommentAdInterval();
                    if (RemoteConfig.getInstance().mAdsConfig.isEnabled()) {
                        if (clickCount > 0 && clickCount % adInterval == 0) {
                            activity_.shouldShowAd = true;
                        }
                    } else {
                        activity_.shouldShowAd = false;
                    }
                    // The counter advances on every click, including clicks that then stop at the
                    // login check or at a missing topic.
                    PregnancyApp.prefs.commentClickCount().put(clickCount + 1);
                    AnalyticsLogger.logEvent("screen_topic_details_comment_add_click", new HashMap<>());
                    // The comment dialog needs a loaded topic, because the topic's id is passed as
                    // the dialog's source type. Until the topic is set, the click only counts and
                    // logs.
                    if (!UserSession.needsLogin(activity_) && activity_.topic != null) {
                        int noneState = CommentDialogFragment_.NONE_STATE;
                        CommentDialogFragment dialog = new CommentDialogFragment_.CommentDialogBuilder()
                                .build();
                        dialog.setSpiceManager(activity_.getSpiceManager());
                        dialog.setSourceType(activity_.topic.getPk_i_id());
                        dialog.setTypingStatusRef(activity_.typingStatus);
                        dialog.setStyle(1, 0);
                        // Shown through the support fragment manager under the tag "contact", with
                        // the activity's spice manager and typingStatus reference passed in first.
                        dialog.show(activity_.getSupportFragmentManager(), "contact");
                    }
                }

            }
            );
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_<FloatingActionButton> activity_ = TopicDetailsActivity_.this;
                    AnalyticsLogger.logEvent("screen_topic_details_back_click", new HashMap<>());
                    activity_.finish();
                }

            }
            );
        }
        if (view_mask != null) {
            view_mask.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Consumes clicks so they don't reach the views below the mask
                }

            }
            );
        }
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_<FloatingActionButton> activity_ = TopicDetailsActivity_.this;
                    if (!UserSession.needsLogin(activity_)) {
                        TTopic topic = activity_.topic;
                        if (topic != null) {
                            // The analytics event reflects the state before the request, so a
                            // topic without a favorite records an add click.
                            if (!topic.hasFavorite()) {
                                SvgEnums.trackEvent("screen_topic_details_favorite_add_click");
                            } else {
                                SvgEnums.trackEvent("screen_topic_details_favorite_remove_click");
                            }
                            // The progress indicator is made visible before the request is sent,
                            // and this handler never hides it.
                            activity_.favoriteProgress.setVisibility(View.VISIBLE);
                            // Adding calls postFav with TopicReloadCallback, and removing calls
                            // deleteFav with FavoriteDeleteCallback. Both send a key built from
                            // "FAV" and the topic id, plus the id itself as a string.
                            if (!activity_.topic.hasFavorite()) {
                                ApiClient.getService(TopicsController.class)
                                        .postFav(activity_.getSpiceManager(),
                                        StringBuilderHelper.startWith("FAV").append(activity_.topic.getPk_i_id()).toString(),
                                        "" + activity_.topic.getPk_i_id(), new TopicReloadCallback(activity_));
                            } else {
                                ApiClient.getService(TopicsController.class)
                                        .deleteFav(activity_.getSpiceManager(),
                                        StringBuilderHelper.startWith("FAV").append(activity_.topic.getPk_i_id()).toString(),
                                        "" + activity_.topic.getPk_i_id(), new FavoriteDeleteCallback(activity_));
                            }
                        }
                    }
                }

            }
            );
        }
        if (followButton != null) {
            followButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_<FloatingActionButton> activity_ = TopicDetailsActivity_.this;
                    CancellableTask followTask = activity_.followTask;
                    // A pending follow task is cancelled and cleared on every click, even when the
                    // login check that follows stops the request.
                    if (followTask != null) {
                        followTask.cancel();
                        activity_.followTask = null;
                    }
                    if (!UserSession.needsLogin(activity_)) {
                        TTopic topic = activity_.topic;
                        if (topic != null) {
                            topic.hasFollow();
                            activity_.followProgress.setVisibility(View.VISIBLE);
                            // The current follow state picks the call. Both directions send the id
                            // followed by "social", so id 42 gives "42social", plus the id as a
                            // string, and both use TopicLoadCallback.
                            if (!activity_.topic.hasFollow()) {
                                AnalyticsLogger.logEvent("screen_topic_details_follow_add_click", new HashMap<>());
                                ApiClient.getService(TopicsController.class)
                                        .postFollow(activity_.getSpiceManager(), activity_.topic.getPk_i_id() + "social",
                                        "" + activity_.topic.getPk_i_id(), new TopicLoadCallback(activity_));
                            } else {
                                AnalyticsLogger.logEvent("screen_topic_details_follow_remove_click", new HashMap<>());
                                ApiClient.getService(TopicsController.class)
                                        .deleteFollow(activity_.getSpiceManager(), activity_.topic.getPk_i_id() + "social",
                                        "" + activity_.topic.getPk_i_id(), new TopicLoadCallback(activity_));
                            }
                        }
                    }
                }

            }
            );
        }
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_.this.onFabClick();
                }

            }
            );
        }
        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_<FloatingActionButton> activity_ = TopicDetailsActivity_.this;
                    // With no topic loaded the click does nothing, and any pending menu task is
                    // left running.
                    if (activity_.topic != null) {
                        CancellableTask menuTask = activity_.menuTask;
                        // The pending menu task is cancelled and cleared before menuDialog is
                        // shown.
                        if (menuTask != null) {
                            menuTask.cancel();
                            activity_.menuTask = null;
                        }
                        activity_.menuDialog.show();
                    }
                }

            }
            );
        }
        if (shareMenuBtn != null) {
            shareMenuBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_.this.shareTopic();
                }

            }
            );
        }
        if (copyMenuBtn != null) {
            copyMenuBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_.this.copyContent();
                }

            }
            );
            // Returning true marks the long press as handled, so releasing it does not also fire
            // the click listener. The hint text depends on whether the topic or a comment is
            // currently selected.
            copyMenuBtn.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    TopicDetailsActivity_<FloatingActionButton> activity_ = TopicDetailsActivity_.this;
                    Toast.makeText(activity_,
                            activity_.topicSelected ? "\u0646\u0633\u062e \u0627\u0644\u0645\u0648\u0636\u0648\u0639"
                            : "\u0646\u0633\u062e \u0627\u0644\u062a\u0639\u0644\u064a\u0642", Toast.LENGTH_LONG).show();
                    return true;
                }

            }
            );
        }
        if (replyMenuBtn!= null) {
            replyMenuBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_.this.replyToComment();
                }

            }
            );
            // Long press shows a fixed hint and consumes the event, so no reply action follows.
            replyMenuBtn.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(TopicDetailsActivity_.this,
                            "\u0631\u062f \u0645\u0639 \u0627\u0634\u0627\u0631\u0629", Toast.LENGTH_LONG).show();
                    return true;
                }

            }
            );
        }
        if (blockMenuBtn!= null) {
            blockMenuBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_.this.blockOwner();
                }

            }
            );
            // The hint text switches on topicSelected, like the copy button's hint. Returning true
            // stops the block action from also running.
            blockMenuBtn.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    TopicDetailsActivity_<FloatingActionButton> activity_ = TopicDetailsActivity_.this;
                    Toast.makeText(activity_,
                            activity_.topicSelected
                            ? "\u062d\u0638\u0631 \u0635\u0627\u062d\u0628\u0629 \u0627\u0644\u0645\u0648\u0636\u0648\u0639"
                            : "\u062d\u0638\u0631 \u0635\u0627\u062d\u0628\u0629 \u0627\u0644\u062a\u0639\u0644\u064a\u0642",
                            Toast.LENGTH_LONG).show();
                    return true;
                }

            }
            );
        }
        if (deleteMenuBtn!= null) {
            deleteMenuBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_.this.deleteContent();
                }

            }
            );
            // The hint text depends on topicSelected, and consuming the long press keeps
            // deleteContent from running.
            deleteMenuBtn.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    TopicDetailsActivity_<FloatingActionButton> activity_ = TopicDetailsActivity_.this;
                    Toast.makeText(activity_,
                            activity_.topicSelected ? "\u062d\u0630\u0641 \u0627\u0644\u0645\u0648\u0636\u0648\u0639"
                            : "\u062d\u0630\u0641 \u062a\u0639\u0644\u064a\u0642", Toast.LENGTH_LONG).show();
                    return true;
                }

            }
            );
        }
        if (moreMenuBtn!= null) {
            moreMenuBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TopicDetailsActivity_.this.openOptions();
                }

            }
            );
        }
        if (deviceInfoView!= null) {
            // deviceInfoView only gets a long-press hint. Plain clicks on it are not handled here.
            deviceInfoView.setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(TopicDetailsActivity_.this,
                            "\u0645\u0639\u0644\u0648\u0645\u0627\u062a \u0627\u0644\u062c\u0647\u0627\u0632", Toast.LENGTH_LONG).show();
                    return true;
                }

            }
            );
        }
        // Called last, so every field above is bound and every listener is attached before content
        // loads. It runs again on each setContentView call.
        loadContent();
    }

    // Builds the launch intent for this activity. fromCommentId and itemId store the
    // mFromCommentID and mItemId extras, which readIntentExtras reads back.
    @SuppressWarnings("unchecked")
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TopicDetailsActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, TopicDetailsActivity_.class);
        }

        public TopicDetailsActivity_.IntentBuilder_ fromCommentId(int fromCommentId) {
            return super.extra("mFromCommentID", fromCommentId);
        }

        public TopicDetailsActivity_.IntentBuilder_ itemId(Integer itemId) {
            return super.extra("mItemId", itemId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result, so it goes through ActivityCompat
            // with the request code. Any other context starts the activity plainly, and the
            // request code is ignored.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
