/*
 * Renders one user row from a TUser passed to bind: a status line, nickname, avatar, verified
 * badge and following and follower counts. A click then opens that user's profile. bind stores the
 * user's id, which onClick later passes to the profile screen.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import adapter.ItemBindable;
import base.BaseActivity;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.db.tables.TUser;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class BlockCellView extends ConstraintLayout implements ItemBindable, View.OnClickListener {
    @ViewById(R.id.text_view_nickname)
    TextView nicknameView;
    @ViewById(R.id.image_view_avatar)
    SimpleDraweeView avatarView;
    @ViewById(R.id.comment)
    TextView connectionView;
    @ViewById(R.id.icon_verified)
    ImageView verifiedIcon;
    @ViewById(R.id.text_followings)
    TextView followingsView;
    @ViewById(R.id.text_followers)
    TextView followersView;

    Integer userId;

    /**
     * Each cell instance loads this font from assets when it is constructed.
     */
    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/diab_orient_light.ttf");

    public BlockCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    @Override
    public void bind(Object object, int position) {
        final TUser user = (TUser) object;
        if (user != null) {
            userId = user.getPk_i_id();
            // Size and typeface are reset on every bind, so a cell that last showed the enlarged
            // dot style returns to size 10 with the custom font.
            connectionView.setTextSize(10);
            connectionView.setTypeface(typeface);
            // Disabled users show a fixed colored label instead of their connection comment.
            if (!user.isB_enabled()){
                connectionView.setText(Html.fromHtml("<font color='#EA4741'>(محظورة)</font>"));
            } else {
                String conexionStr=user.getConnectionComment(getContext()).replace("منذ", "");

                // Comments containing the dot character are shown at size 20 in the default
                // typeface.
                if(conexionStr.contains("●")){
                    connectionView.setTextSize(20);
                    connectionView.setTypeface(null);
                }
                connectionView.setText(Html.fromHtml(conexionStr));
            }
            nicknameView.setText(user.getS_nickname());
            // A null or empty image link falls back to the local avatar drawable.
            if (!TextUtils.isEmpty(user.getOwnerImageLink()))
                avatarView.setImageURI(Uri.parse(user.getOwnerImageLink()));
            else avatarView.setImageResource(R.drawable.ic_background_avtar);

            if (user.isB_trusted()) {
                verifiedIcon.setVisibility(VISIBLE);
            } else {
                verifiedIcon.setVisibility(GONE);
            }

            followingsView.setText(" تتابع " + user.getI_followings_users_count());
            followersView.setText(" يتابعها " + user.getI_followers_users_count());
            user.isFollow();
        }
    }

    @Override
    public void onClick(View v) {
        {
            // In a BaseActivity context the click is ignored; other contexts launch the profile
            // screen with the stored userId.
            if (getContext() instanceof BaseActivity)
                return;
            new ProfileActivity_.IntentBuilder_(getContext())
                    .userId(userId)
                    .start();
        }
    }

    public BlockCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

}
