package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class AnimUtils {
    /**
     * Maps v from [min, max] onto [a, b], returning a or b outside that range.
     */
    public static float clampedLerp(final float a, final float b, final float min, final float max,
            final float v) {
        // Both bounds are tested before the division, so min == max never divides by zero. With
        // a=0, b=10, min=0, max=100, v=25, f is 0.25 and the result is 2.5.
        if (v <= min) return a;
        if (v >= max) return b;
        final float f = (v - min) / (max - min);
        return a + (b - a) * f;
    }
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
