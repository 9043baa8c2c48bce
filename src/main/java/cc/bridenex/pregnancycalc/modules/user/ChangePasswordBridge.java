/*
 * Holds the profile activity and the password dialog, which ChangePassDialoge and
 * ChangePasswordCallback reach through the empty listener type.
 */
package cc.bridenex.pregnancycalc.modules.user;

class ChangePasswordBridge implements ChangePassDialoge.ChangePasswordListener {

    final ProfileActivity activity;
    final ChangePassDialoge dialog;

    ChangePasswordBridge(ProfileActivity activity, ChangePassDialoge dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }
}
