/*
 * Keeps the state behind the link email/phone dialog: the LoginFragment, three texts and the
 * dialog itself. EmailLoginCallback reads owner and dialog from it.
 */
package cc.bridenex.pregnancycalc.modules.user;

class LinkDialogListener implements  LinkEmailPhoneDialoge.ActionListener{

    final LoginFragment owner;
    final String firstText;
    final String secondText;
    final String thirdText;
    final LinkEmailPhoneDialoge dialog;

    LinkDialogListener(LoginFragment owner, String firstText, String secondText, String thirdText, LinkEmailPhoneDialoge dialog) {
        this.owner = owner;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.dialog = dialog;
    }
}
