package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The account row of the settings screen: asks before deleting the account (what
 * DispatchClickListener does for kind 0; that class stays out of the build for its Facebook-internal
 * kinds). Only kind 0 exists.
 */
class AccountSectionClickListener implements View.OnClickListener {
    final SettingsFragment fragment;
    final int kind;

    AccountSectionClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        AlertDialog alert = new AlertDialog.Builder(fragment.getContext())
                .setMessage("\nسيتم حذف العضوية بشكل كامل ولن تستطيع التراجع عن العملية,اضغط موافق للاستمرار\n")
                .create();
        alert.setTitle("حذف العضوية");
        alert.setOnShowListener(new ShowBackgroundListener(fragment, alert));
        alert.setCanceledOnTouchOutside(false);
        // the negative button deletes, the neutral one only closes
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "موافق", new DeleteAccountListener(fragment));
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, "الغاء", new CancelAccountDialogListener(fragment));
        alert.show();
    }
}
