/*
 * Posted 100 ms after the current-week button is tapped, it redraws the fragment at the view
 * model's current week, then asks toggleProgressView to hide that button.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

class CurrentWeekRunnable implements Runnable {

        final PregnancyFragment fragment;

    CurrentWeekRunnable(PregnancyFragment fragment) {
                this.fragment = fragment;
            }

        @Override
        public void run() {
                fragment.updateWeekState(fragment.viewModel.getCurrentWeek());
                PregnancyFragment.toggleProgressView(fragment, false);
            }
        }
