/*
 * Receives the birth date picked in the date dialog, stores it as a YYYY-MM-DD preference string
 * and redraws the fragment, whose postpartum branch then shows the child's age.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

import app.events.PregnancyApp;
import hirondelle.date4j.DateTime;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {

        final PregnancyFragment fragment;

    DatePickedListener(PregnancyFragment fragment) {
                this.fragment = fragment;
            }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // The picker counts months from 0 as Calendar does, while DateTime counts from 1,
                // so a March pick arrives as 2 and becomes month 3.
                DateTime date = DateTime.forDateOnly(year, monthOfYear + 1, dayOfMonth);

                PregnancyApp.prefs.birthDate().put(date.format("YYYY-MM-DD"));
                // Re-evaluate week state to show the postpartum view
                fragment.updateWeekState(40);
            }
        }
