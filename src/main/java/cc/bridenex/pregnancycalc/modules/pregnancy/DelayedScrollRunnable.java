/*
 * Runnable that, when run, centers the start-date timeline of the given pregnancy-date activity on
 * its current selection.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

class DelayedScrollRunnable implements Runnable {
    final PregnancyDateActivity activity;

    DelayedScrollRunnable(PregnancyDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTimeline.centerOnSelection();
    }
}
