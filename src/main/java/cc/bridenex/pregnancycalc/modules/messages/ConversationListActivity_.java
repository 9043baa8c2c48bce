/*
 * Drives the conversation list screen by turning clicks into calls on the parent activity. Back,
 * close and the search trigger delegate directly. Delete and ban first read the selected entry
 * from tags stored on optionsMenu and ask for confirmation in an AlertDialog, and the confirmed
 * change is handed to LeaveConversationListener or BanToggleListener. Clicking the search panel
 * animates it to the centre of its parent. Inflating the layout in onCreate goes through the
 * overridden setContentView, which fires the private notifier, runs onViewChanged and ends with
 * afterViews once every listener is attached.
 */
package cc.bridenex.pregnancycalc.modules.messages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.ArcMotion;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import cc.bridenex.pregnancycalc.R;
import com.blankj.utilcode.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ConversationListActivity that binds views and wires the back, delete, close, ban, search
 * panel and search trigger handlers.
 */
public final class ConversationListActivity_ extends ConversationListActivity implements BeanHolder, HasViews, OnViewChangedListener
{
	/**
	 * Notifier installed during onCreate; each setContentView overload uses it to call
	 * onViewChanged.
	 */
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    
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
        // The previous notifier is restored after super.onCreate, keeping this activity's listener
        // scoped to its own creation.
        final OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
        // Setting the layout here fires onViewChanged, which binds views and ends with afterViews.
        this.setContentView(R.layout.activity_conversation_list);
    }
    
    @Override
    public void onViewChanged(final HasViews hasViews) {
        this.recyclerView = hasViews.internalFindViewById(2131362557);
        this.emptyView = hasViews.internalFindViewById(2131362542);
        this.titleView = hasViews.internalFindViewById(2131362156);
        this.searchPanel = hasViews.internalFindViewById(2131361921);
        this.searchTrigger = hasViews.internalFindViewById(2131362639);
        this.optionsMenu = hasViews.internalFindViewById(2131362065);
        this.searchView = hasViews.internalFindViewById(2131362059);
        final View backButton = hasViews.internalFindViewById(2131361957);
        final View deleteButton = hasViews.internalFindViewById(2131362097);
        // Unlike the other lookups, this one uses a named id from R.
        final View closeButton = hasViews.internalFindViewById(R.id.collapseLabel);
        final View banButton = hasViews.internalFindViewById(2131361973);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ConversationListActivity_.this.onBackClicked();
                }
            });
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final ConversationListActivity messagesActivity = ConversationListActivity_.this;
                    // The document id tag decides whether there is anything to act on; when it is
                    // null the menu is hidden and no dialog is shown.
                    final String documentId = (String)messagesActivity.optionsMenu.getTag(R.id.tag_key_userid);
                    if (documentId == null) {
                        messagesActivity.hideOptionsMenu();
                        return;
                    }
                    // The negative button has no listener, so it only dismisses the dialog. Only
                    // the positive button passes the activity and document id to
                    // LeaveConversationListener.
                    new AlertDialog.Builder(messagesActivity).setTitle("حذف المحادثة").setMessage("اضغطي موافق لحذف هذه المحادثة").setPositiveButton("موافق", new LeaveConversationListener(messagesActivity, documentId)).setNegativeButton("الغاء الامر", null).show();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ConversationListActivity_.this.hideOptionsMenu();
                }
            });
        }
        if (banButton != null) {
            banButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final ConversationListActivity messagesActivity = ConversationListActivity_.this;
                    // All four values come from tags on optionsMenu; the position tag is unboxed
                    // to int and the banned flag to boolean.
                    final int position = (int)messagesActivity.optionsMenu.getTag(R.id.tag_key_position);
                    final String documentId = (String)messagesActivity.optionsMenu.getTag(R.id.tag_key_userid);
                    final Boolean banned = (Boolean)messagesActivity.optionsMenu.getTag(R.id.tag_key_banned);
                    final FSUser fsUser = (FSUser)messagesActivity.optionsMenu.getTag(R.id.tag_key_user);
                    if (documentId == null) {
                        messagesActivity.hideOptionsMenu();
                        return;
                    }
                    // The current banned state picks the action label. That one label is reused
                    // for the title, the question text and the positive button, so the dialog
                    // offers the opposite of the current state.
                    String action;
                    if (banned) {
                        action = " فك حظر ";
                    }
                    else {
                        action = " حظر";
                    }
                    // BanToggleListener receives the current banned value rather than the new one,
                    // along with the user, document id and adapter position.
                    new AlertDialog.Builder(messagesActivity).setTitle(action).setMessage("هل تريد حقا " + action + " هذا الشخص, لن يستطيع ارسال رسائل لك و سيعلم بأنك قمت بحظره ؟").setPositiveButton(action, new BanToggleListener(messagesActivity, fsUser, banned, documentId, position)).setNegativeButton("الغاء الامر", null).show();
                }
            });
        }
        if (this.searchPanel != null) {
            this.searchPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final ConversationListActivity messagesActivity = ConversationListActivity_.this;
                    // The transition is built and started before the layout params change.
                    // beginDelayedTransition records the current bounds on the panel's parent, and
                    // the params applied afterwards are animated along an arc over 300 ms.
                    // Changing the params first would skip the animation.
                    final Transition transition = new ChangeBounds();
                    transition.setPathMotion(new ArcMotion());
                    transition.setDuration(300L).setInterpolator(new FastOutSlowInInterpolator());
                    // RevealTransitionListener gets this transition's lifecycle callbacks for the
                    // activity.
                    transition.addListener(new RevealTransitionListener(messagesActivity));
                    TransitionManager.beginDelayedTransition((ViewGroup)messagesActivity.searchPanel.getParent(), transition);
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messagesActivity.searchPanel.getLayoutParams();
                    // 17 is the value of Gravity.CENTER, so the panel moves to the centre of its
                    // parent; the cast requires that parent to be a FrameLayout.
                    layoutParams.gravity = 17;
                    // 20 dp converted to pixels for the current screen density.
                    layoutParams.bottomMargin = ConvertUtils.dp2px(20.0f);
                    messagesActivity.searchPanel.setLayoutParams(layoutParams);
                }
            });
        }
        if (this.searchTrigger != null) {
            this.searchTrigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ConversationListActivity_.this.showSearch();
                }
            });
        }
        this.afterViews();
    }
    
    @Override
    public <T> void putBean(final Class<T> clazz, final T t) {
        this.beans_.put(clazz, t);
    }
    
    @Override
    public void setContentView(final int contentView) {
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

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {
        public IntentBuilder_(final Context context) {
            super(context, ConversationListActivity_.class);
        }
        
        @Override
        public PostActivityStarter startForResult(final int n) {
            // An Activity context starts for a result with the stored options; other contexts
            // start normally and drop the request code.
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
