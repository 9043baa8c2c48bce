/*
 * Subclass of the topic view that finds its child views and attaches click handlers once inflation
 * finishes. Each constructor registers the instance with its own view-change notifier.
 * onFinishInflate then fires that notifier a single time, which calls onViewChanged to look up
 * every child by id and wire the report, share, profile, options and long-press actions. The
 * handlers read the parent's topic, topicId and tooltip fields; the share, profile and options
 * handlers do nothing until bind has set a topic.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import analytics.AnalyticsLogger;

import app.login2.OptionsDialog;
import options.OptionsDialog_;

import app.session.UserSession;

import base.BaseActivity;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity_;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import text.StringBuilderHelper;

import tooltip.CancellableTask;

public final class TopicDetailsView_
        extends TopicDetailsView
        implements HasViews, OnViewChangedListener
{


    /**
     * Guards against notifying more than once if onFinishInflate runs again.
     */
    private boolean viewChangedNotified = false;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicDetailsView_(Context context) {
        super(context);
        init_();
    }

    public TopicDetailsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopicDetailsView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own, the registration goes
        // into it, and the previous notifier is restored, so the listener is registered only with
        // this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view found, or a
        // ClassCastException occurs where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!viewChangedNotified) {
            viewChangedNotified = true;
            // This triggers onViewChanged with this view, filling the injected fields before
            // super.onFinishInflate runs.
            viewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Any id missing from the layout yields null, and each listener block below is skipped for a
     * null view.
     */
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.titleView));
        statusView = ((TextView) hasViews.internalFindViewById(R.id.statusView));
        dividerView = hasViews.internalFindViewById(R.id.dividerView);
        detailsView = ((TextView) hasViews.internalFindViewById(R.id.detailsView));
        createdDateView = ((TextView) hasViews.internalFindViewById(R.id.createdDateView));
        commentCountView = ((TextView) hasViews.internalFindViewById(R.id.commentCountView));
        viewCountView = ((TextView) hasViews.internalFindViewById(R.id.viewCountView));
        ownerNameView = ((TextView) hasViews.internalFindViewById(R.id.ownerNameView));
        userConnectionView = ((TextView) hasViews.internalFindViewById(R.id.user_connection));
        userActionView = hasViews.internalFindViewById(R.id.userActionView);
        deletedLabel = ((TextView) hasViews.internalFindViewById(R.id.deletedLabel));
        trustedBadge = ((ImageView) hasViews.internalFindViewById(R.id.trusted_badge));
        avatarView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.avatarView));
        ProgressBar view_loading = ((ProgressBar) hasViews.internalFindViewById(R.id.loading));
        actionBar = hasViews.internalFindViewById(R.id.actionBar);
        optionSwitch = ((SwitchMaterial) hasViews.internalFindViewById(R.id.showComments));
        View view_flag = hasViews.internalFindViewById(R.id.flag);
        View view_share = hasViews.internalFindViewById(R.id.share);
        if (view_flag!=null) {
            view_flag.setOnClickListener(new View.OnClickListener() {
                public void onClick(View param_0) {
                    // The event is logged on every tap, even when login is required and no dialog
                    // follows.
                    AnalyticsLogger.logEvent("screen_topic_details_flag_click", new HashMap<>());
                    // The confirmation dialog appears only when requiresLogin returns false. OK
                    // sends the report through ReportTopicDialogListener, and Cancel just closes
                    // the dialog.
                    if (!UserSession.requiresLogin(getContext())) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("هل تريد بالتأكيد التبليغ عن هذا الموضوع ؟")
                                .setPositiveButton(android.R.string.ok, new ReportTopicDialogListener(TopicDetailsView_.this))
                                .setNegativeButton(android.R.string.cancel, new CancelReportDialogListener(TopicDetailsView_.this))
                                .create().show();
                    }
                }
            }
            );
            view_flag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press shows an explanatory toast instead of reporting; returning true
                    // consumes the event, so no click follows.
                    Toast.makeText(getContext(), "الابلاغ عن محتوي هذا الموضوع بأنه مسيئ", Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        }
        if (avatarView!=null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View param_0) {
                    // The tooltip is cancelled only if it still has a view, but the reference is
                    // always cleared so that it is not cancelled twice.
                    CancellableTask task = tooltip;
                    if (task != null && task.getView() != null) {
                        tooltip.cancel();
                    }
                    tooltip = null;
                    TTopic currentTopic = topic;
                    // Opens the owner's profile only when a topic is bound and has a user.
                    if (currentTopic != null && currentTopic.fk_i_user_id != null) {
                        Context context = getContext();
                        new ProfileActivity_.IntentBuilder_(context).withUserId(topic.fk_i_user_id.getPk_i_id()).start();
                    }
                }
            }
            );
            avatarView.setOnLongClickListener(new OnLongClickListener() {
                public boolean onLongClick(View param_0) {
                    // Routes an avatar long press to the same method the annotation targets;
                    // returning true consumes it.
                    showAdminMenu();
                    return true;
                }
            }
            );
        }
        if (view_share!=null) {
            view_share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View param_0) {
                    TTopic currentTopic = topic;
                    // Without a bound topic there is nothing to share.
                    if (currentTopic == null) {
                        return;
                    }
                    Context context = getContext();
                    String title = currentTopic.getS_title();
                    // Does nothing until bind has run and set the topic.
                    String link = StringBuilderHelper.builderOf("http://topics.example/").append(currentTopic.getS_slug()).toString();
                    // Example: title T and slug s give the text T, a newline, the link ending in
                    // s, a blank line, the promotional line, a newline, then the download link.
                    StringBuilder builder = StringBuilderHelper.concatToBuilder(title, "\n", link, "\n\n",
                            "حملي تطبيق حاسبة الحمل")
                            .append("\n").append("http://topics.example/download");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                    intent.setType("text/plain");
                    // A chooser lets the user pick the sharing app each time.
                    context.startActivity(Intent.createChooser(intent, "مشاركة"));
                }
            }
            );
            view_share.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press only shows a toast describing the share action.
                    Toast.makeText(getContext(), "مشاركة الموضوع", Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        }
        if (userActionView!=null) {
            userActionView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View param_0) {
                    TTopic currentTopic = topic;
                    // Shows the options dialog for the topic owner. The context must be a
                    // BaseActivity, which supplies the spice manager and the fragment manager, and
                    // the dialog is added with an empty tag.
                    if (currentTopic != null && currentTopic.fk_i_user_id != null) {
                        OptionsDialog_.OptionsDialogBuilder builder = new OptionsDialog_.OptionsDialogBuilder();
                        builder.userId(topic.fk_i_user_id.getPk_i_id());
                        OptionsDialog dialog = builder.build();
                        dialog.spiceManager = ((BaseActivity) getContext()).getSpiceManager();
                        dialog.show(((BaseActivity) getContext()).getFragmentManager(), "");
                    }
                }
            }
            );
        }
        if (detailsView!=null) {
            // Long-pressing the details text also calls showAdminMenu.
            detailsView.setOnLongClickListener(new OnLongClickListener() {
                public boolean onLongClick(View param_0) {
                    showAdminMenu();
                    return true;
                }
            }
            );
        }
    }

}
