/*
 * Listens to the notification code input dialog. Submit passes the typed code, between the two
 * stored texts, to confirmNotification. Cancel dismisses notificationDialog if it is set, and skip
 * does nothing.
 */
package cc.bridenex.pregnancycalc.modules.user;

class VerificationCodeListener implements  InputDialog.InputDialogListener{

    final LoginFragment owner;
    final String firstText;
    final String secondText;

    VerificationCodeListener(LoginFragment owner, String firstText, String secondText) {
        this.owner = owner;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    public void onCancel() {
        if(owner.notificationDialog!=null){
            owner.notificationDialog.dismiss();
        }
    }

    @Override
    public void onSubmit(String input) {
        owner.confirmNotification(firstText,input,secondText);
    }

    @Override
    public void onSkip() {

    }
}
