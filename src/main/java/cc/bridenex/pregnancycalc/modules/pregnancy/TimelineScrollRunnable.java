/*
 * Each time it runs, asks the end timeline to center on its current selection.
 */
package cc.bridenex.pregnancycalc.modules.pregnancy;

class TimelineScrollRunnable implements Runnable {
    final PregnancyDateActivity activity;

    TimelineScrollRunnable(PregnancyDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.endTimeline.centerOnSelection();
    }
}
