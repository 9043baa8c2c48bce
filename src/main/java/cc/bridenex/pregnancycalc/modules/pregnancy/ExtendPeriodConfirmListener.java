/*
 * Confirming the extension adds one to the stored extra-weeks count, then redraws the fragment at
 * the week that was shown when the dialog opened.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import android.content.DialogInterface;

import app.events.PregnancyApp;

class ExtendPeriodConfirmListener implements DialogInterface.OnClickListener {

        final ExtendPeriodClickListener clickListener;

    ExtendPeriodConfirmListener(ExtendPeriodClickListener clickListener) {
                this.clickListener = clickListener;
            }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                // This reads, increments and writes the count, so confirming twice adds two weeks,
                // for example 0 then 1 then 2.
                PregnancyApp.prefs.extraWeeks().put(PregnancyApp.prefs.extraWeeks().get() + 1);
                // The over state stays until the extended due date lies ahead.
                clickListener.fragment.updateWeekState(clickListener.week);
            }
        }
