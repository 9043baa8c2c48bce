/*
 * Launch screen that queues a one-time, network-bound category update, sets a repeating alarm and
 * animates an arrow. After two seconds it either leaves at once or fades out the overlay and plays
 * the bundled intro video, depending on the show-intro preference. The skip button, a video error,
 * a failure in the delayed step and a return after a pause all lead to openNextScreen.
 * openNextScreen chooses the setup or home screen from the stored setup data and finishes this
 * activity.
 */
package cc.bridenex.pregnancycalc.modules.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.events.PregnancyApp;
import cc.bridenex.pregnancycalc.R;
import cc.bridenex.pregnancycalc.helpers.alarm.InfoAlarm;
import cc.bridenex.pregnancycalc.helpers.fcm.MyFcmListenerService;
import cc.bridenex.pregnancycalc.helpers.jobs.CategoryUpdateWork;
import cc.bridenex.pregnancycalc.helpers.others.MutedVideoViewAspect;
import cc.bridenex.pregnancycalc.modules.home.HomeActivity_;
import cc.bridenex.pregnancycalc.modules.pregnancy.StarterActivity_;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;

public class SplashActivity extends AppCompatActivity {

    private View splashOverlay;
    MutedVideoViewAspect videoView;
    private View skipButton;
    private View arrowView;
    private boolean wasPaused = false;
    /**
     * Main-thread handler that holds the delayed intro step; openNextScreen clears it so the step
     * cannot fire after the app has moved on.
     */
    private final Handler splashHandler = new Handler(Looper.getMainLooper());
    public static final int INITIAL_STATE = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_splash);
        videoView = (MutedVideoViewAspect) findViewById(R.id.videoView);
        splashOverlay = findViewById(R.id.splash_overlay);
        arrowView = findViewById(R.id.next);
        RelativeLayout videoContainer = (RelativeLayout) findViewById(R.id.video_container);

        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(new SkipClickListener(this));


        videoContainer.setOnClickListener(new VideoTapListener(this));

        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build(); //Network Required
        OneTimeWorkRequest updateCategoryWorkRequest = new OneTimeWorkRequest.Builder(CategoryUpdateWork.class) // one-time category update
                .setConstraints(constraints).build();
        // The unique name with KEEP means that while a request under this name is still pending or
        // running, a new launch adds no second one.
        WorkManager.getInstance(PregnancyApp.appContext).enqueueUniqueWork("CategoryUpdateWork", ExistingWorkPolicy.KEEP, updateCategoryWorkRequest);

        InfoAlarm.setRepeating(this);

        // The arrow slides left by 8% of its parent's width and back, one second each way,
        // repeating without end.
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -0.08f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        arrowView.setAnimation(animation);

        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // With the intro turned off, the overlay stays in place and the app moves on
                    // straight after the two-second delay.
                    if (!PregnancyApp.prefs.showIntro().get()) {
                        openNextScreen();
                    } else {

                        splashOverlay.animate().alpha(0f).setDuration(1000).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                splashOverlay.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        playIntroVideo(SplashActivity.this, videoView);
                    }
                } catch (Exception e) {
                    // Any exception in this delayed step still moves the user on rather than
                    // leaving them on the splash screen.
                    openNextScreen();
                    e.printStackTrace();
                }
            }
        }, 2000);
    }


    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume follows onCreate with the flag still false; any later one means the
        // user left and came back, so the app skips ahead.
        if (wasPaused) {
            openNextScreen();
        }
    }

    static void playIntroVideo(final SplashActivity activity, final MutedVideoViewAspect videoView) {


        if (videoView != null) {
            Uri uri = Uri.parse(new StringBuilder().append("android.resource://").append(activity.getPackageName()).append("/").append(R.raw.intro).toString());

            videoView.setVisibility(View.VISIBLE);

            videoView.setVideoUri(uri);

            videoView.setOnCompletionListener(new VideoCompletionListener(activity));
            videoView.setOnErrorListener(new VideoErrorListener(activity));
            videoView.start();

        } else {
            activity.openNextScreen();
        }

    }

    final void openNextScreen() {
        // Removing every pending callback stops the delayed intro step from running after the app
        // has moved on, for example when skip is pressed within the first two seconds.
        splashHandler.removeCallbacksAndMessages(null);
        try {


            // Null or empty setup data sends the user to the setup screen; otherwise the home
            // screen opens with CLEAR_TOP.
            if (TextUtils.isEmpty(PregnancyApp.prefs.setupData().get())) {

                ActivityUtils.startActivity(this, StarterActivity_.class, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            } else {
                new HomeActivity_.IntentBuilder_(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            }

            MyFcmListenerService.handleNotificationIntent(getIntent(), this);
            // finish is posted 100 ms ahead rather than called directly, so it runs after the next
            // activity has been started above.
            new Handler(Looper.getMainLooper()).postDelayed(this::finish, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
