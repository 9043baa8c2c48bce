/*
 * List row for one user. bind copies a TUser's avatar, name, status, join date, counts, trusted
 * mark and email into the injected views and remembers the user id. A tap opens that user's
 * profile. A long press offers signed-in admins either a device-info request, answered by
 * DeviceListCallback, or a block confirmation handed to the hosting BaseActivity. The views are
 * assigned by the generated subclass, so bind needs them injected first.
 */
package cc.bridenex.pregnancycalc.modules.user;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import adapter.ItemBindable;
import app.config.ApiClient;
import app.session.UserSession;
import base.BaseActivity;
import cc.bridenex.pregnancycalc.api.controllers.UsersController;
import cc.bridenex.pregnancycalc.db.tables.TUser;
import cc.bridenex.pregnancycalc.utils.TimeAgo;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

import utils.TextHelper;

@EView
public class UserCellView extends RelativeLayout implements View.OnLongClickListener, ItemBindable, View.OnClickListener {

    public static final int RESERVED;

    @ViewById(2131361819)
    SimpleDraweeView avatar;

    @ViewById(2131361846)
    TextView nameText;

    @ViewById(2131361848)
    TextView statusText;

    @ViewById(2131361844)
    TextView joinDateText;

    @ViewById(2131361843)
    TextView commentsCountText;

    @ViewById(2131361849)
    TextView topicsCountText;

    @ViewById(2131362846)
    ImageView trustedIcon;

    @ViewById(2131362154)
    TextView emailText;

    /**
     * Created once per view in init and reused to format the join date on every bind.
     */
    TimeAgo timeAgo;

    /**
     * Set at the end of bind and read by the click and long-click handlers, so they act on the
     * user bound last.
     */
    int userId;

    static {
        RESERVED = 0;
    }

    public UserCellView(Context context) {
        super(context);
        init();
    }

    public UserCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (timeAgo == null)
            timeAgo = new TimeAgo(getContext());
        // The view handles its own tap and long press, so every row responds without the adapter
        // wiring listeners.
        setOnClickListener(UserCellView.this);
        setOnLongClickListener(UserCellView.this);
    }

    @Override
    public void bind(Object object, int position) {
        TUser user = (TUser) object;
        // The avatar is only set when the user has an image link; an empty or null link leaves the
        // current image unchanged.
        if (!TextUtils.isEmpty(user.getOwnerImageLink()))
            avatar.setImageURI(Uri.parse(user.getOwnerImageLink()));
        nameText.setText(TextHelper.orFallback(user.getS_nickname(), user.getS_username()));
        String status = "";
        // A disabled user gets a red HTML prefix before the connection text, and Html.fromHtml
        // turns that markup into styled text; enabled users get only a leading space.
        if (!user.isB_enabled()) {
            status = "<font color='#EA4741'>(محظورة)</font>";
        }
        status = status + " " + user.getConnection(getContext());
        statusText.setText(Html.fromHtml(status));
        user.getPk_i_id();

        String joinDate = "تاريخ التسجيل: " + user.getTimeModifiedTxt(getContext(),timeAgo);
        joinDateText.setText(joinDate);
        // Appending an empty string turns each count into text, avoiding setText(int), which would
        // treat the number as a resource id.
        commentsCountText.setText(user.getI_comments_count() + "");
        topicsCountText.setText(user.getI_topics_count() + "");
        // Both branches set visibility, so a view bound earlier to a trusted user hides the icon
        // for an untrusted one.
        if (user.isB_trusted()) {
            trustedIcon.setVisibility(View.VISIBLE);
        } else {
            trustedIcon.setVisibility(View.GONE);
        }
        // An empty or null email shows three dashes instead.
        if (TextUtils.isEmpty(user.getS_email()))
            emailText.setText("---");
        else emailText.setText(user.getS_email());
        userId = user.getPk_i_id();
    }

    @Override
    public void onClick(View v) {
        Context context = UserCellView.this.getContext();
        int reserved = ProfileActivity_.DEFAULT_ID;
        // Opens the profile for the user id from the last bind.
        new ProfileActivity_.IntentBuilder_(context)
                .userId(userId)
                .start();
    }

    @Override
    public boolean onLongClick(View v) {
        // Only a signed-in admin with a current user gets the menu; returning false leaves the
        // long press unconsumed.
        if (!(UserSession.isLoggedIn() && UserSession.getCurrentUser() != null && UserSession.isCurrentUserAdmin())) {
            return false;
        }

        final CharSequence[] items = {
                "معلومات الجهاز",
                "حظر الشخص"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int selectedItem) {
                // Item 0 is device info, and any other index is blocking.
                if (selectedItem == 0) {
                    dialog.dismiss();
                    {
                        final int userId = UserCellView.this.userId;
                        HashMap<String, Object> vars = new HashMap<>();
                        vars.put("i_user_id", userId);
                        ((BaseActivity) getContext()).showProgress("جاري الارسال...");
                        // The callback gets this cell and the id captured now, so a rebind while
                        // the request is pending does not change which user is looked up.
                        ApiClient.getService(UsersController.class)
                                .getUserDevice("USER_CELL_OBTAIN_USER_DEVICE_LIST"
                                        , ((BaseActivity) getContext()).getSpiceManager()
                                        , vars, new DeviceListCallback(UserCellView.this, userId));

                    }
                } else {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("هل تريد حقا حظر/فك حظر هذا الشخص؟")
                            .setMessage(null);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // blockUser runs only when the context is a BaseActivity; otherwise OK
                            // just closes the dialog.
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).blockUser(UserCellView.this.userId);
                            }

                        }
                    })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
        builder.create().show();
        // Consuming the long press keeps the tap handler from also opening the profile.
        return true;
    }

}
