/*
 * Runs the topic details screen. loadContent starts it: it resolves topicId from the itemId extra
 * or a shared link, binds any stored copy through bindTopic, and requests a fresh copy from the
 * server. Only the first bindTopic call starts comment paging at page 1, and each bind rebuilds
 * the owner/admin option list behind one dialog that is created once and then reused. The
 * bottom-bar actions (copy, share, reply, block, delete) read topicSelected and selectedCommentId,
 * which selectComment toggles and the comment-deleted event resets. The event-bus handlers check
 * ids against topicId or the shown comments before they rebind, reload, finish or redraw.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import app.config.ApiClient;
import app.config.ImageHierarchyFactory;
import app.error.ErrorRequestListener;
import app.events.CommentEntry;
import app.events.CommentEvent;
import app.events.CountHolder;
import app.events.DatedValue;
import app.events.LengthHolder;
import app.events.PageHolder;
import app.events.PositionHolder;
import app.events.ScrollEvent;
import app.events.TokenHolder;
import app.events.TopicEvent;
import app.events.UserDateEvent;
import app.events.ValueHolder;
import app.session.UserSession;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.Response.Pagination;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;
import cc.bridenex.pregnancycalc.api.controllers.TopicsController;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import cc.bridenex.pregnancycalc.db.tables.TLastComments;
import cc.bridenex.pregnancycalc.db.tables.TMentionUser;
import cc.bridenex.pregnancycalc.db.tables.TTopic;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.db.tables.User;
import cc.bridenex.pregnancycalc.helpers.googleAds.AdHelper;
import cc.bridenex.pregnancycalc.modules.comments.CheckedChangeDispatcher;
import cc.bridenex.pregnancycalc.modules.comments.CommentDialogFragment;
import cc.bridenex.pregnancycalc.modules.comments.CommentDialogFragment_;
import cc.bridenex.pregnancycalc.modules.user.DeviceInfoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DatabaseReference;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import helpers.ConversationIdHelper;

import newline.base.ReadyRecycle.InversWebRecyclerView;

import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import text.StringBuilderHelper;
import tooltip.CancellableTask;
import ui.FontTextViewFactory;

/**
 * Topic details: the topic header, its paged comments (CommentPagingCallback), favorite and follow,
 * the owner's options menu (edit, delete, close or open comments, move a ticket to the public list)
 * and the bottom bar that acts on the topic or on the comment selected by a long press (copy,
 * reply with a mention, share, block the owner, delete). Keeps the screen in step with topic,
 * comment and user changes posted on the event bus.
 */
@EActivity(R.layout.activity_topic_details)
public class HostActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    // Extras
    Integer itemId;
    /**
     * Copied into targetCommentId each time loadContent runs.
     */
    int fromCommentId;

    // Topic
    TTopic topic;
    /**
     * Zero until resolved; bindTopic overwrites it with the bound topic's own id, and the event
     * handlers compare against it.
     */
    int topicId;
    TopicDetailsView topicHolder;

    // Comment paging state (CommentPagingCallback)
    String oldIds;
    Boolean includeDeleted;
    /**
     * Reset to true on every loadContent.
     */
    boolean firstLoad = true;
    int targetCommentId;
    int scrollToCommentId;
    /**
     * Set to true by onFabClick and by the comment-posted event, each time just before
     * forceReload.
     */
    boolean scrollToEnd;
    /**
     * Set from the server's pagination or a LengthHolder event; applyPagination compares the
     * recycler's loaded count against it.
     */
    int totalComments;
    /**
     * Guards against starting paging twice when both the stored copy and the server copy get
     * bound.
     */
    boolean commentsStarted;

    // Selection for the bottom bar: the topic, or the comment with selectedCommentId
    boolean topicSelected = true;
    /**
     * Meaningful only while topicSelected is false; it goes back to 0 whenever the selection
     * returns to the topic.
     */
    int selectedCommentId;

    // Owner/admin options
    final List<String> pendingOptions = new ArrayList<>();
    /**
     * Built on the first refreshView. Later calls only notify the adapter, which wraps
     * pendingOptions itself, so clearing and refilling that list changes the rows shown.
     */
    AlertDialog optionsDialog;
    /**
     * Assigned only together with optionsDialog, so it points to that same dialog.
     */
    AlertDialog menuDialog;
    ArrayAdapter<String> optionsAdapter;

    /**
     * When true, the next comment posted on this topic shows one interstitial ad and clears the
     * flag.
     */
    boolean shouldShowAd;
    boolean searchVisible;
    CancellableTask followTask;
    CancellableTask menuTask;
    /**
     * Handed to every comment dialog that replyToComment opens.
     */
    public DatabaseReference typingStatus;

    /**
     * Maps a user id to a nickname. It is filled from the server's mention lists, local user
     * lookups and nickname-change events, and read by getMentionName.
     */
    final Map<Integer, String> mentionedUsers = new HashMap<>();
    /**
     * Holds exactly the image views showImages added to container, so the next call can remove
     * them before it adds new ones.
     */
    final List<View> imageViews = new ArrayList<>();

    // Views
    NestedScrollView scrollView;
    View toolbarView;
    View contentContainer;
    View container;
    View deviceInfoView;
    View searchView;
    View bottomBar;
    TextSwitcher titleSwitcher;
    InversWebRecyclerView commentsRecycler;
    View fab;
    View scrollContainer;
    View footerView;
    View followProgress;
    View favoriteProgress;
    View progressBar;
    View loadingProgressBar;
    View loadingView;
    View menuButton;
    ImageView favoriteButton;
    ImageView followButton;
    View previousCommentsLayout;
    TextView previousCommentsText;

    /**
     * Runs once the views are bound: shows the stored topic at once, then asks the server for it;
     * the comments start loading when the topic is bound.
     */
    void loadContent() {
        // A missing itemId extra becomes 0, which sends the lookup to the intent's link instead.
        topicId = itemId != null ? itemId : 0;
        if (topicId == 0 && getIntent().getData() != null) {
            // Opened from a shared link: the topic id leads the last path segment ("<id>-...")
            try {
                // For example, the segment "123-some-title" splits to "123" and gives 123. A
                // segment with no leading number throws, the exception is printed, and topicId
                // stays 0.
                topicId = Integer.parseInt(getIntent().getData().getLastPathSegment().split("-")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        targetCommentId = fromCommentId;
        firstLoad = true;
        // The next four fields are aliases of bound views. Because progressBar is
        // favoriteProgress, hiding one hides the other.
        container = contentContainer;
        searchView = deviceInfoView;
        progressBar = favoriteProgress;
        loadingProgressBar = followProgress;
        // These views are looked up by id rather than bound, so any of them is null when the
        // layout lacks that id; later code checks for null.
        topicHolder = findViewById(R.id.topic_details);
        loadingView = findViewById(R.id.loading);
        previousCommentsLayout = findViewById(R.id.previous_comments);
        previousCommentsText = findViewById(R.id.previous_comments_text);
        if (previousCommentsLayout != null) {
            previousCommentsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the comments from the first one.
                    previousCommentsLayout.setVisibility(View.GONE);
                    commentsRecycler.refresh();
                }
            });
        }
        if (titleSwitcher != null) {
            titleSwitcher.setFactory(new FontTextViewFactory(this));
        }
        if (searchView != null) {
            // searchView aliases deviceInfoView, so the admin panel starts hidden even though
            // bindTopic still fills it.
            searchView.setVisibility(View.GONE);
        }
        if (commentsRecycler != null) {
            commentsRecycler.setItemLayout(R.layout.row_comment_cell);
            commentsRecycler.setPagingEnabled(true);
            // Page requests for the comment list go through CommentPagingCallback, which receives
            // this activity and the recycler.
            commentsRecycler.setRequestHandler(new CommentPagingCallback(this, commentsRecycler));
        }
        try {
            // The stored copy shows at once. A missing row or a DAO failure just leaves the screen
            // waiting for the server.
            TTopic stored = TTopic.getDaoInstance().queryForId(topicId);
            if (stored != null) {
                bindTopic(stored);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<>();
        // The server looks the topic up by "i_id". The second string argument is built from the
        // id, for example "topic42".
        params.put("i_id", topicId);
        ApiClient.getService(TopicsController.class).getTopicById("topic_detail_screen_obtain_topic",
                "topic" + topicId, getSpiceManager(), params, true, new TopicReloadCallback(this));
    }

    /**
     * Shows the topic in the header, toolbar and menus; the first bind starts the comments.
     */
    void bindTopic(TTopic topic) {
        this.topic = topic;
        // Later event checks compare against the id of the topic actually bound, even when the
        // extra gave none.
        this.topicId = topic.getPk_i_id();
        if (topicHolder != null) {
            topicHolder.bind(topic);
            if (topicHolder.optionSwitch != null) {
                // Only admins see the switch that includes deleted comments; its changes reach
                // handleCheckedChange through CheckedChangeDispatcher.
                topicHolder.optionSwitch.setVisibility(UserSession.isCurrentUserAdmin() ? View.VISIBLE : View.GONE);
                topicHolder.optionSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 1));
            }
        }
        // showImages and refreshView both read this.topic, so they must run after the assignment
        // above.
        showImages();
        if (deviceInfoView instanceof DeviceInfoView && topic.fk_i_user_id != null) {
            // The admin panel below the header: the owner's account.
            ((DeviceInfoView) deviceInfoView).bindInfo(topic.fk_i_user_id, null);
        }
        refreshView();
        if (!commentsStarted && commentsRecycler != null) {
            commentsStarted = true;
            commentsRecycler.loadPage(1);
        }
    }

    /**
     * The topic's images under its header, as wide as the screen at their own aspect ratio; a tap
     * opens them full screen (GallerySlider_).
     */
    void showImages() {
        // Images can be added to or removed from a ViewGroup only; any other container skips them
        // entirely.
        if (!(container instanceof ViewGroup)) {
            return;
        }
        // Removing the previous set first keeps a second bind, from the server or an edit event,
        // from duplicating the images.
        for (View view : imageViews) {
            ((ViewGroup) container).removeView(view);
        }
        imageViews.clear();
        if (TextUtils.isEmpty(topic.getS_images())) {
            return;
        }
        // s_images holds comma-separated names; "a.jpg,b.jpg", for example, gives two views at
        // child indexes 1 and 2.
        for (String name : topic.getS_images().split(",")) {
            String url = ConversationIdHelper.getImageUrl(name);
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            // Every added image view gets the same id, R.id.image.
            imageView.setId(R.id.image);
            imageView.setHierarchy(ImageHierarchyFactory.createHierarchy(getResources(), ScalingUtils.ScaleType.FIT_CENTER));
            imageView.setTag(url);
            // The transition name comes from the URL's hash, so images with equal URLs get equal
            // names.
            imageView.setTransitionName(url.hashCode() + "");
            imageView.setOnClickListener(new GalleryImageClickListener(this, imageView));
            ((ViewGroup) container).addView(imageView, 1 + imageViews.size(),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels / 2));
            imageView.setController(Fresco.newDraweeControllerBuilder().setUri(url)
                    .setControllerListener(new ImageAspectRatioListener(this, imageView)).build());
            imageViews.add(imageView);
        }
    }

    void setTopic(TTopic topic) {
        bindTopic(topic);
    }

    /**
     * Favorite and follow icons, title, the owner/admin menu and its options.
     */
    void refreshView() {
        // bindTopic sets topic before calling this; the guard covers any caller that runs earlier.
        if (topic == null) {
            return;
        }
        if (favoriteProgress != null) {
            favoriteProgress.setVisibility(View.GONE);
        }
        if (followProgress != null) {
            followProgress.setVisibility(View.GONE);
        }
        if (favoriteButton != null) {
            favoriteButton.setImageResource(topic.hasFavorite() ? R.drawable.topic_favorite_on : R.drawable.topic_favorite_off);
        }
        if (followButton != null) {
            followButton.setImageResource(topic.hasFollow() ? R.drawable.topic_follow_on : R.drawable.topic_follow_off);
        }
        if (titleSwitcher != null) {
            titleSwitcher.setText(topic.getS_title());
        }

        boolean admin = UserSession.isCurrentUserAdmin();
        // Counts as owner only when logged in and the topic's owner id equals the current user's
        // id.
        boolean owner = UserSession.isLoggedIn() && topic.getOwnerID() == UserSession.getCurrentUserId();
        // The positions are the ones TopicMenuItemClickListener acts on: edit, delete, close or
        // open comments, move a ticket to the public list.
        pendingOptions.clear();
        pendingOptions.add("تعديل");
        pendingOptions.add("حذف");
        // A status of 1 offers closing comments; any other status offers opening them.
        pendingOptions.add(topic.getI_status() == 1 ? "منع التعليقات" : "السماح بالتعليق");
        // The fourth option, moving to the public list, appears only for an admin on a ticket
        // topic, so the list has three or four rows.
        if (admin && topic.isB_ticket()) {
            pendingOptions.add("نقل للعام");
        }
        if (menuButton != null) {
            // Only the owner or an admin gets the menu button, though the option list is built for
            // everyone.
            menuButton.setVisibility(owner || admin ? View.VISIBLE : View.GONE);
        }
        if (optionsDialog == null) {
            ListView list = new ListView(this);
            optionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pendingOptions);
            list.setAdapter(optionsAdapter);
            list.setOnItemClickListener(new TopicMenuItemClickListener(this));
            optionsDialog = new AlertDialog.Builder(this).setView(list).create();
            menuDialog = optionsDialog;
        } else {
            optionsAdapter.notifyDataSetChanged();
        }
    }

    void onFabClick() {
        // Jumps to the newest comments: the last page is loaded and scrolled to its end.
        if (topic == null || commentsRecycler == null) {
            return;
        }
        scrollToEnd = true;
        commentsRecycler.forceReload();
    }

    void openOptions() {
        // The dialog exists only after refreshView has run with a bound topic.
        if (topic != null && optionsDialog != null) {
            optionsDialog.show();
        }
    }

    /**
     * Opens the comment form with the owner of the topic or of the selected comment mentioned.
     */
    void replyToComment() {
        // Stops when there is no topic yet or when needsLogin returns true.
        if (topic == null || UserSession.needsLogin(this)) {
            return;
        }
        // This is the topic's owner when the topic is selected, otherwise the owner of the
        // selected comment; null if that comment is no longer in the list.
        TUser owner = selectedOwner();
        CommentDialogFragment dialog = new CommentDialogFragment_.CommentDialogBuilder().build();
        dialog.setSpiceManager(getSpiceManager());
        dialog.setSourceType(topic.getPk_i_id());
        dialog.setTypingStatusRef(typingStatus);
        if (owner != null) {
            // The mention carries only the nickname and id; the other two fields are empty
            // strings.
            dialog.setMentionedUser(new User(owner.getS_nickname(), owner.getPk_i_id(), "", ""));
            dialog.setUserMentionMode(true);
        }
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialog.show(getSupportFragmentManager(), "contact");
    }

    void shareTopic() {
        if (topic == null) {
            return;
        }
        String link = StringBuilderHelper.builderOf("http://topics.example/").append(topic.getS_slug()).toString();
        // Shares the title for the topic or the selected comment's text, followed on a new line by
        // the topic link built from its slug; the text is "" if the comment is no longer loaded.
        String text = topicSelected ? topic.getS_title() : selectedText();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, StringBuilderHelper.builderOf(text).append("\n").append(link).toString());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "مشاركة"));
    }

    void copyContent() {
        if (topic == null) {
            return;
        }
        // For the topic, the title and the details are copied, separated by a newline.
        String text = topicSelected ? topic.getS_title() + "\n" + topic.getS_details() : selectedText();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("topic", text));
        Toast.makeText(this, "تم النسخ", Toast.LENGTH_SHORT).show();
    }

    void blockOwner() {
        // Captured by the confirm lambda, which passes the owner's id to blockUser.
        final TUser owner = selectedOwner();
        if (owner == null || UserSession.needsLogin(this)) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("هل تريدين حظر " + owner.getS_nickname() + "؟")
                .setPositiveButton("موافق", (dialog, which) -> blockUser(owner.getPk_i_id()))
                .setNegativeButton("إلغاء الأمر", new CloseDialogListener(this))
                .create().show();
    }

    /**
     * The topic: an admin disables it, its owner deletes it. A selected comment is deleted.
     */
    void deleteContent() {
        if (topic == null) {
            return;
        }
        // For the topic, the admin check comes first, so an admin who owns the topic gets the
        // admin confirmation. A user who is neither admin nor owner gets no dialog.
        if (topicSelected) {
            if (UserSession.isCurrentUserAdmin()) {
                new AlertDialog.Builder(this).setTitle("حذف الموضوع!").setMessage(topic.getS_title())
                        .setPositiveButton("موافق", new TopicDeleteClickListener(this))
                        .setNegativeButton("إلغاء الأمر", new NoopDialogClickListener(this))
                        .create().show();
            } else if (topic.getOwnerID() == UserSession.getCurrentUserId()) {
                new AlertDialog.Builder(this).setTitle("حذف الموضوع!").setMessage(topic.getS_title())
                        .setPositiveButton("موافق", new DeleteTopicConfirmListener(this))
                        .setNegativeButton("إلغاء الأمر", new CancelDialogListener(this))
                        .create().show();
            }
            return;
        }
        // Captured now so that a selection change while the dialog is open cannot change which
        // comment gets deleted.
        final int commentId = selectedCommentId;
        new AlertDialog.Builder(this).setTitle("حذف التعليق!").setMessage(selectedText())
                .setPositiveButton("موافق", (dialog, which) -> {
                    showProgress("جاري الارسال...");
                    // The request's key string is "DEL" plus the id, for example "DEL57".
                    ApiClient.getService(CommentsController.class).deleteComment(getSpiceManager(), "DEL" + commentId, commentId, new ErrorRequestListener() {
                        @Override
                        public void reset() {
                            // Hides the progress that showProgress opened above.
                            hideProgress();
                        }

                        @Override
                        public void onRequestSuccess(Object result) {
                            if (BaseResponse.checkResponse((BaseResponse) result, HostActivity.this, true, false, null)) {
                                try {
                                    // A failure to delete the local row is printed, and the event
                                    // is still posted.
                                    TComment.getDaoInstance().deleteById(commentId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The PageHolder handler below removes this id from the list and
                                // resets the selection if it pointed here.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new PageHolder(commentId));
                            }
                        }
                    });
                })
                .setNegativeButton("إلغاء الأمر", new CancelHostDialogListener(this))
                .create().show();
    }

    TComment selectedComment() {
        if (commentsRecycler == null) {
            return null;
        }
        // A linear scan over the loaded items; a comment that is not loaded yields null.
        for (Object item : commentsRecycler.getItems()) {
            if (item instanceof TComment && ((TComment) item).getPk_i_id() == selectedCommentId) {
                return (TComment) item;
            }
        }
        return null;
    }

    String selectedText() {
        TComment comment = selectedComment();
        return comment != null ? comment.getS_details() : "";
    }

    TUser selectedOwner() {
        if (topicSelected) {
            // The topic's owner is held as a TUser in fk_i_user_id.
            return topic != null ? topic.fk_i_user_id : null;
        }
        TComment comment = selectedComment();
        return comment != null ? comment.fk_i_user_id : null;
    }

    public int getTopicId() {
        return topicId;
    }

    /** The topic owner's id: comments of the owner are marked in the list. */
    public int getContextUserId() {
        return topic != null ? topic.getOwnerID() : 0;
    }

    public int getSelectedCommentId() {
        // Reports 0 while the topic, not a comment, is selected.
        return topicSelected ? 0 : selectedCommentId;
    }

    /**
     * A long press selects a comment for the bottom bar; pressing the selected one again goes back
     * to the topic.
     */
    public void selectComment(int commentId) {
        // For example: selecting 5 and then long-pressing 5 again returns to the topic, while
        // long-pressing 7 instead moves the selection to 7.
        if (!topicSelected && selectedCommentId == commentId) {
            topicSelected = true;
            selectedCommentId = 0;
        } else {
            topicSelected = false;
            selectedCommentId = commentId;
        }
        redrawComments();
    }

    /** A comment shown on screen counts as read: the topic reopens at the last one read. */
    public void onCommentAttached(int commentId) {
        // Zero or negative ids are ignored so that no bogus read position is stored.
        if (topicId > 0 && commentId > 0) {
            TLastComments.updateComment(topicId, commentId);
        }
    }

    /**
     * Nickname of a mentioned user: the names the server sent with the comments, then the local
     * user table. Unknown ids give "".
     */
    public String getMentionName(int userId) {
        if (userId <= 0) {
            return "";
        }
        if (mentionedUsers.containsKey(userId)) {
            return mentionedUsers.get(userId);
        }
        try {
            TUser user = TUser.getDaoInstance().queryForId(userId);
            if (user != null) {
                // Later calls for the same user are answered from the map without the database.
                mentionedUsers.put(user.getPk_i_id(), user.getS_nickname());
                return user.getS_nickname();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String resolveMentionName(int userId) {
        return getMentionName(userId);
    }

    static void applyMentionUser(HostActivity host, List<TMentionUser> users) {
        for (TMentionUser user : users) {
            // Names sent by the server overwrite cached ones for the same ids.
            host.mentionedUsers.put(user.getPk_i_id(), user.getS_nickname());
        }
    }

    /** The total of the topic's comments, and the control that shows the earlier ones. */
    static void applyPagination(HostActivity host, Pagination pagination) {
        if (pagination == null) {
            return;
        }
        host.totalComments = pagination.i_total_objects;
        // Hides the earlier-comments control once everything is loaded; for example, 40 loaded of
        // 40 total hides it. Otherwise its visibility is left as it is.
        if (host.previousCommentsLayout != null && host.commentsRecycler != null
                && host.commentsRecycler.getLoadedCount() >= host.totalComments) {
            host.previousCommentsLayout.setVisibility(View.GONE);
        }
    }

    /** The admin switch that includes deleted comments. */
    public static void handleCheckedChange(HostActivity host, CompoundButton buttonView, boolean isChecked) {
        // The list is cleared before refresh so it does not mix comments loaded with and without
        // the deleted ones.
        host.includeDeleted = isChecked;
        if (host.commentsRecycler != null) {
            host.commentsRecycler.clearItems();
            host.commentsRecycler.refresh();
        }
    }

    void redrawComments() {
        if (commentsRecycler != null && commentsRecycler.getAdapter() != null) {
            commentsRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /** Replaces the shown comment with the same id, or adds it at the end. */
    void putComment(TComment comment) {
        if (commentsRecycler == null || comment == null) {
            return;
        }
        List items = commentsRecycler.getItems();
        for (int i = 0; i < items.size(); i++) {
            // Ids are compared with equals, so the match is by value.
            if (items.get(i) instanceof TComment && ((TComment) items.get(i)).getPk_i_id().equals(comment.getPk_i_id())) {
                items.set(i, comment);
                commentsRecycler.getAdapter().notifyItemChanged(i);
                return;
            }
        }
        // A comment not found in the list is appended.
        commentsRecycler.addItems(java.util.Collections.singletonList(comment), true);
    }

    /** A comment was posted on this topic: the newest comments are shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionHolder event) {
        // The event's position carries a topic id; comments posted on other topics are ignored.
        if (event.position != topicId) {
            return;
        }
        if (shouldShowAd && AdHelper.sHelper != null) {
            shouldShowAd = false;
            AdHelper.sHelper.showInterstitialAdd(this);
        }
        scrollToEnd = true;
        if (commentsRecycler != null) {
            commentsRecycler.forceReload();
        }
    }

    /** This topic was deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueHolder event) {
        // Closes the screen only when the deleted topic is the one shown.
        if (event.value == topicId) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScrollEvent event) {
        if (scrollView != null) {
            // Scrolls the whole page to its bottom.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /** The topic was edited. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicEvent event) {
        if (event.topic != null && event.topic.getPk_i_id() == topicId) {
            bindTopic(event.topic);
        }
    }

    /** A user was blocked or unblocked. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserDateEvent event) {
        // The event's position is a user id. When it is the owner's, the new user object replaces
        // the topic's owner and the header is rebound; the comments are redrawn in every case.
        if (topic != null && event.user != null && topic.getOwnerID() == event.position) {
            topic.fk_i_user_id = event.user;
            if (topicHolder != null) {
                topicHolder.bind(topic);
            }
        }
        redrawComments();
    }

    /** A new count of the topic's comments. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LengthHolder event) {
        // Replaces the stored count with no reload.
        totalComments = event.length;
    }

    /** A comment was deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageHolder event) {
        if (commentsRecycler == null) {
            return;
        }
        List items = commentsRecycler.getItems();
        for (int i = 0; i < items.size(); i++) {
            // Removes only the first matching comment; a deleted comment that is not loaded leaves
            // the list unchanged.
            if (items.get(i) instanceof TComment && ((TComment) items.get(i)).getPk_i_id() == event.position) {
                items.remove(i);
                commentsRecycler.getAdapter().notifyItemRemoved(i);
                break;
            }
        }
        // Without this reset, the bottom bar would keep acting on a comment that no longer exists.
        if (selectedCommentId == event.position) {
            topicSelected = true;
            selectedCommentId = 0;
        }
    }

    /** A comment was edited. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEvent event) {
        // Edited comments replace the shown row with the same id.
        putComment(event.comment);
    }

    /** A reply under a comment was posted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEntry event) {
        putComment(event.comment);
    }

    /** A reply under a comment was deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountHolder event) {
        redrawComments();
    }

    /** A user's nickname changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenHolder event) {
        // The event's status is the user id and its token the new nickname; the redraw shows it in
        // the mentions.
        mentionedUsers.put(event.status, event.token);
        redrawComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DatedValue event) {
        // Any DatedValue event only redraws the loaded comments.
        redrawComments();
    }
}
