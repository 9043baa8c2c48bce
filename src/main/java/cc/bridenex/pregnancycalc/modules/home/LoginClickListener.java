/*
 * Dialog button handler that logs the user out through UserSession, using the owning ViewMenu's
 * context, which the cast requires to be a BaseActivity.
 */
package cc.bridenex.pregnancycalc.modules.home;

import android.content.DialogInterface;

import app.session.UserSession;
import base.BaseActivity;

class LoginClickListener implements DialogInterface.OnClickListener {
    final ViewMenu viewMenu;

    LoginClickListener(ViewMenu viewMenu) {
        this.viewMenu = viewMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserSession.logout2((BaseActivity) viewMenu.getContext());
    }
}
