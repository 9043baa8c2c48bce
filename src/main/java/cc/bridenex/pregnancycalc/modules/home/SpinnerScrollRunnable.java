/*
 * Selects the first category in the home spinner when run; HomeActivity posts it during setup.
 */
package cc.bridenex.pregnancycalc.modules.home;

class SpinnerScrollRunnable implements Runnable {
    final HomeActivity activity;

    SpinnerScrollRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.categorySpinner.setSelectedIndex(0);
    }
}
