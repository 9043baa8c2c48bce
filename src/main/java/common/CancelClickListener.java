package common;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
