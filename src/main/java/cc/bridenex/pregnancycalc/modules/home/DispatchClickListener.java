/*
 * Acts as one click listener for several views, where kind decides both how owner is cast and what
 * runs. Kind 0 opens the account-deletion confirmation for a SettingsFragment. Kind 1 logs an
 * analytics event and opens the privacy policy in a web fragment from a LoginFragment. Kinds 2 and
 * 3, and any other value, forward owner and the clicked view to a static method of a Facebook SDK
 * class. A kind that does not match owner's real type fails with a ClassCastException when
 * clicked.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import analytics.AnalyticsLogger;

import cc.bridenex.pregnancycalc.modules.common.FragmentHolderActivity_;
import cc.bridenex.pregnancycalc.modules.common.FragmentHolderBase;
import cc.bridenex.pregnancycalc.modules.user.LoginFragment;

import com.facebook.internal.WebDialog;
import com.facebook.login.DeviceAuthDialog;
import com.facebook.login.widget.ToolTipPopup;

import java.util.HashMap;
import java.util.Objects;

// Shared click listener; kind selects which owner and action the click is dispatched to.
public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;

    public final Object owner;

    public DispatchClickListener(Object owner, int kind) {
        this.kind = kind;

        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingsFragment fragment = (SettingsFragment) this.owner;
                int fg = SettingsFragment.NO_REQUEST_CODE;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setMessage("\nسيتم حذف العضوية بشكل كامل ولن تستطيع التراجع عن العملية,اضغط موافق للاستمرار\n");

                AlertDialog alert = builder.create();
                alert.setTitle("حذف العضوية");

                // The show listener is attached before show is called, so the background check
                // runs when the dialog first appears.
                alert.setOnShowListener(new ShowBackgroundListener(fragment, alert));
                // A touch outside the dialog does not close it; the user must tap a button or use
                // the back key.
                alert.setCanceledOnTouchOutside(false);

                // DeleteAccountListener sits on the negative slot and CancelAccountDialogListener
                // on the neutral slot, so each listener, not its slot, decides the outcome.
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "موافق", new DeleteAccountListener(fragment));
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, "الغاء", new CancelAccountDialogListener(fragment));
                alert.show();
                break;
            case 1:
                LoginFragment fragment2 = (LoginFragment) this.owner;
                int fg2 = LoginFragment.DEFAULT_FLAG;
                // Casting null succeeds silently, so this check makes a null owner fail here
                // rather than inside the intent builder.
                Objects.requireNonNull(fragment2);
                HashMap<String, String> map = new HashMap<>();
                AnalyticsLogger.logEvent("screen_login_policy_click", map);

                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("link", "http://app.example/privacy-policy.html");
                int fg3 = FragmentHolderActivity_.UNUSED_FLAG;
                // map2 hands the page address to the WEB fragment type under the key link.
                new FragmentHolderActivity_.IntentBuilder_(fragment2).fragmentType(FragmentHolderBase.FragmentType.WEB).params(map2).start();
                break;
            case 2:
                WebDialog.a((WebDialog) this.owner, view);
                break;
            case 3:
                DeviceAuthDialog.e((DeviceAuthDialog) this.owner, view);
                break;
            default:
                ToolTipPopup.c((ToolTipPopup) this.owner, view);
                break;
        }
    }
}
