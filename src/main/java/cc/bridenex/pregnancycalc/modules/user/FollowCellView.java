/*
 * Row view for a user in a follow list: bind fills nickname, avatar, status line, verified badge
 * and follow counts from a TUser, records the user and its follow state, then updateButtons shows
 * either the follow or the unfollow button. Tapping the row opens ProfileActivity_ for the bound
 * user id unless the context already is a ProfileActivity. View fields are assigned by the
 * FollowCellView_ subclass after inflation, which also holds the button handlers, so bind must
 * come after inflation.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import adapter.ItemBindable;
import app.session.UserSession;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import utils.TextHelper;
import text.StringBuilderHelper;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class FollowCellView extends ConstraintLayout implements ItemBindable, View.OnClickListener {
    @ViewById(R.id.textview_feed_nickname)
    TextView nicknameView;
    @ViewById(R.id.simpledraweeview_feed_owner_image)
    SimpleDraweeView avatarView;
    @ViewById(R.id.textview_comment_user_type)
    TextView connectionView;
    @ViewById(R.id.imageview_verified_user)
    ImageView verifiedIcon;
    @ViewById(R.id.feed_user_followings)
    TextView followingsCountView;
    @ViewById(R.id.feed_user_followers)
    TextView followersCountView;
    @ViewById(R.id.textview_add_topic_ok)
    TextView followButton;
    @ViewById(R.id.textview_add_topic_cancel)
    TextView unfollowButton;
    /**
     * Set by bind and used for the profile intent; it is null until the first bind with a user.
     */
    Integer userId;
    /**
     * Loaded from the app assets once per instance at construction; createFromAsset throws if the
     * font file is missing, which fails the constructor.
     */
    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/diab_orient_light.ttf");
    /**
     * Copied from user.isFollow in bind and read by updateButtons.
     */
    boolean following;
    TUser user;

    public FollowCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The row listens to its own clicks, so a tap anywhere outside the buttons reaches
        // onClick.
        setOnClickListener(this);
    }

    public FollowCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Needs user to be set by bind. The follow button follows the state only when the viewer is
     * someone else or nobody is logged in, and is hidden otherwise. The unfollow button always
     * follows the state.
     */
    final void updateButtons() {
        // the follow button is not shown on the current user's own cell
        if (UserSession.getCurrentUser() == null || !UserSession.getCurrentUser().getPk_i_id().equals(user.getPk_i_id())) {
            // Example: a viewer with id 7 on the cell of user 9 who is not followed sees the
            // follow button; when the viewer is user 9 it is hidden whatever the state.
            followButton.setVisibility(following ? GONE : VISIBLE);
        } else {
            followButton.setVisibility(GONE);
        }
        unfollowButton.setVisibility(following ? VISIBLE : GONE);

        ContextThemeWrapper wrapper = (ContextThemeWrapper) getContext();

    }

    @Override
    public void bind(Object o, int i) {
        // A null item skips all steps, so the cell keeps whatever it showed before.
        TUser user = (TUser) o;
        if (user != null) {
            this.user = user;
            this.userId = user.getPk_i_id();
            // Size and typeface are reset on every bind because the branch below can change them,
            // and a reused cell would otherwise keep those changes.
            connectionView.setTextSize(10);
            connectionView.setTypeface(typeface);

            if (!user.isB_enabled()) {
                // A disabled user shows a fixed red HTML label instead of the connection comment.
                String comment = "<font color='#EA4741'>(محظورة)</font>";
                connectionView.setText(Html.fromHtml(comment));
            } else {
                // A fixed word is removed from the comment before it is checked and shown.
                String comment = user.getConnectionComment(getContext()).replace("منذ", "");
                // A comment containing the bullet character is shown at size 20 with the default
                // typeface instead of the custom font.
                if (comment.contains("●")) {
                    connectionView.setTextSize(20);
                    connectionView.setTypeface(null);
                }
                connectionView.setText(Html.fromHtml(comment));
            }
            nicknameView.setText(TextHelper.orFallback(user.getS_nickname(), ""));
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the default
            // drawable.
            if (!TextUtils.isEmpty(user.getOwnerImageLink())) {
                avatarView.setImageURI(Uri.parse(user.getOwnerImageLink()));
            } else {
                avatarView.setImageResource(R.drawable.default_img);
            }
            if (user.isB_trusted()) {
                verifiedIcon.setVisibility(VISIBLE);
            } else {
                verifiedIcon.setVisibility(GONE);
            }
            // A fixed label is followed by the count, for example the label then 12 for twelve
            // followings.
            followingsCountView.setText(StringBuilderHelper.newBuilder(" تتابع ")
                    .append(user.getI_followings_users_count())
                    .toString());
            followersCountView.setText(StringBuilderHelper.newBuilder(" يتابعها ")
                    .append(user.getI_followers_users_count())
                    .toString());
            // Set before updateButtons because that method reads it.
            this.following = user.isFollow();
            updateButtons();
        }
    }

    @Override
    public void onClick(View view) {
        // Inside a ProfileActivity a tap on the row does nothing.
        if (!(getContext() instanceof ProfileActivity)) {
            new ProfileActivity_.IntentBuilder_(getContext()).withUserId(userId).start();
        }

    }
}
