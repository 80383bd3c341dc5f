package app.util;

/**
 * The app's static helpers for views, dialogs, files and icons (one class for the names
 * uiutil.DataUtils, util.DataUtils, billing.DataUtils, app.data.DataUtils, data.DataUtils and
 * util.UiUtils).
 */
public final class DataUtils {
    /** Scales an animation duration by the system animator-duration scale. */
    public static long animDuration(android.content.Context context, long ms) {
        float scale = android.provider.Settings.Global.getFloat(context.getContentResolver(),
                android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        return (long) (ms * scale);
    }

    /** Sets a view's visibility, fading it in or out when the visibility changes. */
    public static void setViewVisibility(android.content.Context context, android.view.View view, int visibility) {
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        android.view.animation.Animation anim = android.view.animation.AnimationUtils.loadAnimation(context,
                visibility == android.view.View.VISIBLE ? android.R.anim.fade_in : android.R.anim.fade_out);
        anim.setDuration(animDuration(context, 200L));
        view.startAnimation(anim);
    }
}
