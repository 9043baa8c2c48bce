/*
 * Combines two optional animators: if either is null the other is returned as is, so two nulls
 * give null. Otherwise both are wrapped in an AnimatorSet that starts them together.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import androidx.annotation.Nullable;

public class AnimatorUtils {
    @Nullable
    public static Animator mergeAnimators(@Nullable Animator animator1, @Nullable Animator animator2) {
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            AnimatorSet mergedAnimators = new AnimatorSet();
            mergedAnimators.playTogether(new Animator[]{animator1, animator2});
            return mergedAnimators;
        }
    }
}
