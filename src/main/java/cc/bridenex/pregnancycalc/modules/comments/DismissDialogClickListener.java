/*
 * Dismisses the dialog it is attached to, whichever button was pressed; the fragment passed in is
 * not kept.
 */
package cc.bridenex.pregnancycalc.modules.comments;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
   DismissDialogClickListener(CommentDialogFragment fragment) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
