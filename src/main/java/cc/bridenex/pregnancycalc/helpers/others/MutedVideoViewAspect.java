package cc.bridenex.pregnancycalc.helpers.others;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash's intro player: a VideoView (which keeps the video's aspect ratio) that plays
 * without sound.
 */
public class MutedVideoViewAspect extends VideoView implements MediaPlayer.OnPreparedListener {

    public MutedVideoViewAspect(Context context) {
        super(context);
        setOnPreparedListener(this);
    }

    public MutedVideoViewAspect(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(this);
    }

    public void setVideoUri(Uri uri) {
        setVideoURI(uri);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setVolume(0f, 0f);
    }
}
