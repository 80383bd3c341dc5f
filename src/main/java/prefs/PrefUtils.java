/*
 * Example: package "a.b" gives "a.b_preferences", the same name PreferenceManager uses for its
 * default file.
 */
package prefs;

import android.content.Context;

/**
 * Name of the app's default shared-preferences file, the one the settings screen writes.
 */
public final class PrefUtils {
    public static String getPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
