/*
 * Shows a single-choice alert dialog whose title and selected position live in static fields
 * shared by every call, so the last choice is preselected the next time.
 */
package app.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SingleChoiceDialog {

    private static String title = "Please select the items";

    public static int selectedIndex;

    public static void showSingleChoice(final String[] items, Context context, DialogInterface.OnClickListener positiveClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setSingleChoiceItems(items, selectedIndex,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Updated on every tap, before any button, so cancelling still keeps the
                        // tapped index; the positive listener receives the button rather than the
                        // item, so the choice is read from here.
                        selectedIndex = which;
                        String selectedStr = items[which];
                    }
                });
        builder.setPositiveButton("موافق", positiveClickListener);
        builder.setNegativeButton("الغاء", null);
        builder.create().show();
    }

    public static void setTitle(String _title) {
        title = _title;
    }
}
