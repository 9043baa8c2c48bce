/*
 * Asks Google Play for an in-app review: requestReviewFlow runs asynchronously and, only when it
 * succeeds, its ReviewInfo is used to launch the review flow over the given activity.
 */
package app.config;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewPrompter {
    public static void requestReview(Activity activity) {
        // Create manager instance
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                // A failed request is dropped silently and the launch result is not observed, so
                // callers get no signal either way.
                if (task.isSuccessful()) {
                    // Get review info object
                    ReviewInfo reviewInfo = task.getResult();
                    manager.launchReviewFlow(activity, reviewInfo);
                }
            }
        });


    }
}
