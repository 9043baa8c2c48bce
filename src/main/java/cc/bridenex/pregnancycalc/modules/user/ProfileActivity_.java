/*
 * Wires the profile screen. It reads the target user id and activation flag from the intent, binds
 * layout views into ProfileActivity fields and attaches their click handlers. onCreate installs
 * this class's view-change notifier around the base onCreate and then sets the layout. Every
 * setContentView variant notifies it, which calls onViewChanged to look up views, attach handlers
 * and finally run afterViews and setupAppBar. The handlers share the base activity's user,
 * avatarUri, coverUri, isAdmin and spice manager, and they send follow, unfollow, profile-update
 * and block requests or open follow lists and a conversation.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import analytics.AnalyticsLogger;
import app.config.ApiClient;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.modules.messages.ConversationActivity_;
import cc.bridenex.pregnancycalc.modules.messages.AccessChecker;
import app.session.UserSession;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.mime.TypedFile;

public final class ProfileActivity_ extends ProfileActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final int DEFAULT_ID = 0;
    /**
     * Collects listeners registered during the base onCreate so they are told when a layout is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store of objects keyed by class, filled by putBean and read by getBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * Copies extras into the base fields. Each field stays unchanged when its key is missing or
     * there are no extras at all. The "mUserId" key matches the one IntentBuilder_ writes.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mUserId")) {
                userId = extras_.getInt("mUserId");
            }
            if (extras_.containsKey("mShowActivation")) {
                showActivatePhone = extras_.getBoolean("mShowActivation");
            }
        }
    }

    /**
     * Returns null for a class that was never stored; the cast is unchecked, so a mismatched type
     * fails only where the value is used.
     */
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Extras are read before the base onCreate so that its code already sees the user id. The
     * notifier swap makes listeners registered during the base onCreate attach to this activity's
     * notifier, and the previous notifier is then restored.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so views are bound only after the base
        // onCreate has finished.
        setContentView(R.layout.activity_profile);
    }

    /**
     * Views absent from the layout stay null, and each handler below is attached only when its
     * view exists.
     */
    public void onViewChanged(HasViews hasViews) {
        moreButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_more));
        avatarView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.avatar));
        trustedBadge = ((ImageView) hasViews.internalFindViewById(R.id.trusted_badge));
        actionButton = hasViews.internalFindViewById(R.id.btn_action);
        adminActions = hasViews.internalFindViewById(R.id.admin_actions);
        contentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.content));
        nicknameView = ((TextView) hasViews.internalFindViewById(R.id.nickname));
        blockButtonLabel = ((TextView) hasViews.internalFindViewById(R.id.block_title));
        usernameView = ((TextView) hasViews.internalFindViewById(R.id.username));
        statusView = ((TextView) hasViews.internalFindViewById(R.id.status));
        commentsTabCount = ((TextView) hasViews.internalFindViewById(R.id.tab_count));
        contentPanel = hasViews.internalFindViewById(R.id.content_panel);
        alternatePanel = hasViews.internalFindViewById(R.id.alternate_panel);
        followButton = ((TextView) hasViews.internalFindViewById(R.id.btn_follow));
        unfollowButton = ((TextView) hasViews.internalFindViewById(R.id.btn_unfollow));
        commentsTab = hasViews.internalFindViewById(R.id.comments_tab);
        topicsTabView = hasViews.internalFindViewById(R.id.topics_tab);
        topicsCountView = ((TextView) hasViews.internalFindViewById(R.id.topics_count));
        commentsTabLabel = ((TextView) hasViews.internalFindViewById(R.id.comments_label));
        topicsTabLabel = ((TextView) hasViews.internalFindViewById(R.id.topics_tab_label));
        commentsCountView = ((TextView) hasViews.internalFindViewById(R.id.comments_count));
        coverImage = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        loadingView = hasViews.internalFindViewById(R.id.loading_view);
        emptyStateView = hasViews.internalFindViewById(R.id.empty_state);
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        headerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.header));
        followingsCountView = ((TextView) hasViews.internalFindViewById(R.id.user_followings_title));
        followersCountView = ((TextView) hasViews.internalFindViewById(R.id.user_followers_title));
        // These views only receive click handlers and are not kept in fields.
        View view = hasViews.internalFindViewById(R.id.btn_back);
        View view2 = hasViews.internalFindViewById(R.id.btn_retry);
        View view3 = hasViews.internalFindViewById(R.id.save);
        View view4 = hasViews.internalFindViewById(R.id.user_followings);
        View view5 = hasViews.internalFindViewById(R.id.user_followers);
        View view6 = hasViews.internalFindViewById(R.id.tab_comments_placeholder);

        ImageView imageView = moreButton;
        if (imageView != null) imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the menu popup held by the base activity.
                ProfileActivity_.this.menuPopup.show();
            }
        });
        View view8 = adminActions;
        // Acts only once a user is loaded. It asks for confirmation, showing the username, and OK
        // sends a block or unblock request for the user's id through BlockUserClickListener. Any
        // exception while building or showing the dialog is printed, and no dialog appears.
        if (view8 != null) view8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity profileActivity = ProfileActivity_.this;
                if (profileActivity.user != null) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(profileActivity);
                        builder.setTitle("هل تريد حقا حظر/فك حظر هذا الشخص؟");
                        builder.setMessage(profileActivity.user.getS_username());
                        int pk_i_id = profileActivity.user.getPk_i_id();
                        builder.setPositiveButton(android.R.string.ok, new BlockUserClickListener(profileActivity, pk_i_id)).setNegativeButton(android.R.string.cancel, new NoOpClickListener(profileActivity));
                        AlertDialog dialog = builder.create();
                        // ShowBackgroundListener receives the dialog when it is shown.
                        dialog.setOnShowListener(new ShowBackgroundListener(profileActivity, dialog));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        if (view != null) view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity_.this.finish();
            }
        });
        if (view2 != null) view2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity_.this.onRetryClicked();
            }
        });
        // Builds the profile-update request from the current avatarUri and coverUri. For each
        // image, a null URI sends "clear", and a non-http URI is uploaded as a file whose MIME
        // type comes from its extension. For example, a local avatar ending in .jpg with no cover
        // set sends file_avatar as an image/jpeg file and file_cover_photo as "clear".
        if (view3 != null) view3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity_ profileActivity = ProfileActivity_.this;
                HashMap<String, Object> params = new HashMap<>();
                Uri avatarUri = profileActivity.avatarUri;
                // "clear" is sent for an image that is not set
                String coverValue = "clear";
                String coverMimeType = null;
                TypedFile coverFile = null;
                TypedFile avatarFile;
                String avatarValue;
                if (avatarUri != null) {
                    // A URI starting with "http" leaves both the file and the value empty, so
                    // file_avatar is left out of the request.
                    if (!avatarUri.toString().startsWith("http")) {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(profileActivity.avatarUri.toString());
                        String mimeType = extension != null
                                ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
                        // The URI's path is read as a local file path.
                        avatarFile = new TypedFile(mimeType, new File(profileActivity.avatarUri.getPath()));
                        avatarValue = "";
                    } else {
                        avatarValue = "";
                        avatarFile = null;
                    }
                } else {
                    avatarValue = "clear";
                    avatarFile = null;
                }
                Uri coverUri = profileActivity.coverUri;
                if (coverUri != null) {
                    // Same rules as the avatar, except that coverValue becomes empty for both
                    // local and http URIs. So file_cover_photo is either "clear" for a null URI, a
                    // file, or absent.
                    if (!coverUri.toString().startsWith("http")) {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(profileActivity.coverUri.toString());
                        if (extension != null) {
                            coverMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        }
                        coverFile = new TypedFile(coverMimeType, new File(profileActivity.coverUri.getPath()));
                    }
                    coverValue = "";
                }
                // At most one of the file and the string is set for each image, so no put here
                // overwrites another.
                if (avatarFile != null) {
                    params.put("file_avatar", avatarFile);
                }
                if (!TextUtils.isEmpty(avatarValue)) {
                    params.put("file_avatar", avatarValue);
                }
                if (!TextUtils.isEmpty(coverValue)) {
                    params.put("file_cover_photo", coverValue);
                }
                if (coverFile != null) {
                    params.put("file_cover_photo", coverFile);
                }
                // An admin update names the displayed user by id; otherwise the request carries no
                // i_user_id.
                if (profileActivity.isAdmin) {
                    params.put("i_user_id", profileActivity.user.getPk_i_id());
                }
                AnalyticsLogger.logEvent("screen_profile_update_request", new HashMap<>());
                profileActivity.showProgress("جاري الارسال...");
                // ProfileUpdateCallback receives the outcome of the request sent after the
                // progress indicator appears.
                ApiClient.getService(UsersController.class).updatePRofile(profileActivity.getSpiceManager(), params, new ProfileUpdateCallback(profileActivity));
            }
        });
        ImageView imageView2 = coverImage;
        if (imageView2 != null)
            imageView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ProfileActivity_.this.onCoverClicked();
                }
            });
        SimpleDraweeView simpleDraweeView = avatarView;
        if (simpleDraweeView != null)
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ProfileActivity_.this.onAvatarClicked();
                }
            });

        TextView textView = followButton;
        // The follow request is sent only when requireLogin returns false, with the user id passed
        // as a string in two arguments. Progress is shown before sending.
        if (textView != null) textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity_ profileActivity = ProfileActivity_.this;
                AnalyticsLogger.logEvent("screen_profile_follow_click", new HashMap<>());
                if (!UserSession.requireLogin(profileActivity)) {
                    profileActivity.showProgress("جاري الارسال...");
                    ApiClient.getService(UsersController.class).followUser("" + profileActivity.user.getPk_i_id(), profileActivity.getSpiceManager(), "" + profileActivity.user.getPk_i_id(), new FollowUserCallback(profileActivity));
                }
            }
        });
        TextView textView2 = unfollowButton;
        if (textView2 != null) textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity_ profileActivity = ProfileActivity_.this;
                AnalyticsLogger.logEvent("screen_profile_unfollow_click", new HashMap<>());
                // Same login gate as follow, but no progress indicator is shown.
                if (!UserSession.requireLogin(profileActivity)) {
                    ApiClient.getService(UsersController.class).unfollowUser("" + profileActivity.user.getPk_i_id(), profileActivity.getSpiceManager(), "" + profileActivity.user.getPk_i_id(), new UnfollowUserCallback(profileActivity));
                }
            }
        });
        // Opens the followings list dialog for the loaded user, seeded with the followings count;
        // nothing happens before the user is loaded. The dialog's spiceManager is assigned
        // directly before it is shown.
        if (view4 != null) view4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity_ profileActivity = ProfileActivity_.this;
                AnalyticsLogger.logEvent("screen_profile_following_list_click", new HashMap<>());
                if (profileActivity.user != null) {
                    UserFollowsDialog_.FragmentBuilder_ builder = new UserFollowsDialog_.FragmentBuilder_();
                    builder.userId(profileActivity.user.getPk_i_id());
                    builder.usersCount(profileActivity.user.getI_followings_users_count());
                    builder.followings(true);
                    FollowListFragment dialog = builder.build();
                    dialog.spiceManager = profileActivity.getSpiceManager();
                    dialog.show(profileActivity.getFragmentManager(), "");
                }
            }
        });
        // Same as the followings list, with followings set to false and seeded with the followers
        // count.
        if (view5 != null) view5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity_ profileActivity = ProfileActivity_.this;
                AnalyticsLogger.logEvent("screen_profile_follower_list_click", new HashMap<>());
                if (profileActivity.user != null) {
                    UserFollowsDialog_.FragmentBuilder_ builder = new UserFollowsDialog_.FragmentBuilder_();
                    builder.userId(profileActivity.user.getPk_i_id());
                    builder.usersCount(profileActivity.user.getI_followers_users_count());
                    builder.followings(false);
                    FollowListFragment dialog = builder.build();
                    dialog.spiceManager = profileActivity.getSpiceManager();
                    dialog.show(profileActivity.getFragmentManager(), "");
                }
            }
        });
        View view9 = actionButton;
        // Opens a conversation with the shown user only when the login gate passes, the mobile
        // verification check returns true and posting permission is granted. Both the user object
        // and its id go into the intent.
        if (view9 != null) view9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ProfileActivity profileActivity = ProfileActivity_.this;
                if (profileActivity.user != null) {
                    AnalyticsLogger.logEvent("screen_profile_chat_click", new HashMap<>());
                    if (!UserSession.requireLogin(profileActivity) && AccessChecker.requireMobileVerification(profileActivity)
                            && AccessChecker.hasPostingPermission()) {
                        new ConversationActivity_.IntentBuilder_(profileActivity).otherUser(profileActivity.user).targetUserId(profileActivity.user.getPk_i_id()).start();
                    }
                }
            }
        });
        if (view6 != null) view6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Consumes the click without any action
            }
        });
        // Called after every handler is attached, so afterViews and setupAppBar run with all views
        // bound.
        afterViews();
        setupAppBar();
    }

    /**
     * A later put for the same class replaces the earlier object.
     */
    public <T> void putBean(Class<T> cls, T t) {
        beans_.put(cls, t);
    }

    /**
     * Each setContentView variant notifies after the layout is attached, so onViewChanged rebinds
     * views whenever content is set.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reads extras so that a new intent updates userId and showActivatePhone.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts this activity; withUserId and userId both write the "mUserId" extra that
     * readIntentExtras reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        public IntentBuilder_(Context context) {
            super(context, ProfileActivity_.class);
        }

        public IntentBuilder_ withUserId(int mUserId) {
            return super.extra("mUserId", mUserId);
        }

        public IntentBuilder_ userId(int userId) {
            return withUserId(userId);
        }

        /**
         * From an Activity context the request code is passed and the result returns to that
         * activity. From any other context the activity starts normally and requestCode has no
         * effect.
         */
        public PostActivityStarter startForResult(int requestCode) {
            Context context = this.context;
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(this.context);
        }
    }
}
