/*
 * Renders one comment as a list row, plus at most one child reply shown inline below it, and
 * handles the row's menu, mentions, image, quote card and reply editing. bind() stores the
 * TComment and fills every view, and updateReplyViews() then decides whether the reply area is
 * collapsed, shows the child reply, or shows an input for writing or editing it. The static
 * activeReplyId is shared by every row and picks the one row whose input is open; ReplyPanelEvent
 * on EventBus makes the other attached rows re-render against it. Rows register for EventBus
 * events while attached and unregister on detach. Reply and edit requests go through ApiClient
 * with the host BaseActivity's spice manager. Their results update the local child comment and are
 * posted as CommentEntry or CommentEvent.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import adapter.ItemBindable;

import base.BaseActivity;

import analytics.AnalyticsLogger;

import app.config.ApiClient;
import app.config.JsonMapperHolder;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import app.events.CommentEntry;
import app.events.CommentEvent;
import app.events.DeleteEvent;
import app.events.IdHolder;
import app.events.ReplyPanelEvent;
import app.events.SvgEnums;
import formatting.NameFormatter;
import app.error.ErrorRequestListener;
import app.session.UserSession;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.api.Response.BaseResponse;
import cc.bridenex.pregnancycalc.api.controllers.CommentsController;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TComment;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.db.tables.User;
import cc.bridenex.pregnancycalc.modules.topic.HostActivity;
import cc.bridenex.pregnancycalc.modules.topic.GallerySlider_;
import cc.bridenex.pregnancycalc.modules.topic.TopicDetailsActivity_;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity_;
import cc.bridenex.pregnancycalc.modules.user.ProfileActivity;
import cc.bridenex.pregnancycalc.utils.Mention;

import com.blankj.utilcode.util.KeyboardUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.AutoMentionsEditText;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.skydoves.powermenu.PowerMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Comment row custom view. Renders a single comment plus its optional child reply
// (single-level threading), handles inline reply editing, blocked-user placeholder,
// image gallery tap, mention rendering, actions menu (flag/quote/edit/delete/fast reply),
// quoted-comment card, and reacts to EventBus comment updates.
@org.androidannotations.annotations.EView
public class CommentCellView extends LinearLayout implements
        View.OnLongClickListener, ItemBindable, View.OnClickListener, com.skydoves.powermenu.OnMenuItemClickListener<com.skydoves.powermenu.PowerMenuItem> {

    /**
     * These views are assigned by the AndroidAnnotations-generated subclass, not by the
     * constructors here; initialize() only touches replyInput inside deferred callbacks, so it
     * does not depend on them being set yet.
     */
    @org.androidannotations.annotations.ViewById(R.id.quote_tv) View quoteButton;
    @org.androidannotations.annotations.ViewById(R.id.actions_container) View actionsContainer;
    @org.androidannotations.annotations.ViewById(R.id.details_tv) TextView detailsGroupText;
    @org.androidannotations.annotations.ViewById(R.id.tv_when) TextView dateText;
    @org.androidannotations.annotations.ViewById(R.id.owner_name) TextView authorNameText;
    @org.androidannotations.annotations.ViewById(R.id.add_btn) View sendButton;
    @org.androidannotations.annotations.ViewById(R.id.cancel_btn) View cancelButton;
    @org.androidannotations.annotations.ViewById(R.id.text) AutoMentionsEditText replyInput;
    @org.androidannotations.annotations.ViewById(R.id.trusted_icon) ImageView trustedBadge;
    @org.androidannotations.annotations.ViewById(R.id.connection) TextView connectionText;
    @org.androidannotations.annotations.ViewById(R.id.body) TextView bodyText;
    @org.androidannotations.annotations.ViewById(R.id.time) TextView createdDateText;
    @org.androidannotations.annotations.ViewById(R.id.name) TextView nameText;
    @org.androidannotations.annotations.ViewById(R.id.deleted_date) TextView deletedText;
    @org.androidannotations.annotations.ViewById(R.id.avatar) SimpleDraweeView avatarView;
    @org.androidannotations.annotations.ViewById(R.id.quoted_name) TextView quoteNameText;
    @org.androidannotations.annotations.ViewById(R.id.blocked_container) View blockedContainer;
    @org.androidannotations.annotations.ViewById(R.id.quoted_text) TextView quoteBodyText;
    @org.androidannotations.annotations.ViewById(R.id.blocked_tv) TextView statusText;
    @org.androidannotations.annotations.ViewById(R.id.gear_icon) ImageView menuIcon;
    @org.androidannotations.annotations.ViewById(R.id.attached_image) SimpleDraweeView attachedImage;
    @org.androidannotations.annotations.ViewById(R.id.profile_container) View profileContainer;
    @org.androidannotations.annotations.ViewById(R.id.details_container) View detailsContainer;
    @org.androidannotations.annotations.ViewById(R.id.trust_container) View trustedContainer;
    @org.androidannotations.annotations.ViewById(R.id.owner_image) SimpleDraweeView ownerAvatar;

    /**
     * The reply-area group that setActionsVisible shows and hides together as one unit.
     */
    @org.androidannotations.annotations.ViewById(R.id.reply_actions) View replyActions;
    @org.androidannotations.annotations.ViewById(R.id.reply_panel) View replyPanel;
    @org.androidannotations.annotations.ViewById(R.id.action_bar) View actionBar;
    @org.androidannotations.annotations.ViewById(R.id.reply_container) View replyContainer;
    @org.androidannotations.annotations.ViewById(R.id.quote_card) View quoteContainer;

    /**
     * Loaded once per view in initialize() and applied to connectionText on each bind; the
     * online-status branch in bind sets the typeface back to null.
     */
    Typeface fontTypeface;
    // ID of the comment currently being replied/fast-replied to.
    // Static - only one reply panel can be open at a time across the screen.
    public static int activeReplyId = 0;
    /**
     * Set only when bind receives a non-null object; onClick, onLongClick and updateReplyViews
     * dereference it, so they rely on bind having run at least once.
     */
    TComment comment;
    /**
     * Bound to the main looper so the suggestion dropdown can be opened on a later pass of the UI
     * loop.
     */
    Handler mainHandler;
    String pendingReplyText; // text of child reply waiting to be re-entered into the input
    String detailsRaw = "";  // original unrendered comment body (with mentions tokens)
    String userName;
    String ownerName;
    /**
     * Copied from the bound comment's id; compared against activeReplyId, the host's selected
     * comment id, and the ids carried by EventBus events.
     */
    int commentId;
    int childCommentId;      // id of child TComment (0 when no child exists)
    /**
     * Parsed from the comment's s_options JSON in bind, and null when the comment quotes nothing;
     * handed to the edit dialog so an edit keeps its quote.
     */
    CommentDialogFragment.Quote quotedComment = null;
    Integer ownerUserId;
    /**
     * Taken from fk_i_topic_id_native first, falling back to the nested topic object's id; it can
     * stay null, and onClick then skips opening the topic.
     */
    Integer topicId;
    QueryTokenReceiver mentionReceiver;
    SuggestionsListBuilder suggestionsBuilder;
    /**
     * Starts at 0 and is overwritten only when the host is a HostActivity; the request that sends
     * a reply uses contextTopicId from the same lookup.
     */
    int contextUserId = 0;
    int contextTopicId;
    /**
     * Rebuilt on every bind so that its items match the current user's rights over this comment;
     * onItemClick dismisses it after handling any item.
     */
    PowerMenu powerMenu;

    /**
     * Both constructors run initialize(), so the mention helpers, handler and font exist whichever
     * inflation path creates the row.
     */
    public CommentCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CommentCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Builds the mention suggestion builder and the query receiver once per view. bind() wires
     * them into replyInput. It also registers this view as its own click and long-click listener.
     */
    private void initialize() {
        mainHandler = new Handler(Looper.getMainLooper());
        suggestionsBuilder = new SuggestionsListBuilder() {
            @Override
            public List<Suggestible> buildSuggestions(Map<String, SuggestionsResult> map, String query) {
                ArrayList<Suggestible> result = new ArrayList<>();
                for (Map.Entry<String, SuggestionsResult> entry : map.entrySet()) {
                    // The lookup by key returns the same value as entry.getValue().
                    SuggestionsResult suggestionsResult = map.get(entry.getKey());
                    if (query.equalsIgnoreCase(suggestionsResult.getQueryToken().getTokenString())) {
                        result.addAll(suggestionsResult.getSuggestions());
                    }
                }
                // Opening the dropdown is deferred by 1 ms so it runs after buildSuggestions has
                // returned its list. It is opened only if it is not already showing.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!replyInput.isPopupShowing()) {
                            replyInput.showDropDown();
                        }
                    }
                }, 1);
                return result;
            }

            @NonNull
            @Override
            public View getView(@NonNull Suggestible suggestible, @Nullable View convertView,
                                ViewGroup parent, @NonNull Context context,
                                @NonNull LayoutInflater layoutInflater, @NonNull Resources resources) {
                // A recycled row view is reused, and the dropdown layout is inflated only when
                // none is passed in.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(cc.bridenex.pregnancycalc.R.layout.row_user_mentions_dropdown, parent, false);
                }
                SimpleDraweeView urlImg = (SimpleDraweeView) convertView.findViewById(cc.bridenex.pregnancycalc.R.id.user_avatar);
                TextView nicknameTv = (TextView) convertView.findViewById(cc.bridenex.pregnancycalc.R.id.username_tv);
                // The cast holds for results built in onQueryReceived, which creates only User
                // suggestions.
                User user = (User) suggestible;
                urlImg.setImageURI(Uri.parse(user.getImageLink()));
                nicknameTv.setText(suggestible.getSuggestiblePrimaryText());
                return convertView;
            }
        };

        mentionReceiver = new QueryTokenReceiver() {
            @Override
            public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
                List<String> buckets = Arrays.asList("Users");
                if (queryToken.getTokenString().length() > 3) {
                    if (queryToken.getTokenString().startsWith("@")) {
                        // replace() strips every "@" in the token, not only the leading one,
                        // before the text is sent as the keyword.
                        HashMap<String, Object> params = SvgEnums.singletonMap("s_keyword", queryToken.getTokenString().replace("@", ""));
                        final ErrorRequestListener onReg = new ErrorRequestListener() {
                            @Override
                            public void onRequestSuccess(Object result) {
                                BaseResponse response = (BaseResponse) result;
                                // Suggestions are delivered only when checkResponse accepts the
                                // response. They go to replyInput under the "Users" bucket, and
                                // buildSuggestions then filters them against the current query.
                                if (BaseResponse.checkResponse(response, getContext(), true, false, null)) {
                                    ArrayList<Suggestible> tokens = new ArrayList<>();
                                    for (TUser itemObject : (List<TUser>) response.getObjects()) {
                                        // Each nickname gets U+2063 (invisible separator)
                                        // appended, the same suffix onQuoteClicked adds to
                                        // resolved names; the display text comes from
                                        // NameFormatter using nickname and username.
                                        tokens.add(new User(itemObject.getS_nickname() + "\u2063", itemObject.getPk_i_id(), itemObject.getOwnerImageLink(), NameFormatter.formatName(itemObject.getS_nickname(), itemObject.getS_username())));
                                    }
                                    SuggestionsResult result1 = new SuggestionsResult(queryToken, tokens);
                                    replyInput.onReceiveSuggestionsResult(result1, "Users");
                                }
                            }

                            @Override
                            public void reset() {

                            }
                        };

                        ApiClient.getService(UsersController.class)
                                .getUserList("comment_reply_view_search_users_for_mention", ((BaseActivity) getContext()).getSpiceManager(), params, onReg);
                        return buckets;
                    }
                }
                return buckets;
            }
        };

        // The font file is read from assets each time a row is constructed.
        fontTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/diab_orient_light.ttf");
        setOnLongClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Fills the child reply's header: avatar, formatted name, mention-rendered text, date, trust
     * badge and a profile link. Quote and action controls appear only when isVisible is true and
     * the reply is the current user's, or the current user is an admin. With a null comment, only
     * visibility changes, and texts and listeners keep their previous values.
     */
    private void bindOwner(boolean isVisible, TComment comment) {
        if ((comment != null && comment.getUserId() == UserSession.getCurrentUserId()) || UserSession.isCurrentUserAdmin()) {
            quoteButton.setVisibility(isVisible ? VISIBLE : GONE);
            actionsContainer.setVisibility(isVisible ? VISIBLE : GONE);
        } else {
            quoteButton.setVisibility(GONE);
            actionsContainer.setVisibility(GONE);
        }
        detailsContainer.setVisibility(isVisible ? VISIBLE : GONE);
        dateText.setVisibility(isVisible ? VISIBLE : GONE);
        detailsGroupText.setVisibility(isVisible ? VISIBLE : GONE);
        if (comment != null) {
            ownerAvatar.setImageURI(Uri.parse(comment.getOwnerImageLink()));
            authorNameText.setText(NameFormatter.formatName(comment.getOwnerName(), comment.getUserName()));
            // Mention ids are turned into names by the host activity's lookup; hosts other than
            // HostActivity or ProfileActivity resolve every name to "".
            detailsGroupText.setText(Mention.renderMentions(comment.getS_details(), new Mention.NameResolver() {
                @Override
                public String getName(int userId) {
                    if (getContext() instanceof HostActivity) {
                        return ((HostActivity) getContext()).getMentionName(userId);
                    } else if (getContext() instanceof ProfileActivity) {
                        return ((ProfileActivity) getContext()).getMentionName(userId);
                    }
                    return "";
                }
            }));
            String formattedDate = comment.getFormatedCreatedDate(getContext());
            // A fixed word is removed from the formatted date; bind treats the created date and
            // the connection string the same way.
            dateText.setText(formattedDate.replace("منذ", ""));
            // Tapping the reply owner opens that user's profile, except when the row already sits
            // inside a ProfileActivity.
            profileContainer.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!(getContext() instanceof ProfileActivity)) {
                                new ProfileActivity_.IntentBuilder_(getContext())
                                        .withUserId(comment.getUserId())
                                        .start();
                            }
                        }
                    }
            );
            boolean isTrusted = comment.isTrustedOwner();
            trustedContainer.setVisibility(isTrusted ? VISIBLE : GONE);
        }

    }

    /**
     * trustedContainer and dateText are hidden whatever the flag; only bindOwner with a non-null
     * comment shows them again, using the child's trust flag and isVisible.
     */
    private void setActionsVisible(boolean isVisible) {
        trustedContainer.setVisibility(GONE);
        dateText.setVisibility(GONE);
        replyActions.setVisibility(isVisible ? VISIBLE : GONE);
        replyPanel.setVisibility(isVisible ? VISIBLE : GONE);
        profileContainer.setVisibility(isVisible ? VISIBLE : GONE);
        actionBar.setVisibility(isVisible ? VISIBLE : GONE);
        replyContainer.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * When shown, the header displays the current user's avatar and nickname in place of the reply
     * owner's, if a user is signed in. Focus is requested whether the input is shown or hidden.
     */
    private void setReplyInputVisible(boolean isVisible) {
        sendButton.setVisibility(isVisible ? VISIBLE : GONE);
        cancelButton.setVisibility(isVisible ? VISIBLE : GONE);
        replyInput.setVisibility(isVisible ? VISIBLE : GONE);
        if (isVisible) {
            if (UserSession.getCurrentUser() != null) {
                ownerAvatar.setImageURI(Uri.parse(UserSession.getCurrentUser().getOwnerImageLink()));
                authorNameText.setText(UserSession.getCurrentUser().getS_nickname());
            }
        }
        replyInput.requestFocus();
    }

    // Image url
    String imUrl = "";

    // Loads the comment image; stores the URL so that tapping can open the full gallery.
    private void loadImage(String s_image_name, String postImageUrl) {
        // Visibility depends on s_image_name, but the URL displayed and opened is postImageUrl; an
        // empty name also clears imUrl.
        if (TextUtils.isEmpty(s_image_name)) {
            attachedImage.setVisibility(GONE);
            imUrl = "";
        } else {
            // The listener reads imUrl when tapped, not when created, so after a rebind it opens
            // the latest URL. It passes a one-item list to the gallery.
            attachedImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(imUrl);
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((BaseActivity) CommentCellView.this.getContext(), attachedImage, imUrl.hashCode() + "");
                    Context context = CommentCellView.this.getContext();
                    ContextCompat.startActivity(context, new GallerySlider_.IntentBuilder_(CommentCellView.this.getContext()).withSelectedUrl(imUrl).withImageUrls(arrayList).get(), activityOptionsCompat.toBundle());
                }
            });
            imUrl = postImageUrl;
            attachedImage.setTransitionName(imUrl.hashCode() + "");

            // The progress bar has no padding and is hidden while progress is zero.
            ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
            progressBarDrawable.setPadding(0);
            progressBarDrawable.setHideWhenZero(true);
            progressBarDrawable.setColor(0xffee516c);
            attachedImage.getHierarchy().setProgressBarImage(progressBarDrawable);
            // Animated images play automatically once loaded.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(postImageUrl))
                    .setAutoPlayAnimations(true)
                    .build();
            attachedImage.setVisibility(VISIBLE);
            attachedImage.setController(controller);
        }
    }

    /**
     * Does nothing for a null object, keeping the previous state. Otherwise it stores the comment,
     * configures input and menu, reads host ids, then fills the views. The blocked-author check
     * runs last, so it overrides the image visibility set earlier by loadImage.
     */
    @Override
    public void bind(Object object, int position) {
        TComment comment = (TComment) object;
        if (comment != null) {
            this.comment = comment;
            // Deleted comments are drawn at half opacity and others at full, so a recycled row
            // never keeps the wrong alpha.
            if (comment.getDt_deleted_date() == null) {
                setAlpha(1f);
            } else {
                setAlpha(0.5f);
            }
        } else {
            return;
        }

        // The tokenizer allows mention queries of up to 2 keywords; tokenizer, builder and
        // receiver are wired again on every bind.
        replyInput.setTokenizer(new WordTokenizer(new WordTokenizerConfig.Builder()
                .setMaxNumKeywords(2).build()));
        replyInput.setTextColor(0xff5a5959);
        replyInput.setSuggestionsListBuilder(suggestionsBuilder);
        replyInput.setQueryTokenReceiver(mentionReceiver);

        // Flag and quote items are always added; edit and delete are added for admins or the
        // comment's author, and fast reply for admins when the comment has no child. onItemClick
        // matches these exact titles, so a title changed here must change there too.
        PowerMenu.Builder builder = new PowerMenu.Builder(getContext());
        builder.setDividerHeight(2);
        builder.setIconPadding(0);
        builder.setMenuRadius(10);
        builder.setMenuShadow(10);
        builder.setSelectedEffect(true);
        builder.setTextColor(0xff6c6c6c);
        builder.setSelectedTextColor(Color.BLACK);
        builder.setMenuColor(getContext().getResources().getColor(R.color.blue_light));
        builder.setOnMenuItemClickListener(this);
        builder.addItem(new com.skydoves.powermenu.PowerMenuItem("ابلاغ عن اساءة", false));
        builder.addItem(new com.skydoves.powermenu.PowerMenuItem("اقتباس", false));

        // Edit and delete also require a logged-in session, a current user object and a loaded
        // author object.
        if (UserSession.isLoggedIn() && UserSession.getCurrentUser() != null && comment.fk_i_user_id != null) {
            if (UserSession.isCurrentUserAdmin() || UserSession.getCurrentUserId() == comment.fk_i_user_id.getPk_i_id()) {
                builder.addItem(new com.skydoves.powermenu.PowerMenuItem("تعديل", false));
                builder.addItem(new com.skydoves.powermenu.PowerMenuItem("حذف", false));
            }
        }
        boolean hasChild = this.comment.children != null && this.comment.children.size() > 0;
        if (!hasChild && UserSession.isCurrentUserAdmin()) {
            builder.addItem(new com.skydoves.powermenu.PowerMenuItem("رد سريع", false));
        }


        this.powerMenu = builder.build();

        // Host ids are read in a try block; on an exception the trace is printed and the previous
        // contextTopicId and contextUserId stay in place.
        try {
            if (getContext() instanceof HostActivity) {
                contextTopicId = ((HostActivity) getContext()).getTopicId();
                contextUserId = ((HostActivity) getContext()).getContextUserId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (comment.getDt_deleted_date() != null) {
            deletedText.setText(" حذف في " + comment.getFormatedDeletedDate(getContext()));
            deletedText.setVisibility(VISIBLE);
        } else {
            deletedText.setVisibility(GONE);
        }
        // The image is loaded before the blocked-author check, which may hide it again.
        loadImage(comment.getS_image_name(), comment.getImgIcon());
        commentId = comment.getPk_i_id();
        detailsRaw = comment.getS_details();
        ownerUserId = comment.getUserId();
        ownerName = comment.getOwnerName();
        userName = comment.getUserName();
        // Example: if fk_i_topic_id_native is null and the nested topic has id 7, topicId becomes
        // 7; if both are null it stays null.
        topicId = comment.fk_i_topic_id_native;
        if (topicId == null) {
            topicId = comment.fk_i_topic_id != null
                    ? comment.fk_i_topic_id.getPk_i_id() : null;
        }

        // LinkMovementMethod makes link spans in the rendered text respond to taps.
        bodyText.setMovementMethod(LinkMovementMethod.getInstance());
        replyInput.setMovementMethod(LinkMovementMethod.getInstance());
        TUser tuser = comment.fk_i_user_id;
        connectionText.setTextSize(10);
        connectionText.setTypeface(fontTypeface);

        // A disabled author gets a red status label and no connection text. Otherwise a connection
        // string containing "●" is shown as HTML in connectionText with the default typeface. Any
        // other string is shown as a last-seen line in statusText, hidden when empty. With no
        // author object, neither view is touched.
        if (tuser != null) {
            if (!tuser.isB_enabled()) {
                statusText.setText(Html.fromHtml("<font color='#EA4741'>(محظورة)</font>"));
                statusText.setVisibility(VISIBLE);
                connectionText.setVisibility(GONE);
            } else {
                String connectionString = tuser.getConnectionComment(getContext()).replace("منذ", "");
                if (connectionString.contains("●")) {
                    connectionText.setText(Html.fromHtml(connectionString));
                    connectionText.setTextSize(10);
                    connectionText.setTypeface(null);
                    statusText.setVisibility(GONE);
                    connectionText.setVisibility(VISIBLE);
                } else {
                    statusText.setText(Html.fromHtml("آخر تواجد منذ " + connectionString));
                    connectionText.setVisibility(GONE);
                    statusText.setVisibility(VISIBLE);
                    if (TextUtils.isEmpty(connectionString)) {
                        statusText.setVisibility(GONE);
                    }
                }
            }


        }

        // If mention rendering throws, the raw details string, mention tokens included, is shown
        // instead.
        try {
            bodyText.setText(Mention.renderMentions(comment.getS_details(), new CommentMentionSource(this)));
        } catch (Exception e) {
            e.printStackTrace();
            bodyText.setText(comment.getS_details());
        }


        if (ownerUserId != null && ownerUserId.equals(contextUserId)) {
        }


        // The highlight applies only when the host's selected comment id is positive and equals
        // this row's id; with no login, the background is left as it was.
        if (UserSession.isLoggedIn()) {
            if (getContext() instanceof HostActivity
                    && commentId == ((HostActivity) getContext()).getSelectedCommentId()
                    && ((HostActivity) getContext()).getSelectedCommentId() > 0) {
                setBackgroundColor(0xffffedf5);
            } else {
                setBackgroundColor(0x00000000);
            }
        }


        String formattedDate = comment.getFormatedCreatedDate(getContext());
        createdDateText.setText(formattedDate.replace("منذ", ""));
        // The plain name line formats only the owner's name, passing an empty username.
        nameText.setText(NameFormatter.formatName(comment.getOwnerName(), ""));

        // Authors without an image link fall back to the launcher icon.
        if (!TextUtils.isEmpty(comment.getOwnerImageLink())) {
            avatarView.setImageURI(Uri.parse(comment.getOwnerImageLink()));
        } else
            avatarView.setImageResource(R.mipmap.ic_launcher);

        if (comment.isTrustedOwner())
            trustedBadge.setVisibility(VISIBLE);
        else
            trustedBadge.setVisibility(GONE);

        // Restore the quoted comment card if this comment quotes another one
        if (!TextUtils.isEmpty(comment.getS_options())) {
            // s_options is read as a QuoteWrapper whose Qoute field supplies name, text and id;
            // any parse failure hides the card. The tag stores the quoted comment's id.
            quoteContainer.setVisibility(View.VISIBLE);
            try {
                quotedComment = JsonMapperHolder.getMapper().readValue(comment.getS_options(), CommentDialogFragment.QuoteWrapper.class).Qoute;
                quoteNameText.setText(quotedComment.s_nickname);
                quoteBodyText.setText(quotedComment.s_details);
                quoteContainer.setTag(quotedComment.pk_i_id);
            } catch (Exception e) {
                quoteContainer.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            quotedComment = null;
            quoteContainer.setVisibility(View.GONE);
        }
        // Re-renders the reply area for this comment against the current activeReplyId.
        updateReplyViews(comment);

        // Replace comment content with a placeholder if this comment's author is blocked
        if (comment.fk_i_user_id != null && comment.fk_i_user_id.getDt_blocking_date() != null) {
            blockedContainer.setVisibility(VISIBLE);
            bodyText.setVisibility(GONE);
            menuIcon.setVisibility(GONE);
            attachedImage.setVisibility(GONE);
        } else {
            blockedContainer.setVisibility(GONE);
            bodyText.setVisibility(VISIBLE);
            menuIcon.setVisibility(VISIBLE);
            // For an unblocked author the image visibility is reset from s_image_name, so a
            // recycled row that showed a blocked author gets its image back.
            attachedImage.setVisibility(TextUtils.isEmpty(comment.getS_image_name()) ? GONE : VISIBLE);
        }
    }

    /**
     * Dispatches on the item title. Edit opens a form prefilled with the raw details (mention
     * tokens included), image, quote and id. Flag asks for confirmation. Quote opens a form
     * carrying this comment as the quote. Delete asks for confirmation. Fast reply opens this
     * row's reply input.
     */
    @Override
    public void onItemClick(int position, com.skydoves.powermenu.PowerMenuItem object) {

        com.skydoves.powermenu.PowerMenuItem menuItem = object;
        if ("تعديل".equalsIgnoreCase(menuItem.getTitle().toString())) {
            SvgEnums.trackEvent("screen_topic_details_menu_comment_edit_click");
            CommentDialogFragment frag = new CommentFormFragment.CommentFormBuilder().build();
            frag.spiceManager = ((BaseActivity) getContext()).getSpiceManager();
            frag.atMentionMode = true;
            frag.sourceType = topicId;

            frag.setImageUrl(imUrl);
            frag.quote = quotedComment;
            frag.commentId = commentId;
            frag.mentionText = detailsRaw;
            frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            frag.show(((BaseActivity) getContext()).getSupportFragmentManager(), "contact");
            AnalyticsLogger.logEvent("screen_topic_details_menu_comment_edit_click", new HashMap<String, String>());
        } else if ("ابلاغ عن اساءة".equalsIgnoreCase(menuItem.getTitle().toString())) {
            // The confirmation appears only when UserSession.requireLogin returns false; the flag
            // event is tracked either way.
            if (!UserSession.requireLogin(getContext())) {
                new AlertDialog.Builder(getContext()).setMessage("هل تريد بالتأكيد التبليغ عن هذا التعليق ؟")
                        .setPositiveButton(android.R.string.ok, new ReportCommentListener(this))
                        .setNegativeButton(android.R.string.cancel, new CloseDialogListener(this))
                        .create().show();

            }

            SvgEnums.trackEvent("screen_topic_details_menu_comment_flag_click");

        } else if ("اقتباس".equalsIgnoreCase(menuItem.getTitle().toString())) {
            CommentDialogFragment frag = new CommentFormFragment.CommentFormBuilder().build();
            frag.spiceManager = ((BaseActivity) getContext()).getSpiceManager();
            // The quote text is taken from bodyText as displayed, so mentions appear as rendered
            // names rather than tokens.
            frag.quote = new CommentDialogFragment.Quote(commentId, NameFormatter.formatName(ownerName, userName).toString(), bodyText.getText().toString());
            frag.sourceType = topicId;
            if (getContext() instanceof HostActivity)
                frag.typingStatusRef = ((HostActivity) getContext()).typingStatus;
            frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            frag.show(((BaseActivity) getContext()).getSupportFragmentManager(), "contact");
            AnalyticsLogger.logEvent("screen_topic_details_menu_comment_quotes_click", new HashMap<String, String>());
        } else if ("حذف".equalsIgnoreCase(menuItem.getTitle().toString())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("حذف التعليق!");
            builder.setMessage("هل حقا تريدين حذف هذا التعليق ؟؟");
            builder.setPositiveButton("موافق", new DeleteCommentListener(this));
            builder.setNegativeButton("إلغاء الأمر", new CancelDialogListener(this));
            AlertDialog alert = builder.create();
            alert.show();
            AnalyticsLogger.logEvent("screen_topic_details_menu_comment_delete_click", new HashMap<String, String>());
        } else if ("رد سريع".equalsIgnoreCase(menuItem.getTitle().toString())) {
            // Only one reply panel is open at a time because the id is static. Rows that handle
            // the ReplyPanelEvent re-run updateReplyViews against the new id and close their own panels.
            activeReplyId = commentId;
            // This row also receives the event while attached, and its handler re-runs
            // updateReplyViews, which opens its empty input because the row has no child.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ReplyPanelEvent(commentId));
            AnalyticsLogger.logEvent("screen_topic_details_menu_comment_fast_replay_click", new HashMap<String, String>());
        }

        powerMenu.dismiss();

    }

    @org.androidannotations.annotations.Click(R.id.cancel_btn)
    protected void onCancelClicked() {
        // Resetting the shared id to 0 makes isEditingReply false everywhere, but only this row is
        // re-rendered here.
        activeReplyId = 0;
        replyInput.setText("");
        updateReplyViews(comment);
    }

    @org.androidannotations.annotations.Click(R.id.quote_tv)
    protected void onQuoteClicked() {
        // Setting the static id before restoring the text makes isEditingReply() true for this row
        // when it has a child, so the updateReplyViews call below shows the input in edit
        // mode. replyText is copied first because updateReplyViews clears pendingReplyText.
        activeReplyId = commentId;
        org.greenrobot.eventbus.EventBus.getDefault().post(new ReplyPanelEvent(commentId));
        final String replyText = pendingReplyText;
        updateReplyViews(comment);
        replyInput.setText("");
        final AutoMentionsEditText editText = replyInput;

        // The saved reply is rebuilt piece by piece. Each match is a mention token: the
        // MENTION_PREFIX, alphanumerics and an optional "]". Each token is replaced by a mention
        // span when its id resolves to a name.
        List<String> mentionList = new LinkedList<String>();
        Pattern pattern = Pattern.compile(Mention.MENTION_PREFIX + "([a-zA-Z0-9]+)\\]?");
        Matcher matcher = pattern.matcher(replyText);
        while (matcher.find()) {
            mentionList.add(matcher.group());
        }

        int cid;
        // A reply with no mention tokens is restored as plain text in one step.
        if (mentionList.isEmpty()) {
            editText.setText(replyText);
        } else {
            if (editText == null) {
                editText.setText(replyText);
            } else {
                // mi marks the end of the last consumed token. Example: replyText is "A", then a
                // 6-character token at index 1, then "B". The first pass appends "A" and inserts
                // the mention, leaving mi at 7. The tail "B" is appended after the loop.
                int i = 0;
                int mi = 0;
                int pos = -1;
                while (i < mentionList.size()) {
                    // Searching from mi makes repeated identical tokens match successive
                    // occurrences instead of the first one again.
                    pos = replyText.indexOf(mentionList.get(i), mi);
                    if (pos >= 0) {
                        String nxt = replyText.substring(mi, pos);
                        pos += mentionList.get(i).length();
                        mi = pos;
                        if (!TextUtils.isEmpty(nxt)) {
                            editText.getText().append(nxt);
                        }
                        cid = 0;
                        // The id is the part after the first "-"; a parse failure leaves cid at 0,
                        // so the token is appended as literal text.
                        if (mentionList.get(i).contains("-")) {
                            String[] ids = mentionList.get(i).split("-");
                            if(ids.length > 1)
                            try {
                                cid = Integer.parseInt(ids[1]);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        String userName = "";
                        if (cid > 0) {


                        // Names get the same U+2063 suffix as search suggestions, so restored
                        // mentions match ones picked from the dropdown.
                        if (getContext() instanceof HostActivity)
                            userName = ((HostActivity) getContext()).getMentionName(cid) + "\u2063";
                        else if (getContext() instanceof ProfileActivity)
                            userName = ((ProfileActivity) getContext()).getMentionName(cid) + "\u2063";

                        }

                        if (!TextUtils.isEmpty(userName)) {
                            // The resolved name and id become a mention span inserted at the end
                            // of the text.
                            editText.insertMentionWithoutToken(new User(userName, cid, "", ""));
                        } else {
                            editText.getText().append(mentionList.get(i));
                        }
                    }
                    i++;
                }
                // Appends whatever text follows the last matched token.
                editText.getText().append(replyText.substring(mi, replyText.length()));

            }

        }



    }

    /**
     * Rejects empty input with a field error. Otherwise it serializes the input, turning mention
     * spans back into tokens. It sends a new reply when this row is not editing its child, and an
     * edit of childCommentId when it is.
     */
    @org.androidannotations.annotations.Click(R.id.add_btn)
    protected void onSendClicked() {
        if (TextUtils.isEmpty(replyInput.getText().toString())) {
            replyInput.setError("الحقل مطلوب");
            return;
        } else
            replyInput.setError(null);

        String details = Mention.serializeEditText(replyInput);

        ((BaseActivity) getContext()).showProgress("جاري الارسال...");
        if (!isEditingReply()) {
            // The id is captured so the success callback updates the comment only if this row is
            // still bound to the same comment when the response arrives.
            final int repliedCommentId = commentId;
            ApiClient.getService(CommentsController.class).replyComment(((BaseActivity) getContext()).getSpiceManager(), commentId + "", contextTopicId, details, commentId, new ErrorRequestListener() {
                @Override
                public void reset() {
                    try {
                        ((BaseActivity) getContext()).hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestSuccess(Object result) {
                    BaseResponse response = (BaseResponse) result;
                    if (BaseResponse.checkResponse(response, getContext(), true, false, null)) {
                        Toast.makeText(getContext(), "تم الارسال بنجاح", Toast.LENGTH_LONG).show();
                        // On success the shared panel id and saved text are cleared. The first
                        // returned object becomes the comment's sole child, and the row re-renders
                        // to show it.
                        activeReplyId = 0;
                        pendingReplyText = "";
                        if (comment.getPk_i_id().equals(repliedCommentId)) {
                            if (response.getObjects() != null && response.getObjects().size() > 0) {
                                comment.children = new LinkedList<TComment>();
                                comment.children.add((TComment) response.getObjects().get(0));
                                updateReplyViews(comment);
                            }
                        }
                        try {
                            // The new reply is broadcast as a CommentEntry. If the response holds
                            // no objects, get(0) throws and the exception is caught here.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new CommentEntry((TComment) response.getObjects().get(0)));
                            KeyboardUtils.hideSoftInput(getRootView());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRequestFailure(SpiceException e) {
                }
            });
        } else {
            // The edit targets the child reply by childCommentId, not this row's own comment.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("i_id", childCommentId);
            String text = Mention.serializeEditText(replyInput);
            params.put("s_details", text);
            ((BaseActivity) getContext()).showProgress("جاري التعديل...");
            final int editedCommentId = commentId;
            ApiClient.getService(CommentsController.class).editComment(((BaseActivity) getContext()).getSpiceManager(), params, new ErrorRequestListener() {
                @Override
                public void onRequestSuccess(Object model) {

                    BaseResponse response = (BaseResponse) model;
                    if (BaseResponse.checkResponse(response, getContext(), true, false, null)) {
                        Toast.makeText((BaseActivity) getContext(), "تم التعديل بنجاح", Toast.LENGTH_LONG).show();
                            if (response != null) {
                                TComment tComment = null;
                                if (response.getObjects() != null && !response.getObjects().isEmpty()) {
                                    tComment = (TComment) response.getObjects().get(0);
                                }
                                // A CommentEvent is posted even when no comment came back;
                                // receivers skip events whose comment or id is null.
                                CommentEvent commentEvent = new CommentEvent(tComment);
                                org.greenrobot.eventbus.EventBus.getDefault().post(commentEvent);
                            }
                        activeReplyId = 0;
                        pendingReplyText = "";
                        // The local child's text is replaced with the sent text, so the re-render
                        // shows the edit without reloading.
                        if (comment.getPk_i_id().equals(editedCommentId)) {
                            if (comment.children != null && comment.children.size() > 0) {
                                comment.children.get(0).setS_details(text);
                            }
                        }
                        updateReplyViews(comment);
                        KeyboardUtils.hideSoftInput(getRootView());
                    }
                }

                // Runs the same progress cleanup as the reply path, ignoring errors from hiding
                // progress.
                @Override
                public void reset() {
                    try {
                        ((BaseActivity) getContext()).hideProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limits event delivery to rows currently on
        // screen; the host is also told which comment id became visible.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        if (getContext() instanceof HostActivity)
            ((HostActivity) getContext()).onCommentAttached(commentId);
    }

    /**
     * A tap on a blocked author's comment only shows a toast (duration 1 is Toast.LENGTH_LONG).
     * Outside HostActivity, it opens the topic details focused on this comment, when topicId is
     * known.
     */
    @Override
    public void onClick(View v) {
        if (comment.fk_i_user_id != null && comment.fk_i_user_id.getDt_blocking_date() != null) {
            Toast.makeText(getContext(),"لقد قمت بحظر الشخص",1).show();
            return;
        }
        if (!(getContext() instanceof HostActivity)) {
            if (topicId != null)
                new TopicDetailsActivity_.IntentBuilder_(getContext()).fromCommentId(commentId).itemId(topicId).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in onAttachedToWindow, so detached rows stop receiving
        // events.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Every attached row re-renders on each ReplyPanelEvent; the event's id is not read, since
     * activeReplyId alone decides which row opens.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(ReplyPanelEvent event) {
        updateReplyViews(comment);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(DeleteEvent event) {
        Objects.requireNonNull(event);
    }

    // Called when any comment is edited. Only refreshes details if it is this comment.
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(CommentEvent event) {
        // detailsRaw is updated too, so the next edit dialog starts from the edited text, and the
        // image is reloaded from the event's comment.
        if (event.comment != null && event.comment != null && event.comment.getPk_i_id() != null) {
            if (event.comment.getPk_i_id().equals(commentId)) {
                detailsRaw = event.comment.getS_details();
                bodyText.setText(Mention.renderMentions(event.comment.getS_details(), new Mention.NameResolver() {
                    @Override
                    public String getName(int userId) {
                        if (getContext() instanceof HostActivity) {
                            return ((HostActivity) getContext()).getMentionName(userId);
                        } else if (getContext() instanceof ProfileActivity) {
                            return ((ProfileActivity) getContext()).getMentionName(userId);
                        }
                        return "";
                    }
                }));

                loadImage(event.comment.getS_image_name(), event.comment.getImgIcon());
            }
        }
    }

    /**
     * Highlights the row when the event's id is this row's and the host's selected id matches and
     * is positive, and clears the background otherwise. The HostActivity casts run only after the
     * id and login checks pass.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(IdHolder holder) {
        if (holder.id == commentId && UserSession.isLoggedIn()
                && commentId == ((HostActivity) getContext()).getSelectedCommentId()
                && ((HostActivity) getContext()).getSelectedCommentId() > 0) {
            setBackgroundColor(0xffffedf5);
        } else if (ownerUserId != null && ownerUserId.equals(contextUserId)) {
            setBackgroundColor(0x00000000);
        } else {
            setBackgroundColor(0x00000000);
        }
    }

    /**
     * Long-press on a blocked author's comment shows a toast and returns true. When logged in
     * inside HostActivity, it makes this row the host's selected comment and highlights it,
     * returning false.
     */
    @Override
    public boolean onLongClick(View v) {
        if (comment.fk_i_user_id != null && comment.fk_i_user_id.getDt_blocking_date() != null) {
            Toast.makeText(getContext(),"لقد قمت بحظر الشخص",1).show();
            return true;
        }

        if (UserSession.isLoggedIn()) {

            if (getContext() instanceof HostActivity) {
                ((HostActivity) getContext()).selectComment(commentId);
                setBackgroundColor(0xffffedf5);
                return false;
            }
            return false;
        }

        return false;
    }

    /**
     * Resets the reply area to collapsed and clears childCommentId and the input first. With a
     * child, it either opens the input prefilled with the child's text (editing) or shows the
     * child's header and text. Without a child, it opens an empty input only when this row is the
     * active one.
     */
    private void updateReplyViews(TComment comment) {
        setActionsVisible(false);
        bindOwner(false, null);
        setReplyInputVisible(false);
        childCommentId = 0;
        pendingReplyText = "";
        replyInput.setText("");
        // hasChild reads the stored field, while the child itself is taken from the parameter;
        // every caller passes the stored comment.
        boolean hasChild = this.comment.children != null && this.comment.children.size() > 0;
        if (hasChild) {
            setActionsVisible(true);
            TComment child = comment.children.get(0);
            pendingReplyText = child.getS_details();
            childCommentId = child.getPk_i_id();
            if (isEditingReply()) {
                replyInput.setText(pendingReplyText);
                setReplyInputVisible(true);
                // The header stays in the current user's style set by setReplyInputVisible, while
                // the child owner's controls stay hidden.
                bindOwner(false, null);
            } else {
                setReplyInputVisible(false);
                bindOwner(true, child);
            }
        } else if (activeReplyId == commentId && activeReplyId != 0) {
            setActionsVisible(true);
            setReplyInputVisible(true);
            bindOwner(false, null);
        }
    }

    /**
     * True only when this row holds the shared panel id and has a child. Example: activeReplyId
     * 42, commentId 42 and one child give true; activeReplyId 0 gives false even with a child.
     */
    private boolean isEditingReply() {
        return activeReplyId > 0 && activeReplyId == commentId && comment.children != null && comment.children.size() > 0;
    }

}
