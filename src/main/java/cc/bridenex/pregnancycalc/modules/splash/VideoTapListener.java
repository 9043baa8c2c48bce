/*
 * Tapping the video area restarts the intro from the beginning once it has stopped; taps during
 * playback do nothing.
 */
package cc.bridenex.pregnancycalc.modules.splash;

import android.view.View;

class VideoTapListener implements View.OnClickListener {
    final SplashActivity activity;

    VideoTapListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.videoView.isPlaying()) {

            activity.videoView.seekTo(0);

            activity.videoView.start();
        }
    }
}
