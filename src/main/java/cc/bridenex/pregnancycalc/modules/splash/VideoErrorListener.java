/*
 * When the intro video fails to play, moves on from the splash screen to the next screen.
 */
package cc.bridenex.pregnancycalc.modules.splash;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final SplashActivity activity;

    VideoErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.openNextScreen();
        // Returning false makes MediaPlayer also call the completion listener.
        return false;
    }
}
