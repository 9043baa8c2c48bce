package cc.bridenex.pregnancycalc.modules.user;

class ProgressDialogListener implements  InputDialog.InputDialogListener{

    final LoginFragment owner;


    ProgressDialogListener(LoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        // verificationDialog is dismissed without a null check; it is set before this listener
        // is attached to it.
        owner.verificationDialog.dismiss();
    }

    @Override
    public void onSubmit(String input) {
        // The code is stored on owner before checkVerification2 is called.
        owner.passcode = input;
        owner.checkVerification2(owner.pendingPhone, owner.verificationMethod);
    }

    @Override
    public void onSkip() {
        // Skip requests verification again for the same pending phone and method.
        owner.requestMobileVerification2(owner.pendingPhone, owner.verificationMethod);
    }

}
