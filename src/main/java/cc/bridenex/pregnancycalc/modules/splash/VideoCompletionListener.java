/*
 * Completion callback for the intro video; neither its constructor nor onCompletion runs any code.
 */
package cc.bridenex.pregnancycalc.modules.splash;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    VideoCompletionListener(SplashActivity activity) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }
}
