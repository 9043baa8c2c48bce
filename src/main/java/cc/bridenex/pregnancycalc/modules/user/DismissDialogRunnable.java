/*
 * Runnable that closes the given forgot-password dialog when it runs, so the close can be posted
 * with a delay.
 */
package cc.bridenex.pregnancycalc.modules.user;

class DismissDialogRunnable implements Runnable {
    final ForgotPasswordDialog dialog;

    DismissDialogRunnable(ForgotPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
