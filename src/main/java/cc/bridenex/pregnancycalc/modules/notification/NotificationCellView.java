package cc.bridenex.pregnancycalc.modules.notification;

import adapter.ItemBindable;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TNotification;
import cc.bridenex.pregnancycalc.helpers.googleAds.BannerAd;
import cc.bridenex.pregnancycalc.helpers.googleAds.BannerAd_;
import cc.bridenex.pregnancycalc.modules.topic.TopicDetailsActivity_;

import com.facebook.drawee.view.SimpleDraweeView;

import app.events.PregnancyApp;

import cc.bridenex.pregnancycalc.utils.TimeAgo;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

/**
 * List cell for one TNotification. A tap opens the linked topic.
 */
@EView
public class NotificationCellView extends RelativeLayout implements ItemBindable, View.OnClickListener {

    Integer topicId;
    Integer commentId;

    TimeAgo timeAgo;

    @ViewById(R.id.notificationAvatar)
    SimpleDraweeView avatar;

    @ViewById(R.id.notificationMessage)
    TextView messageView;

    @ViewById(R.id.timeView)
    TextView timeView;

    @ViewById(R.id.adContainer)
    LinearLayout adContainer;

    public NotificationCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (timeAgo == null) {
            timeAgo = new TimeAgo(getContext());
        }
        this.setOnClickListener(this);
    }

    public NotificationCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (timeAgo == null) {
            timeAgo = new TimeAgo(getContext());
        }
        this.setOnClickListener(this);
    }

    @Override
    public void bind(Object data, int position) {

        final TNotification notification = (TNotification) data;
        // Positions 4, 14, 24 and so on carry a banner, e.g. 14 % 10 == 4.
        if ((position % 10) == 4) {
            // Both branches empty the container so that a rebound cell never keeps an old banner
            // or stacks a second one.
            adContainer.removeAllViews();
            BannerAd bannerAd = BannerAd_.build(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            adContainer.addView(bannerAd, params);
        } else {
            adContainer.removeAllViews();
        }

        avatar.setImageURI(Uri.parse(notification.getUserImgPath()));
        // The stored topic (rows read back from the table), else the id of the JSON. May be null;
        // onClick ignores a null or non-positive topic id.
        topicId = notification.fk_i_topic_id != null ? notification.fk_i_topic_id.getPk_i_id() : notification.fk_i_topic_id_native;

        timeView.setText(notification.getTimeModifiedPeriod(getContext(), timeAgo));

        commentId = notification.getFk_i_comment_id();

        String sMessage = notification.getS_message();
        // A null or empty message blanks the text instead of leaving text from an earlier bind.
        if (!TextUtils.isEmpty(sMessage)) {
            messageView.setText(Html.fromHtml(sMessage));
        } else {
            messageView.setText("");
        }

        // Expects a non-null created date.
        long dtCreate = notification.getDt_created_date().getTime();
        long dtRead = PregnancyApp.prefs.lastNotificationsSeenTime().get();

        // Default colours are set on every bind so that a rebound cell drops any earlier
        // highlight.
        timeView.setTextColor(getResources().getColor(R.color.text_details_medium));
        messageView.setTextColor(getResources().getColor(R.color.text_details_main));

        // Notifications newer than the last seen time are highlighted
        if (dtRead > 0) {
            if (dtCreate > dtRead) {
                setBackgroundResource(R.drawable.back_main_styled_white);
                timeView.setTextColor(getResources().getColor(R.color.background));
                messageView.setTextColor(getResources().getColor(R.color.background_text));
            } else {
                setBackgroundResource(R.drawable.card);

            }
        } else {
            setBackgroundResource(R.drawable.card);

        }
    }

    @Override
    public void onClick(View view) {
        if (topicId != null && topicId > 0) {

            // A null comment id is passed as 0.
            new TopicDetailsActivity_.IntentBuilder_(getContext()).fromCommentId(commentId != null ? commentId : 0).itemId(topicId).start();
        }
    }
}
