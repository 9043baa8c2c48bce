/*
 * Static helpers that check for a network and show a message dialog with one button.
 */
package cc.bridenex.pregnancycalc.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

public abstract class NetworkUtils {
  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Returns true whenever the system reports any active network, whatever its connection state.
    return cm.getActiveNetworkInfo() != null;
  }

  public static void showMessageDialog(AlertDialog.Builder context, String title, String message) {
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
      }
    };
    // The dialog is built from the caller's builder, so settings already on it carry over, and its
    // neutral button only dismisses it.
    AlertDialog dialog = context.create();
    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "إغلاق",listener);
    if (!dialog.isShowing()) dialog.show();
  }
}
