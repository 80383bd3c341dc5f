/*
 * Computes the per-side insets of an activity's window, combining the system bars and any display
 * cutout, and writes them into a Rect the caller supplies.
 */
package app.drawable;

import android.app.Activity;
import android.graphics.Rect;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Reads the system-bar and display-cutout insets of an activity's window.
 */
public final class WindowInsetsHelper {
    /** Fills out with the insets of the activity's window (all 0 before the window is attached). */
    public static void fillInsets(Activity activity, Rect out) {
        // Cleared first, so a Rect the caller reuses never keeps values from an earlier call when
        // no insets are available.
        out.setEmpty();
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        if (insets != null) {
            Insets i = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            out.set(i.left, i.top, i.right, i.bottom);
        }
    }
}
