/*
 * Supplies the views a ViewSwitcher swaps between. Each makeView call builds a new centered
 * TextView in the host activity, with a font loaded from assets, a fixed size and color, and a
 * lock drawable on its right side.
 */
package ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.modules.topic.HostActivity;

public final class FontTextViewFactory implements ViewSwitcher.ViewFactory {

    public final HostActivity activity;

    public FontTextViewFactory(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        Activity activity = this.activity;
        TextView txtContent = new TextView(activity);
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/DroidKufi.ttf");
        txtContent.setTypeface(tf);
        txtContent.setGravity(Gravity.CENTER);
        // The single-argument setTextSize uses scaled sp units. The color below is opaque ARGB.
        txtContent.setTextSize(12);
        txtContent.setTextColor(0xFFEE516C);
        txtContent.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.lock_aqua,0);
        txtContent.setCompoundDrawablePadding(20);
        return txtContent;
    }
}
