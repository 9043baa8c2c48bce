/*
 * Renders one topic row and handles taps on it. bind fills the views from a TTopic and caches the
 * id, title, owner data and image URLs that the click handlers read later, so those handlers
 * always act on the topic bound most recently. A tap opens the topic details and may show an
 * interstitial ad, depending on a persisted open counter. A long press gives a logged-in admin a
 * dialog to disable the topic or block its owner. Several choices depend on the host context:
 * HomeActivity, FavoriteTopicsActivity and BaseActivity each change what is shown or what the
 * handlers can do.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import adapter.ItemBindable;
import analytics.AnalyticsLogger;
import app.events.CodeHolder;
import app.events.PregnancyApp;
import base.BaseActivity;
import app.config.ApiClient;
import app.config.ImageHierarchyFactory;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import app.error.ErrorRequestListener;
import bus.EventBus;
import helpers.ConversationIdHelper;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.AdminController;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.helpers.fireBase.RemoteConfig;
import cc.bridenex.pregnancycalc.helpers.googleAds.AdHelper;
import cc.bridenex.pregnancycalc.helpers.googleAds.MediumBannerAd;
import cc.bridenex.pregnancycalc.helpers.googleAds.MediumBannerAd_;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity;
import cc.bridenex.pregnancycalc.utils.Mention;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cc.bridenex.pregnancycalc.utils.TimeAgo;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class TopicCellView
        extends LinearLayout
        implements View.OnLongClickListener, ItemBindable, View.OnClickListener {

    @ViewById(2131361819)
    SimpleDraweeView avatar;

    @ViewById(2131362846)
    ImageView trustedIcon;

    @ViewById(2131362177)
    ImageView favoriteIcon;

    @ViewById(2131362201)
    ImageView editIcon;

    @ViewById(2131361844)
    TextView timeView;

    @ViewById(2131361848)
    TextView titleView;

    @ViewById(2131361847)
    TextView detailsView;

    @ViewById(2131361846)
    TextView ownerNameView;

    @ViewById(2131361843)
    TextView commentCountView;

    @ViewById(2131361849)
    TextView viewCountView;

    @ViewById(2131362272)
    LinearLayout imagesContainer;

    @ViewById(2131361919)
    FrameLayout adContainer;

    @ViewById(2131362231)
    View contentView;

    @ViewById(2131362832)
    View blockedView;

    /**
     * Cached by bind and read by onClick and by the delete request; it stays null until the first
     * bind.
     */
    Integer topicId;

    /**
     * Id from the topic's user record, or 0 when the topic has none.
     */
    Integer userId;

    /**
     * Full image URLs for the bound topic, rebuilt on each bind; it can hold more entries than the
     * number of thumbnails shown.
     */
    List<String> images = new ArrayList<>();

    TimeAgo timeAgo;

    /**
     * True when the topic has a favourite date; it only matters on HomeActivity, where it drives
     * the favourite icon.
     */
    boolean favorite;

    String title;
    String ownerName;

    /**
     * The bound topic, and the texts the unfavorite and unfollow confirmations show for it.
     */
    TTopic item;
    String unfavoriteMessage;
    String unfollowMessage;

    /**
     * Passed to blockUser from the long-press menu; it comes from getOwnerID, not from the user
     * record that feeds userId.
     */
    int ownerId;

    public TopicCellView(Context context) {
        super(context);
        init();
    }

    public TopicCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this; it makes the row its own click and long-click handler, so the
     * whole cell reacts to taps.
     */
    private void init() {
        if (timeAgo == null) {

            timeAgo = new TimeAgo(getContext());
        }

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bind(Object o, int pos) {

        TTopic topic = (TTopic) o;

        // Deleted topics stay in the list but are dimmed to 60% opacity.
        if (topic.getDt_deleted_date() == null) {

            contentView.setAlpha(1f);
        } else {

            contentView.setAlpha(0.6f);
        }

        // every tenth cell carries a banner ad
        if (pos % 10 == 0) {

            // The container is emptied in both branches, so a recycled cell never keeps an ad from
            // an earlier position; positions 0, 10, 20 and so on each get a new MediumBannerAd on
            // every bind.
            adContainer.removeAllViews();
            MediumBannerAd ad = MediumBannerAd_.build(getContext());

            adContainer.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                 FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {

            adContainer.removeAllViews();
        }

        avatar.setImageURI(Uri.parse(topic.getUserImgPath()));
        favorite = topic.getDt_favorite() != null;

        topicId = topic.getPk_i_id();

        userId = topic.fk_i_user_id != null ? topic.fk_i_user_id.getPk_i_id() : 0;

        title = topic.getS_title();
        item = topic;
        // Both confirmation texts are simply the topic title.
        unfavoriteMessage = title;
        unfollowMessage = title;

        ownerName = topic.getOwnerName();
        ownerId = topic.getOwnerID();

        titleView.setText(topic.getS_title());

        // Mentions inside the details text are rendered through a provider built on this cell.
        detailsView.setText(Mention.renderMentions(topic.getS_details(), new MentionNicknameProvider(
                this)));

        timeView.setText(topic.getTimeModifiedTxt(getContext(), timeAgo));

        // The counts are turned into strings by concatenation, so setText receives text rather
        // than an int that it would treat as a resource id.
        commentCountView.setText("" + topic.getI_comment_count());
        viewCountView.setText("" + topic.getI_view_count());
        ownerNameView.setText(topic.getOwnerName());

        if (topic.isTrustedOwner()) {

            trustedIcon.setVisibility(VISIBLE);
        } else {

            trustedIcon.setVisibility(GONE);
        }

        images.clear();

        // s_images is a comma-separated list, and each part is passed through
        // ConversationIdHelper.getImageUrl; a null or empty field gives no images.
        if (!TextUtils.isEmpty(topic.getS_images())) {

            for (String image : topic.getS_images().split(",")) {

                images.add(ConversationIdHelper.getImageUrl(image));
            }
        }

        if (images.isEmpty()) {

            imagesContainer.setVisibility(GONE);
        } else {

            imagesContainer.removeAllViews();

            // Counts how many 78dp slots fit across the screen after 20dp on each side, e.g. width
            // 1080px at density 3: (1080 - 120) / 234 = 4 thumbnails.
            int maxCount = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20) * 2) / SizeUtils.dp2px(
                    78);

            for (int i = 0; i < maxCount; i++) {

                // Stops early when there are fewer images than slots.
                if (i >= images.size())
                    break;

                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(getContext());
                simpleDraweeView.setHierarchy(ImageHierarchyFactory.createHierarchy(getResources(),
                                                                                    ScalingUtils.ScaleType.FIT_CENTER));

                simpleDraweeView.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(
                        SizeUtils.dp2px(8)));

                ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();

                progressBarDrawable.setPadding(0);
                progressBarDrawable.setHideWhenZero(true);
                // Each thumbnail shows a semi-transparent progress bar while it loads, hidden
                // while progress is zero.
                progressBarDrawable.setColor(0x88EE516C);

                simpleDraweeView.getHierarchy().setProgressBarImage(progressBarDrawable);

                // When images overflow, the first slot gets an overlay counting the hidden ones;
                // with maxCount 4 and 6 images it reads +2. The overlay frame has no left margin,
                // while the other thumbnails get an 8dp margin.
                if (i == 0 && images.size() > maxCount) {

                    FrameLayout frameLayout = new FrameLayout(getContext());

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                    frameLayout.addView(simpleDraweeView, layoutParams);

                    TextView textView = new TextView(getContext());
                    textView.setLayoutParams(layoutParams);
                    textView.setBackgroundResource(R.drawable.round_rect_shadow_5dp_bg);

                    textView.setTextColor(Color.WHITE);

                    textView.setText("+" + (images.size() - maxCount));
                    textView.setGravity(Gravity.CENTER);

                    frameLayout.addView(textView, layoutParams);

                    imagesContainer.addView(frameLayout, new LinearLayout.LayoutParams(SizeUtils.dp2px(
                            70), LayoutParams.MATCH_PARENT));
                } else {

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(
                            70), LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(SizeUtils.dp2px(8), 0, 0, 0);
                    imagesContainer.addView(simpleDraweeView, layoutParams);
                }

                // URLs starting with http load as they are; anything else gets &w= plus the 70dp
                // width in pixels appended, e.g. &w=210 at density 3.
                if (images.get(i).startsWith("http")) {
                    
                    simpleDraweeView.setImageURI(Uri.parse(images.get(i)));
                } else {

                    simpleDraweeView.setImageURI(Uri.parse(images.get(i) + "&w=" + SizeUtils.dp2px(70)));
                }
            }

            // The blocked-owner check at the end of bind can still hide the container again.
            imagesContainer.setVisibility(VISIBLE);
            imagesContainer.invalidate();
        }

        // In FavoriteTopicsActivity, the checked radio button decides between the edit icon (the
        // following tab, where it unfollows) and the favorite icon.
        if (getContext() instanceof FavoriteTopicsActivity) {

            boolean isMyTopicMode = ((FavoriteTopicsActivity) getContext()).radioButtons.getCheckedRadioButtonId() == R.id.radio_following;

            if (isMyTopicMode) {

                favoriteIcon.setVisibility(GONE);
                editIcon.setVisibility(VISIBLE);
            } else {

                editIcon.setVisibility(GONE);
                favoriteIcon.setVisibility(VISIBLE);
            }
        }

        if (getContext() instanceof HomeActivity) {

            // On HomeActivity the favourite icon marks favourited topics only; hosts other than
            // this one and FavoriteTopicsActivity leave both icons as the layout or the previous
            // bind set them.
            favoriteIcon.setVisibility(favorite ? VISIBLE : GONE);
        }

        // A blocked owner hides the title, details and images behind blockedView; otherwise image
        // visibility is worked out again, so this block has the final say over imagesContainer.
        if (topic.fk_i_user_id != null && topic.fk_i_user_id.getDt_blocking_date() != null) {

            blockedView.setVisibility(VISIBLE);
            detailsView.setVisibility(GONE);
            titleView.setVisibility(GONE);
            imagesContainer.setVisibility(GONE);
        } else {

            blockedView.setVisibility(GONE);
            detailsView.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
            imagesContainer.setVisibility(images.isEmpty() ? GONE : VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Analytics fires only on HomeActivity, with the event name built from the stored screen
        // name: for a screen name X the event is cell_topic_X_click.
        if (getContext() instanceof HomeActivity) {

            String screenName = PregnancyApp.prefs.screenName().get();

            HashMap type = new HashMap<>();

            AnalyticsLogger.logEvent("cell_topic_" + screenName + "_click", type);

        }

        int defaultValue = TopicDetailsActivity_.DEFAULT_VALUE;

        new TopicDetailsActivity_.IntentBuilder_(getContext()).itemId(topicId).start();

        // The counter persists across launches and counts detail opens. It is read before being
        // incremented, so with an interval of 5 the ad shows when the stored value is 5, 10 and so
        // on, and never on the very first open, where the count is 0.
        int count = PregnancyApp.prefs.topicOpenCount().get();

        int adInterval = RemoteConfig.getInstance().mAdsConfig.getDetailsCount();

        if (count > 0 && count % adInterval == 0) {

            AdHelper.sHelper.showInterstitialAdd((BaseActivity) getContext());
        }

        // The pre-increment stores count + 1 for the next tap.
        PregnancyApp.prefs.topicOpenCount().put(++count);
    }

    @Override
    public boolean onLongClick(View v) {

        // Only a logged-in admin with a current user gets the menu; for anyone else false is
        // returned and the long press is left unconsumed.
        if (UserSession.isLoggedIn() && UserSession.getCurrentUser() != null && UserSession.isCurrentUserAdmin()) {
            CharSequence[] items = new CharSequence[]{"حذف الموضوع", "حظر الشخص"};

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Item 0 leads to the delete confirmation; any other index leads to the block
                    // confirmation.
                    if (which == 0) {

                        dialog.dismiss();

                        AlertDialog.Builder builderee = new AlertDialog.Builder(getContext());
                        builderee.setTitle("هل حقا تريد حذف هذا الموضوع؟؟");
                        builderee.setMessage(title);
                        builderee.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The id is posted before the server call, so listeners react even
                                // if the request later fails.
                                EventBus.getInstance().post(Integer.valueOf(topicId));

                                ((BaseActivity) getContext()).showProgress("جاري الارسال...");

                                // The request asks the server to disable the topic by its id
                                // rather than to delete it.
                                Map<String, String> params = new LinkedHashMap<>();

                                params.put("i_topic_id", "" + topicId);
                                params.put("b_enabled", "false");

                                ApiClient.getService(AdminController.class).disItem(((BaseActivity) getContext()).getSpiceManager(), params, new ErrorRequestListener() {

                                    // Hides the progress indicator shown before the request.
                                    @Override
                                    public void reset() {
                                        ((BaseActivity) getContext()).hideProgress();
                                    }

                                    @Override
                                    public void showError(SpiceException spiceException, Context context) {
                                        super.showError(spiceException, context);
                                    }

                                    @Override
                                    public void onRequestSuccess(Object o) {

                                        // Only when checkResponse accepts the reply is the local
                                        // row deleted and a CodeHolder with the id posted; both
                                        // sit in one try, so a DAO failure is printed and the post
                                        // is skipped.
                                        if (BaseResponse.checkResponse((BaseResponse) o, getContext(), true, false, null)) {

                                            try {

                                                TTopic.getDaoInstance().deleteById(topicId);

                                                EventBus.getInstance().post(new CodeHolder(topicId));

                                            } catch (Exception e) {

                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("الغاء", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        builderee.create().show();

                    } else {

                        dialog.dismiss();

                        AlertDialog.Builder builderee = new AlertDialog.Builder(getContext());
                        builderee.setTitle("هل تريد حقا حظر هذا الشخص؟");
                        builderee.setMessage(ownerName);
                        builderee.setPositiveButton(android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {

                                                            // Blocking needs a BaseActivity host; with any other
                                                            // context, confirming does nothing.
                                                            if (getContext() instanceof BaseActivity) {

                                                                BaseActivity activity = (BaseActivity) getContext();

                                                                activity.blockUser(ownerId);
                                                            }
                                                        }
                                                    }).setNegativeButton(android.R.string.cancel,
                                                                         new DialogInterface.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(
                                                                                     DialogInterface dialog,
                                                                                     int which) {

                                                                                 dialog.dismiss();

                                                                             }
                                                                         });

                        builderee.create().show();
                    }
                }
            });

            builder.create().show();

            // Returning true consumes the long press.
            return true;

        }

        return false;
    }
}
