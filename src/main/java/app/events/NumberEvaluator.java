/*
 * Interpolates animator values between start and end, with the type fixed at construction choosing
 * float math on any Number (type 2) or Integer math for every other type.
 */
package app.events;

import android.animation.TypeEvaluator;

public class NumberEvaluator implements TypeEvaluator {
    public final int type;

    public NumberEvaluator(int type) {
        this.type = type;
    }

    // Linear interpolation: type 2 works on any Number as float, the rest on Integer
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        switch (this.type) {
            case 2:
                float startFloat = ((Number) startValue).floatValue();
                return Float.valueOf(((((Number) endValue).floatValue() - startFloat) * fraction) + startFloat);
            default:
                int startInt = ((Integer) startValue).intValue();
                // The Integer result truncates toward zero: start 10, end 20, fraction 0.25 gives
                // 10 × 0.25 + 10 = 12.5, returned as 12.
                return Integer.valueOf((int) ((((float) (((Integer) endValue).intValue() - startInt)) * fraction) + ((float) startInt)));
        }
    }
}
