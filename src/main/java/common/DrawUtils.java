/*
 * Two stateless helpers: one copies the window's system-bar insets into a Rect the caller
 * supplies, the other returns a colour's luminance.
 */
package common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

/**
 * Static drawing helpers for the notification panel.
 */
public final class DrawUtils {
    /**
     * Puts the system bar insets of the activity's window into out (all 0 when unknown).
     */
    public static void getSystemInsets(Activity activity, Rect out) {
        // Reset first, so a Rect the caller reuses never keeps old values when the window has no
        // insets.
        out.set(0, 0, 0, 0);
        View decor = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        WindowInsets insets = decor != null ? decor.getRootWindowInsets() : null;
        if (insets != null) {
            // systemBars combines the status, navigation and caption bars, so each side gets the
            // largest inset of those.
            android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
            out.set(bars.left, bars.top, bars.right, bars.bottom);
        }
    }

    /**
     * Relative luminance of the colour, 0 (black) to 1 (white).
     */
    public static float getLuminance(int color) {
        return Color.luminance(color);
    }
}
