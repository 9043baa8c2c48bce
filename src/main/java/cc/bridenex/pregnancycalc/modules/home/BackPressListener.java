/*
 * Dialog button handler that makes the owning fragment's activity go back as if the back key were
 * pressed, whichever button was tapped.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;

class BackPressListener implements DialogInterface.OnClickListener {
    final BaseHomeFragment fragment;

    BackPressListener(BaseHomeFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.getActivity().onBackPressed();
    }
}
