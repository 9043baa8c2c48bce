/*
 * Skip button handler: clears the show-intro preference so later launches bypass the video, stops
 * playback and leaves the splash screen.
 */
package cc.bridenex.pregnancycalc.modules.splash;

import android.view.View;

import app.events.PregnancyApp;

class SkipClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SkipClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        PregnancyApp.prefs.showIntro().put(false);
        activity.videoView.stopPlayback();
        activity.openNextScreen();
    }
}
