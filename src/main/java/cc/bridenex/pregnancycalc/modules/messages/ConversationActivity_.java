/*
 * Opens the chat screen for one conversation and connects its views to the parent activity's
 * logic. Extras from the launching intent are copied into conversationKey, userId and user before
 * the parent's onCreate runs. They are copied again whenever setIntent supplies a new intent.
 * Every setContentView overload notifies the private notifier, which calls onViewChanged to look
 * up views, attach the send, back and avatar click handlers and then call afterViews.
 * IntentBuilder_ writes the same three extra keys that injectExtras_ reads, so the keys on both
 * sides must stay identical.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import codec.StringCodec;

public final class ConversationActivity_ extends ConversationActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier made current during onCreate so that this activity receives onViewChanged; it fires
     * on every setContentView call.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean instances keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static final int INITIAL_VALUE = 0;

    /**
     * A field is overwritten only when its key is present in the bundle, so a missing key keeps
     * the field's current value and a null bundle changes nothing. The target user id is read as a
     * Serializable Integer and the other user as a Serializable TUser.
     */
    private void injectExtras_() {
        final Bundle extras_ = this.getIntent().getExtras();
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("mDocumentId")) {
            this.conversationKey = extras_.getString("mDocumentId");
        }
        if (extras_.containsKey("mTargeUserId")) {
            this.userId = (Integer)extras_.getSerializable("mTargeUserId");
        }
        if (extras_.containsKey("mOtherUser")) {
            this.user = (TUser)extras_.getSerializable("mOtherUser");
        }
    }

    @Override
    public <T> T getBean(final Class<T> clazz) {
        return (T)this.beans_.get(clazz);
    }

    @Override
    public <T extends View> T internalFindViewById(final int n) {
        return this.findViewById(n);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // Swaps in this activity's notifier and keeps the previous one, which is put back after
        // super.onCreate so views created during that call report here only.
        final OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate so the parent's onCreate already sees the
        // conversation key and user fields.
        this.injectExtras_();
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
        // Inflating here triggers onViewChanged through the overridden setContentView, so views
        // are bound and afterViews runs only once the layout exists.
        this.setContentView(R.layout.activity_conversation_chat);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Any view missing from the layout comes back null; the click handlers below are attached
        // only to views that were found.
        this.headerName = hasViews.internalFindViewById(2131361846);
        this.avatarView = hasViews.internalFindViewById(2131361819);
        this.messageList = hasViews.internalFindViewById(2131362557);
        this.inputField = hasViews.internalFindViewById(2131362043);
        this.sendButton = hasViews.internalFindViewById(2131362633);
        this.countdownView = hasViews.internalFindViewById(2131362811);
        final ProgressBar loadingBar = hasViews.internalFindViewById(2131362047);
        this.placeholderView = hasViews.internalFindViewById(2131362542);
        this.emptyView = hasViews.internalFindViewById(2131362529);
        this.creditText = hasViews.internalFindViewById(2131361961);
        final View backButton = hasViews.internalFindViewById(2131361957);
        final ImageView sendButton = this.sendButton;
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ConversationActivity_.this.sendMessage();
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ConversationActivity_.this.finish();
                }
            });
        }
        final ImageView avatarView = this.avatarView;
        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final ConversationActivity conversationActivity = ConversationActivity_.this;
                    // The profile id comes first from the conversation key. When that yields empty
                    // text it falls back to userId if positive, then to the user's primary key,
                    // and otherwise stays empty so no profile opens. For example, an empty decoded
                    // id with userId 0 and a user whose id is 17 gives "17".
                    final String fromDocument = StringCodec.getOtherUserId(conversationActivity.conversationKey);
                    String profileId;
                    if (TextUtils.isEmpty(fromDocument)) {
                        if (conversationActivity.userId != null && conversationActivity.userId > 0) {
                            profileId = "" + conversationActivity.userId;
                        }
                        else if (conversationActivity.user != null) {
                            profileId = "" + conversationActivity.user.getPk_i_id();
                        }
                        else {
                            profileId = fromDocument;
                        }
                    }
                    else {
                        profileId = fromDocument;
                    }
                    if (!TextUtils.isEmpty(profileId)) {
                        new ProfileActivity_.IntentBuilder_(conversationActivity).withUserId(Integer.parseInt(profileId)).start();
                    }
                }
            });
        }
        // Runs last so the parent logic sees every bound view and listener.
        this.afterViews();
    }

    @Override
    public <T> void putBean(final Class<T> clazz, final T t) {
        this.beans_.put(clazz, t);
    }

    @Override
    public void setContentView(final int contentView) {
        // Each overload notifies after the base call so lookups run against the newly installed
        // content.
        super.setContentView(contentView);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View contentView) {
        super.setContentView(contentView);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(final Intent intent) {
        // Re-reading extras lets a replacement intent update the conversation fields.
        super.setIntent(intent);
        this.injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(final Context context) {
            super(context, ConversationActivity_.class);
        }

        /**
         * The key written here matches the one injectExtras_ reads; renaming only one side
         * silently drops the value.
         */
        public IntentBuilder_ documentId(final String s) {
            return super.extra("mDocumentId", s);
        }

        public IntentBuilder_ otherUser(final TUser tUser) {
            return super.extra("mOtherUser", tUser);
        }

        public IntentBuilder_ targetUserId(final Integer n) {
            return super.extra("mTargeUserId", n);
        }

        @Override
        public PostActivityStarter startForResult(final int n) {
            // With an Activity context, the request code and options reach startActivityForResult;
            // any other context starts the screen plainly and ignores the request code.
            if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, n, this.lastOptions);
            }
            else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }
    }
}
