/*
 * Asks for confirmation before extending the pregnancy by a week. A tap opens an alert whose
 * positive button hands over to ExtendPeriodConfirmListener, which reads this listener's fragment
 * and week, while the negative button only dismisses the alert and changes nothing.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class ExtendPeriodClickListener implements View.OnClickListener {

        final PregnancyFragment fragment;
        final int week;

    ExtendPeriodClickListener(PregnancyFragment fragment, int week) {
                this.fragment = fragment;
                // The week that was on screen when the over-state was drawn; after the extension
                // is confirmed, the fragment is redrawn at this week.
                this.week = week;
            }

        @Override
        public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(fragment.getContext()).create();
                dialog.setTitle("تنويه");

                dialog.setMessage("سيتم تمديد مدة الحمل أسبوع آخر ");

                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "موافق", new ExtendPeriodConfirmListener(this));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "الغاء الامر",
                new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
