/*
 * Asks ActivityManager for the launcher large icon size. When the service is unavailable the
 * result is 0, so callers must handle zero.
 */
package settings;

import android.content.Context;

/**
 * Icon size used to load app icons: the launcher icon size of the display, in pixels.
 */
public final class Settings {
    public static int getIconSize(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null ? am.getLauncherLargeIconSize() : 0;
    }
}
