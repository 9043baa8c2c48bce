/*
 * Shows a user's profile screen. It works out which user to show from an extra or a link, takes
 * the signed-in user from the session or requests the profile from the users API, and then fills
 * the header, counters, follow buttons, block status and a topics list fragment through
 * bindProfile. The isSelf and isAdmin flags are set while loading and decide which tabs respond,
 * which entries the more-menu holds and whether taps on the avatar or cover open an image picker.
 * Event bus handlers keep counters, follow buttons and block status in step with changes made
 * elsewhere. An app bar listener shrinks the avatar and tints the toolbar as the header collapses.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TMentionUser;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.modules.comments.CommentsListFragment_;
import cc.bridenex.pregnancycalc.modules.topic.GallerySlider_;
import cc.bridenex.pregnancycalc.modules.topic.TopicConstants;
import cc.bridenex.pregnancycalc.modules.topic.TopicsListFragment_;

import com.blankj.utilcode.util.ConvertUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import base.BaseActivity;
import analytics.AnalyticsLogger;
import app.config.ApiClient;
import app.config.SingleChoiceDialog;
import app.session.UserSession;
import app.events.CodeHolder;
import app.events.PageHolder;
import app.events.PregnancyApp;
import app.events.SvgEnums;
import app.events.UserEvent;
import app.events.UserModel;
import text.StringBuilderHelper;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_profile)
public class ProfileActivity extends BaseActivity {
    /**
     * Profile being shown. While loading it is set only from the session when the profile is the
     * signed-in user's own; bindProfile and the block and event handlers dereference it.
     */
    TUser user;

    /**
     * Set only when a session user exists and the session reports admin rights; it unlocks the
     * tabs, the full menu and the image pickers on any profile.
     */
    boolean isAdmin;

    /**
     * True when the profiled id equals the session user's id.
     */
    boolean isSelf;

    /**
     * Report reasons offered in this order by reportUser's single-choice dialog.
     */
    String[] reasons = {"يقدم محتوى مسيء",
                        "التعدي على الاخرين",
                        "يخالف سياسة الاستخدام"};

    /**
     * Rebuilt by each setupMenu call, so its entries follow the current flags and block state.
     */
    ListPopupWindow menuPopup;

    @ViewById(R.id.cover_image)
    ImageView coverImage;

    /**
     * Last cover URI shown, handed to the cover picker as its starting image; null when no cover
     * is set.
     */
    Uri coverUri;

    /**
     * Last avatar URI shown, handed to the avatar picker as its starting image; null when the
     * default avatar is shown.
     */
    Uri avatarUri;

    @ViewById(R.id.avatar)
    SimpleDraweeView avatarView;

    @ViewById(R.id.avatar_badge)
    ImageView trustedBadge;

    @ViewById(R.id.action_button)
    View actionButton;

    @ViewById(R.id.admin_actions)
    View adminActions;

    @ViewById(R.id.content_frame)
    FrameLayout contentContainer;

    @ViewById(R.id.menu_button)
    ImageView moreButton;

    @ViewById(R.id.loading_spinner)
    View loadingView;

    @ViewById(R.id.empty_state_view)
    View emptyStateView;

    @ViewById(R.id.app_bar)
    AppBarLayout appBarLayout;

    @ViewById(R.id.nickname)
    TextView nicknameView;

    @ViewById(R.id.followers_count)
    TextView followersCountView;

    @ViewById(R.id.followings_count)
    TextView followingsCountView;

    @ViewById(R.id.block_button_label)
    TextView blockButtonLabel;

    @ViewById(R.id.username)
    TextView usernameView;

    @ViewById(R.id.status)
    TextView statusView;

    @ViewById(R.id.topics_count)
    TextView topicsCountView;

    @ViewById(R.id.e_comments_count)
    TextView commentsCountView;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.content_panel)
    View contentPanel;

    @ViewById(R.id.alternate_panel)
    View alternatePanel;

    @ViewById(R.id.follow_button)
    TextView followButton;

    @ViewById(R.id.unfollow_button)
    TextView unfollowButton;

    @ViewById(R.id.tab_topics_container)
    View topicsTabView;

    @ViewById(R.id.comments_tab_label)
    TextView commentsTabLabel;

    @ViewById(R.id.topics_tab_label)
    TextView topicsTabLabel;

    @ViewById(R.id.comments_tab)
    View commentsTab;

    @ViewById(R.id.header_layout)
    RelativeLayout headerLayout;

    /**
     * Zero means no id was passed, and loadProfile then tries to read one from the launching link.
     */
    @Extra
    int userId;

    /**
     * While true, every onResume opens the phone activation dialog.
     */
    @Extra
    boolean showActivatePhone;

    InputDialog inputDialog;

    String currentTag;

    TextView commentsTabCount;

    ActiviatePhoneDialoge activatePhoneDialog;

    /**
     * Horizontal header margin applied on the previous offset change, so a layout pass is
     * requested only when it changes.
     */
    int headerMargin;

    /**
     * Holds at most one progress dialog; null means none is showing.
     */
    private WeakReference<ProgressDialog> progressDialogRef;

    String pendingText;

    /**
     * Cache of nickname by user id for mention tags, filled by cacheMentionedUsers and by database
     * lookups in getMentionName.
     */
    private Map<Integer, String> mentionedUsers = new HashMap<>();

    @Override
    protected void loadProfile() {
        PregnancyApp.prefs.getInstance().put("user_profile");
        if (userId == 0) {
            // Opened from a link: the user id leads the last path segment
            Uri uri = getIntent().getData();
            Objects.toString(uri);
            if (uri != null) {
                // A missing segment or a non-numeric prefix is caught here and leaves userId at 0.
                try {
                    userId = Integer.parseInt(uri.getLastPathSegment().split("-")[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Both flags stay false for a guest, so a guest gets the read-only view.
        if (UserSession.loadCurrentUser() != null) {
            if (UserSession.isCurrentUserAdmin()) {
                isAdmin = true;
            }

            if (UserSession.getCurrentUserId() == userId) {
                isSelf = true;
                this.user = UserSession.getCurrentUser();
            }
        }

        // Only when the profile is not the signed-in user's own; the id is sent as a string, and
        // the loader gets this activity.
        if (user == null) {
            ApiClient.getService(UsersController.class)
                    .getUSerById("profile_screen_obtain_user_profile_info",
                            getSpiceManager(),
                            StringBuilderHelper.join(new StringBuilder(), userId, ""),
                            "user_device",
                            new UserProfileLoader(this));
        }
    }

    @AfterViews
    protected void setupAppBar() {
        if (user != null) {
            bindProfile();
        }
        if (user != null) {
            bindProfile();
        }
        // offset runs from 0 with the bar fully expanded to 1 with it fully collapsed. For
        // example, a total scroll range of 400 and a vertical offset of -100 give 0.25, so the
        // avatar and badge are drawn at 0.75 scale.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                final float offset = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                ((LinearLayout) toolbar.getParent()).setBackgroundColor(ColorUtils.blendColor(offset, getResources().getColor(R.color.transparent)));
                if (offset != 0) {
                    avatarView.setScaleX(1f - offset);
                    avatarView.setScaleY(1f - offset);
                    trustedBadge.setScaleX(1f - offset);
                    trustedBadge.setScaleY(1f - offset);
                }
                else {
                    avatarView.setScaleX(1f);
                    avatarView.setScaleY(1f);
                    trustedBadge.setScaleX(1f);
                    trustedBadge.setScaleY(1f);
                    ((LinearLayout) toolbar.getParent()).setBackgroundColor(
                            getResources().getColor(R.color.cpb_green_dark));
                }

                // The side margin shrinks linearly from 19dp to 0 as the bar collapses. For
                // example, at offset 0.5 on a 3x density screen, 57px becomes 28.5 and is cast to
                // 28. Full collapse uses -14 instead. The margins are set on every call, with a
                // fixed top margin of minus 30dp.
                float X = ConvertUtils.dp2px(19) * (1f - offset);

                if (offset == 1)
                    X = -14;
                    ((AppBarLayout.LayoutParams) headerLayout.getLayoutParams()).setMargins((int) X, ConvertUtils.dp2px(30) * -1, (int) X, 0);
                if (headerMargin != (int) X)
                    headerLayout.requestLayout();
                headerMargin = (int)X;
            }
        });
    }

    /**
     * Fills every header view from user and puts a topics list in the content frame. user must not
     * be null. setupMenu runs first so the menu reflects the flags and block state at bind time.
     */
    final void bindProfile() {
        loadingView.setVisibility(View.GONE);
        setupMenu();
        // Only admins and the owner can switch between comments and topics. For everyone else both
        // tabs are disabled and the topics list set at the end stays in place.
        if (isAdmin || isSelf) {
            commentsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentsTabLabel.setTextColor(getResources().getColor(R.color.primary));
                    // Index 2 of getCompoundDrawables is the right-hand drawable, so each tab
                    // label must have one in the layout.
                    commentsTabLabel.getCompoundDrawables()[2].setTint(getResources().getColor(R.color.primary));
                    commentsCountView.setTextColor(getResources().getColor(R.color.primary));
                    topicsTabLabel.setTextColor(getResources().getColor(R.color.cpb_pink));
                    topicsTabLabel.getCompoundDrawables()[2].setTint(getResources().getColor(R.color.cpb_pink));
                    topicsCountView.setTextColor(getResources().getColor(R.color.cpb_pink));

                    // Replacing under the tag "content" drops the current list fragment;
                    // orderAsync(false) is passed to the comments list.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, CommentsListFragment_.builder()
                                    .context("user_profile_screen_obtain_comments_list")
                                    .orderAsync(false)
                                    .userId(userId)
                                    .build(), "content").commit();
                }
            });

            topicsTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentsTabLabel.setTextColor(getResources().getColor(R.color.cpb_pink));
                    commentsCountView.setTextColor(getResources().getColor(R.color.cpb_pink));
                    commentsTabLabel.getCompoundDrawables()[2].setTint(getResources().getColor(R.color.cpb_pink));
                    topicsTabLabel.setTextColor(getResources().getColor(R.color.primary));
                    topicsTabLabel.getCompoundDrawables()[2].setTint(getResources().getColor(R.color.primary));
                    topicsCountView.setTextColor(getResources().getColor(R.color.primary));

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, TopicsListFragment_.builder()
                                    .context("profile_screen_obtain_topic_list")
                                    .userId(userId)
                                    .itemType(TopicConstants.TopicListType.BY_USER)
                                    .build(), "content").commit();
                }
            });
        } else {
            commentsTab.setEnabled(false);
            topicsTabView.setEnabled(false);
        }

        // The follow/action button is hidden only when a logged-in viewer is looking at their own
        // profile.
        if (UserSession.isLoggedIn() &&
            user.getPk_i_id().intValue() == UserSession.getCurrentUserId())
            actionButton.setVisibility(View.GONE);
        else
            actionButton.setVisibility(View.VISIBLE);

        if (user.isB_trusted()) {
            trustedBadge.setVisibility(View.VISIBLE);
        } else {
            trustedBadge.setVisibility(View.GONE);
        }

        loadingView.setVisibility(View.GONE);

        // Without an avatar key the stored URI is cleared, so the picker opens empty and the
        // default image is shown.
        if (! TextUtils.isEmpty(user.getS_avatar())) {
            setAvatar(Uri.parse(user.getOwnerImageLink()), false);
        } else {
            avatarUri = null;
            avatarView.setImageResource(R.drawable.avatar_default);
        }

        // Without a cover key the cover URI is cleared and the failed-image placeholder is shown.
        if (! TextUtils.isEmpty(user.getS_cover_photo())) {
            setCover(Uri.parse(user.getCoverPhoto()), false);
        } else {
            coverUri = null;
            coverImage.setImageResource(R.drawable.imagefailed);
        }

        nicknameView.setText(user.getS_nickname());

        usernameView.setText(StringBuilderHelper.builderOf("@").append(user.getS_username()).toString());

        topicsCountView.setText(user.getI_topics_count() + "");
        commentsCountView.setText(user.getI_comments_count() + "");
        followingsCountView.setText(user.getI_followings_users_count() + "");
        followersCountView.setText(user.getI_followers_users_count() + "");

        // Follow and unfollow are exclusive: a followed user shows only unfollow. On a read-only
        // view the comments counter and tab label are drawn in the inactive pink.
        if (!user.getPk_i_id().equals(UserSession.getCurrentUserId())) {
            followButton.setVisibility(user.isFollow() ? View.GONE : View.VISIBLE);
            unfollowButton.setVisibility(user.isFollow() ? View.VISIBLE : View.GONE);
            if (!isAdmin && !isSelf){
                commentsCountView.setTextColor(getResources().getColor(R.color.cpb_pink));
                commentsTabLabel.setTextColor(getResources().getColor(R.color.cpb_pink));
           }
        }
        bindBlockState();
        // The first content is always the user's topics list, added without a tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, TopicsListFragment_.builder()
                        .context("profile_screen_obtain_topic_list")
                        .userId(userId)
                        .itemType(TopicConstants.TopicListType.BY_USER)
                        .build()).commit();
    }

    @Click(R.id.retry)
    protected void onRetryClicked() {
        // Shows the content panel again, then rebinds if a user is already loaded or fetches it
        // otherwise.
        setContentVisible(true);

        if (user != null) {
            bindProfile();
        } else {
            loadProfile();
        }
    }

    /**
     * Swaps between the main content and the alternate panel, which holds the retry control.
     */
    final void setContentVisible(boolean show) {
        contentPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        alternatePanel.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Menu positions map to actions in onOptionSelected. Owner: password, name, avatar, cover.
     * Admin on another profile: those four, then report and block toggle. Other logged-in viewers:
     * report, block toggle. Guests get no visible menu button.
     */
    final void setupMenu() {
        menuPopup = new ListPopupWindow(this);
        LinkedList<String> menuItems = new LinkedList<>();
        if (isSelf) {
            moreButton.setVisibility(View.VISIBLE);
            menuItems.clear();
            menuItems.add("تعديل كلمة المرور");
            menuItems.add("تعديل الاسم");
            menuItems.add("تعديل الصورة الشخصية");
            menuItems.add("تعديل صورة الغلاف");
        } else if (isAdmin && !isSelf) {
            moreButton.setVisibility(View.VISIBLE);
            adminActions.setVisibility(View.VISIBLE);
            menuItems.clear();
            menuItems.add("تعديل كلمة المرور");
            menuItems.add("تعديل الاسم");
            menuItems.add("تعديل الصورة الشخصية");
            menuItems.add("تعديل صورة الغلاف");
            menuItems.add("تبليغ عن اساءة");
            // The last entry reads as unblock when user is null or has a blocking date, and as
            // block otherwise.
            menuItems.add((user == null || user.getDt_blocking_date() != null) ? "فك الحظر" : "حظر المستخدم");
        } else if (UserSession.isLoggedIn()){
            moreButton.setVisibility(View.VISIBLE);
            menuItems.add("تبليغ عن اساءة");
            menuItems.add((user == null || user.getDt_blocking_date() != null) ? "فك الحظر" : "حظر المستخدم");
        }
        else moreButton.setVisibility(View.GONE);

        menuPopup.setAdapter(new MenuAdapter(menuItems));
        menuPopup.setAnchorView(moreButton);
        // Width is in pixels, so the popup's physical size changes with screen density.
        menuPopup.setWidth(600);
        menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.color.transparent));
        menuPopup.setModal(true);
        menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOptionSelected(position);
            }
        });
    }

    /**
     * Runs the "more" menu item at position.
     */
    public void onOptionSelected(int position) {
                if (position == 0) {
                    if (isSelf || isAdmin) {
                        SvgEnums.trackEvent("screen_profile_menu_edit_pass_click");
                        ChangePassDialoge dialog = new ChangePassDialoge(ProfileActivity.this);
                        dialog.listener = new ChangePasswordBridge(ProfileActivity.this, dialog);
                        dialog.show();
                    } else {
                        reportUser(ProfileActivity.this);
                    }
                } else if (position == 1) {
                    if (isSelf || isAdmin) {
                        SvgEnums.trackEvent("screen_profile_menu_edit_name_click");
                        ChangeNameDialoge dialog = new ChangeNameDialoge(ProfileActivity.this);
                        // An empty current name is passed when no profile is loaded.
                        dialog.setCurrentName(user != null ? user.getS_nickname() : "");
                        dialog.listener = new ChangeNameCallback(ProfileActivity.this, dialog);
                        dialog.show();
                    } else {
                        showBlockDialog();
                    }
                } else if (position == 2) {
                    SvgEnums.trackEvent("screen_profile_menu_edit_avatar_click");
                    pickAvatar();
                } else if (position == 3) {
                    SvgEnums.trackEvent("screen_profile_menu_edit_profile_click");
                    pickCover();
                } else if (position == 4) {
                    reportUser(ProfileActivity.this);
                } else if (position == 5) {
                    showBlockDialog();
                }
                // The popup is dismissed after any choice, including positions with no action.
                menuPopup.dismiss();
    }

    /**
     * Opens the picker with circular cropping, seeded with the current avatar. Cancelling clears
     * the avatar back to the default image, and both outcomes restore the content panel.
     */
    private void pickAvatar() {
        AvatarPickerDialog picker = AvatarPickerFragment_.builder().build();
        picker.circleCrop = true;
        picker.setImageUri(avatarUri);
        picker.listener = new AvatarPickerDialog.PickerListener() {
            @Override
            public void onCancelled() {
                avatarUri = null;
                avatarView.setImageResource(R.drawable.avatar_default);
                setContentVisible(true);
            }

            @Override
            public void onImageSelected(Uri path) {
                setAvatar(path, true);
                setContentVisible(true);
            }
        };
        picker.show(getSupportFragmentManager(), "");
    }

    /**
     * Same flow as pickAvatar but without circular cropping. Cancelling leaves the failed-image
     * placeholder and a null cover URI.
     */
    private void pickCover() {
        AvatarPickerDialog picker = AvatarPickerFragment_.builder().build();
        picker.setImageUri(coverUri);
        picker.listener = new AvatarPickerDialog.PickerListener() {
            @Override
            public void onCancelled() {
                coverUri = null;
                coverImage.setImageResource(R.drawable.imagefailed);
                setContentVisible(true);
            }

            @Override
            public void onImageSelected(Uri path) {
                setCover(path, true);
                setContentVisible(true);
            }
        };
        picker.show(getSupportFragmentManager(), "");
    }

    @Click(R.id.cover_image)
    protected void onCoverClicked() {
        // Viewers who are neither admin nor owner get a full-screen gallery holding only the
        // cover, and only if one exists. Admins and the owner get the cover picker instead.
        if (!isAdmin && (user == null
                || UserSession.getCurrentUserId() != user.getPk_i_id().intValue())) {
            SvgEnums.trackEvent("screen_profile_image_click");
            if (user != null && !TextUtils.isEmpty(user.getCoverPhoto())) {
                ArrayList<String> images = new ArrayList<>();
                images.add(user.getCoverPhoto());
                GallerySlider_.IntentBuilder_ builder = new GallerySlider_
                        .IntentBuilder_(ProfileActivity.this)
                        .withSelectedUrl(user.getCoverPhoto())
                        .withImageUrls(images);
                builder.start();
            }
        } else {
            pickCover();
        }
    }

    /**
     * Stores the URI so a later pick starts from it, then shows it in the avatar view.
     */
    public void setAvatar(Uri avatarUri, boolean fromPicker) {
        this.avatarUri = avatarUri;
        avatarView.setImageURI(Uri.parse(avatarUri.toString()));
    }

    /**
     * Stores the URI for the next cover pick, then shows it in the cover image.
     */
    public void setCover(Uri coverUri, boolean fromPicker) {
        this.coverUri = coverUri;
        coverImage.setImageURI(Uri.parse(coverUri.toString()));
    }

    @Click(R.id.avatar)
    protected void onAvatarClicked() {
        // Avatar taps do nothing unless the viewer is an admin or owns this profile.
        if (isAdmin || (user != null
                && UserSession.getCurrentUserId() == user.getPk_i_id().intValue())) {
            pickAvatar();
        }
    }

    /**
     * Uses the enabled flag, not the blocking date, so a disabled account shows the unblock label
     * and a red status line. Otherwise the status is the HTML from getConnectionProfile.
     */
    private void bindBlockState() {
        blockButtonLabel.setText(user.isB_enabled() ? "حظر" : "الغاء حظر");
        if (!user.isB_enabled())
            statusView.setText(Html.fromHtml(("<font color='#EA4741'>(محظورة)</font>")));
        else
            statusView.setText(Html.fromHtml(user.getConnectionProfile(this)));
    }

    protected void showBlockDialog() {
        // A null blocking date offers blocking, and any date offers unblocking; the listeners
        // receive this activity.
        if (user.getDt_blocking_date() == null)
            new AlertDialog.Builder(this)
                    .setTitle("حظر المستخدم")
                    .setMessage("سيتم حظر محتوى هذا المستخدم من الظهور اليك , اضغط موافق للحظر")
                    .setPositiveButton("موافق", new BlockUserClickListener(this))
                    .setNegativeButton("لا", new DismissClickListener(this)).show();
        else
            new AlertDialog.Builder(this)
                    .setTitle("فك حظر المستخدم")
                    .setMessage("سيتم فك الحظر عن  هذا المستخدم وسيكون بامكانك مشاهدة محتواه")
                    .setPositiveButton("موافق", new UnblockClickListener(this))
                    .setNegativeButton("لا", new EmptyClickListener(this)).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Applies follower and following counts from a user event for the same id. It needs user to be
     * loaded, since it compares against user's id. The follow buttons are switched only on
     * profiles other than the viewer's own.
     */
    @Subscribe
    public void onEventMainThread(UserEvent event) {
        if (event.user != null) {
            if (event.user.getPk_i_id().equals(user.getPk_i_id())) {
                user.setI_followings_users_count(event.user.getI_followings_users_count());
                user.setI_followers_users_count(event.user.getI_followers_users_count());

                int followingsCount, followersCount;

                followingsCount = event.user.getI_followings_users_count();
                followersCount = event.user.getI_followers_users_count();

                if (followingsCountView != null)
                    followingsCountView.setText(followingsCount + "");
                if (followersCountView != null)
                    followersCountView.setText(followersCount + "");
                if (!user.getPk_i_id().equals(UserSession.getCurrentUserId())) {
                    followButton.setVisibility(event.user.isFollow() ? View.GONE : View.VISIBLE);
                    unfollowButton.setVisibility(event.user.isFollow() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is created anew on each resume while the extra stays set.
        if (showActivatePhone) {
            activatePhoneDialog = new ActiviatePhoneDialoge(ProfileActivity.this);
            activatePhoneDialog.listener = new PhoneVerifyCallback(this);
            activatePhoneDialog.show();
        }
    }

    /**
     * For a duplicate id the first nickname seen is kept; a null list is ignored.
     */
    public void cacheMentionedUsers(List<TMentionUser> tMentionUsers) {
        if (tMentionUsers == null) return;
        for (TMentionUser tMentionUser: tMentionUsers) {
            if (!mentionedUsers.containsKey(tMentionUser.getPk_i_id()))
                mentionedUsers.put(tMentionUser.getPk_i_id(), tMentionUser.getS_nickname());
        }
    }

    /**
     * Returns "" for ids of zero or below. Otherwise it tries the cache, then the local user
     * table, caching any hit. A missing row or a query error also yields "".
     */
    public String getMentionName(int tag) {
        if (tag <= 0) return "";
        if (mentionedUsers.containsKey(tag)) {
            return mentionedUsers.get(tag);
        } else {
            try {
                TUser u = (TUser) TUser.getDaoInstance().queryForId(tag);
                if (u != null) {
                    mentionedUsers.put(u.getPk_i_id(), u.getS_nickname());
                    return u.getS_nickname();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Lowers the shown topic count by one, reading it back from the view, so the text must still
     * be a plain integer. For example, "0" becomes -1 and is shown as "0".
     */
    @Subscribe
    public void onEventMainThread(CodeHolder event) {
        int currentCount = Integer.parseInt(topicsCountView.getText().toString());
        currentCount--;
        if (topicsCountView != null)
            topicsCountView.setText(currentCount >= 0 ? currentCount + "" : "0");
    }

    /**
     * Same decrement for the comments counter, floored at zero.
     */
    @Subscribe
    public void onEventMainThread(PageHolder event) {
        int currentCount = Integer.parseInt(commentsCountView.getText().toString());
        currentCount--;
        if (topicsCountView != null)
            commentsCountView.setText(currentCount >= 0 ? currentCount + "" : "0");
    }

    /**
     * Replaces the loaded profile with the event's copy when ids match, then redraws only the
     * block label and status.
     */
    @Subscribe
    public void onEventMainThread(UserModel event) {
        if (user == null) return;
        if (user.getPk_i_id().equals(event.user.getPk_i_id())) {
            user = event.user;
            bindBlockState();
        }
    }

    /**
     * Static and takes the activity explicitly; the title is set on SingleChoiceDialog before
     * showing the reasons list.
     */
    static void reportUser(ProfileActivity activity) {
        AnalyticsLogger.logEvent("screen_profile_menu_flag_click", new HashMap<>());
        SingleChoiceDialog.setTitle("من فضلك اختر سبب الابلاغ");
        SingleChoiceDialog.showSingleChoice(activity.reasons, activity,
                new ReportUserClickListener(activity));
    }

    /**
     * Menu rows with a shared layout and a translucent dark background; every item reports id 0,
     * so clicks are resolved by position.
     */
    private class MenuAdapter extends BaseAdapter {
        List<String> items;

        public MenuAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused, and only their text and background are reset.
                convertView = getLayoutInflater().inflate(R.layout.menu_item_white, parent, false);
            }
            TextView text1 = convertView.findViewById(R.id.text1);
            text1.setText(items.get(position));
            convertView.setBackgroundColor(0x88000000);
            return convertView;
        }
    }

    /**
     * Rebinds the header only once a profile has been loaded; otherwise does nothing.
     */
    static void refreshIfLoaded(ProfileActivity activity) {
        if (activity.user != null)
            activity.bindProfile();
    }

    /**
     * A show request while a dialog is held does nothing, and a hide request with none held does
     * nothing; hiding dismisses it and clears the reference.
     */
    static void showProgress(ProfileActivity activity,
                             boolean visible) {
        if (visible) {
            if (activity.progressDialogRef == null) {
                activity.progressDialogRef = new WeakReference<>(ProgressDialog.show(activity,
                        "", "يرجى الانتظار..", true));
            }
        } else {
            if (activity.progressDialogRef != null) {
                activity.progressDialogRef.get().dismiss();
                activity.progressDialogRef = null;
            }
        }
    }

    // Blends a translucent black toward the given color as the app bar collapses
    public static class ColorUtils {
        /**
         * Rounded linear step from one channel value to another; fraction 0 gives from, and 1
         * gives to.
         */
        private static int interpolate(int from, int to, float fraction) {
            return Math.round(fraction * (to - from)) + from;
        }

        /**
         * Each ARGB channel runs from 0x22000000, whose alpha is 34 with black RGB, toward the
         * same channel of color. For example, an alpha target of 255 at fraction 0.5 gives
         * round(110.5) + 34 = 145.
         */
        public static int blendColor(float fraction, int color) {
            return Color.argb(interpolate(Color.alpha(0x22000000), Color.alpha(color), fraction),
                    interpolate(Color.red(0x22000000), Color.red(color), fraction),
                    interpolate(Color.green(0x22000000), Color.green(color), fraction),
                    interpolate(Color.blue(0x22000000), Color.blue(color), fraction));
        }
    }
}
