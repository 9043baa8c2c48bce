/*
 * Dialog click listener that ignores the index the dialog reports and always passes the option
 * fixed at construction to ProfileActivity.onOptionSelected. Each option therefore needs its own
 * instance.
 */
package app.login2;

import android.content.DialogInterface;

import cc.bridenex.pregnancycalc.modules.user.ProfileActivity;

public final class PositionClickListener implements DialogInterface.OnClickListener {
  public final ProfileActivity owner;

  public final int which;

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    owner.onOptionSelected(which);
  }

  public PositionClickListener(ProfileActivity owner, int which) {
    this.owner = owner;
    this.which = which;
  }
}
