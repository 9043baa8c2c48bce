/*
 * Displays one topic: bind fills the title, mention-rendered details, counts, dates, owner info
 * and badges from a topic record, and keeps the topic and its id for the click handlers and the
 * report listener that read them later. It also shows a one-time tooltip on the avatar, whose task
 * is stored in tooltip so that an overlay tap or an avatar tap can cancel it. Child views are
 * injected after inflation, so bind must not run before then. The context must be a HostActivity
 * for mention names and a BaseActivity for the tooltip.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import app.events.PregnancyApp;

import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.utils.Mention;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import utils.TextHelper;

import cc.bridenex.pregnancycalc.utils.TimeAgo;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

import text.StringBuilderHelper;

import tooltip.CancellableTask;
import tooltip.TooltipConfig;
import tooltip.TooltipListener;
import tooltip.TooltipOverlayConfig;

@EView
public class TopicDetailsView extends ConstraintLayout {

    @ViewById(R.id.titleView)
    TextView titleView;

    @ViewById(R.id.statusView)
    TextView statusView;

    @ViewById(R.id.dividerView)
    View dividerView;

    @ViewById(R.id.detailsView)
    TextView detailsView;

    @ViewById(R.id.createdDateView)
    TextView createdDateView;

    @ViewById(R.id.commentCountView)
    TextView commentCountView;

    @ViewById(R.id.viewCountView)
    TextView viewCountView;

    @ViewById(R.id.ownerNameView)
    TextView ownerNameView;

    @ViewById(R.id.user_connection)
    TextView userConnectionView;

    @ViewById(R.id.userActionView)
    View userActionView;


    @ViewById(R.id.deletedLabel)
    TextView deletedLabel;


    @ViewById(R.id.trusted_badge)
    ImageView trustedBadge;

    /**
     * Id of the bound topic, read by the report listener when it sends a report.
     */
    int topicId;


    /**
     * Currently shown avatar tooltip, or null; set once the tooltip is shown and cleared when it
     * is tapped away.
     */
    CancellableTask tooltip;

    @ViewById(R.id.avatarView)
    SimpleDraweeView avatarView;

    @ViewById(R.id.actionBar)
    public View actionBar;

    @ViewById(R.id.showComments)
    public SwitchMaterial optionSwitch;
    /**
     * Topic last passed to bind; it stays null until then, and the click handlers check for that
     * before acting.
     */
    TTopic topic;

    public TopicDetailsView(Context context) {
        super(context);
    }

    public TopicDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(TTopic _topic) {

        // Status 1 hides the status label; any other value shows it.
        if (_topic.getI_status() == 1) {
            statusView.setVisibility(GONE);
        } else {
            statusView.setVisibility(VISIBLE);
        }

        topic = _topic;
        topicId = topic.getPk_i_id();
        avatarView.setImageURI(Uri.parse(topic.getUserImgPath()));
        titleView.setText(topic.getS_title());

        // Needed so that links inside the rendered details text respond to taps.
        detailsView.setMovementMethod(LinkMovementMethod.getInstance());
        // Mentions are turned into names through the host activity, so the context must be a
        // HostActivity or the cast fails.
        detailsView.setText(Mention.renderMentions(topic.getS_details(), new Mention.NameResolver() {
            @Override
            public String getName(int userId) {
                return ((HostActivity) getContext()).resolveMentionName(userId);
            }
        }));

        // The deleted label appears only when a deletion date exists, showing a fixed prefix
        // followed by the relative deletion time.
        if (topic.getDt_deleted_date() != null) {
            deletedLabel.setVisibility(VISIBLE);
            deletedLabel.setText(StringBuilderHelper.builderOf(" محذوف ")
                    .append(topic.getFormatedDeletedDate(getContext(), new TimeAgo(getContext()))).toString());
        } else {
            deletedLabel.setVisibility(GONE);
        }

        commentCountView.setText(topic.getI_comment_count() + "");
        viewCountView.setText(topic.getI_view_count() + "");

        createdDateView.setText(topic.getFormatedCreatedDate(getContext(), new TimeAgo(getContext())));
        // A missing owner name shows as empty text.
        ownerNameView.setText(TextHelper.orFallback(topic.getOwnerName(), ""));

        TUser tUser = topic.fk_i_user_id;

        // Without a linked user, the connection text is left as it was. A disabled user gets a red
        // suffix appended through HTML markup.
        if(tUser != null) {
            if(!tUser.isB_enabled()) {
                userConnectionView.setText(Html.fromHtml(tUser.getConnection(getContext())+"<font color='#EA4741'>(محظورة)</font>"));
            } else {
                userConnectionView.setText(Html.fromHtml(tUser.getConnection(getContext())));
            }
        }

        // Show the avatar hint once, if hints are enabled
        if(!PregnancyApp.prefs.tooltipShown().get() && PregnancyApp.prefs.tooltipEnabled().get()) {
            // The shown flag is saved before the delayed post, so the hint is attempted only on
            // the first bind that finds the flag unset, even if it never appears.
            PregnancyApp.prefs.tooltipShown().put(true);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips creating a tooltip when one is already shown.
                    if(tooltip == null) {
                        TooltipConfig config = new TooltipConfig();
                        config.text = "أنقرى هنا إذا أردتي مشاهدة جميع مواضيع هذه العضوية او" +
                                " بالنقر على صورة العضو اللذي قام بالتعليق";



                        Color.parseColor("#FFFFFF");
                        config.backgroundColor = Color.parseColor("#ee516c");
                        config.maxWidth = 80;
                        config.dismissOnTap = true;

                        TooltipOverlayConfig overlayConfig = new TooltipOverlayConfig();
                        overlayConfig.blockTouches = true;
                        overlayConfig.overlayColor = Color.parseColor("#aa000000");
                        overlayConfig.blockTouches = false;
                        overlayConfig.gravity = Gravity.CENTER_HORIZONTAL;
                        // Tapping the overlay cancels the tooltip and clears the shared reference,
                        // so a later avatar click finds nothing to cancel.
                        overlayConfig.overlayClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(tooltip != null) {
                                    tooltip.cancel();
                                    tooltip = null;
                                }
                            }
                        };


                        // The context must be a BaseActivity for the task; the task is anchored to
                        // the avatar and stored in tooltip only after show.
                        CancellableTask task = new CancellableTask((BaseActivity) getContext());
                        task.setPosition(1);
                        task.listener = new TooltipListener();
                        task.config = config;
                        task.overlayConfig = overlayConfig;
                        task.show(avatarView);
                        tooltip = task;

                    }


                }
            }, 100);
        }



        // The badge shows only for topics whose owner is trusted.
        if(!_topic.isTrustedOwner()) {
            trustedBadge.setVisibility(GONE);
        } else {
            trustedBadge.setVisibility(VISIBLE);
        }

    }

    /**
     * Long-pressing the avatar or the details text calls this. It does nothing for a logged-out
     * user or when the context is not a HostActivity; otherwise it reveals the activity's search
     * view and marks it as visible.
     */
    @LongClick(R.id.avatarView)
    protected void showAdminMenu() {
        if(!UserSession.isLoggedIn()) return;

        if(getContext() instanceof HostActivity) {
            HostActivity activity = (HostActivity) getContext();
            activity.searchView.setVisibility(VISIBLE);
            activity.searchVisible = true;
        }
    }
}
