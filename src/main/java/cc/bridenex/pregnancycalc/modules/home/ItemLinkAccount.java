/*
 * Declares a row view with icon, title, subtitle, status and logo fields that ItemLinkAccount_
 * fills from the item_social_login layout, plus plain index, label and selection fields for
 * callers to keep per row.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.bridenex.pregnancycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_social_login)
public class ItemLinkAccount extends LinearLayout {
    @ViewById(R.id.left_icon)
    ImageView leftIcon;
    @ViewById(R.id.right_icon)
    ImageView rightIcon;
    @ViewById(R.id.title_text)
    TextView titleText;
    @ViewById(R.id.subtitle_text)
    TextView subtitleText;
    @ViewById(R.id.status_icon)
    ImageView statusIcon;
    @ViewById(R.id.logo_image)
    SimpleDraweeView logoImage;
    int index;
    String label;
    /**
     * A boxed Boolean that starts as false, so it is null only if a caller assigns null.
     */
    public Boolean selected = false;

    /**
     * Only delegates to LinearLayout, so focus handling is unchanged.
     */
    @Override
    public void focusableViewAvailable(View v) {
        super.focusableViewAvailable(v);
    }

    public ItemLinkAccount(Context context) {
        super(context);
    }

    public ItemLinkAccount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemLinkAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
