/*
 * Resumes the gallery activity's postponed enter transition when run; as a Runnable it can be
 * posted so the transition starts later.
 */
package cc.bridenex.pregnancycalc.modules.topic;

import androidx.core.app.ActivityCompat;

class StartPostponedTransition implements Runnable {
    final ImageGalleryActivity activity;

    StartPostponedTransition(ImageGalleryActivity imageGalleryActivity) {
        this.activity = imageGalleryActivity;
    }

    @Override
    public void run() {
        ActivityCompat.startPostponedEnterTransition(this.activity);
    }
}
