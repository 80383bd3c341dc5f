/*
 * Finds the activity through the package manager and loads its icon. When the icon is adaptive, it
 * goes with the activity's label to LauncherUtils.shapeIcon, so theming and the chosen shape
 * apply. Any other icon is returned as loaded.
 */
package icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import util.LauncherUtils;

/**
 * Loads an activity's icon, shaped and themed like the app icons of the grid.
 */
public final class IconLoader {
    private IconLoader() {
    }

    /** The icon of activity cn, or null when it is not installed. */
    public static Drawable loadActivityIcon(Context context, ComponentName cn) {
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(cn, 0);
            Drawable icon = info.loadIcon(pm);
            if (icon instanceof AdaptiveIconDrawable) {
                // The label supplies the letter that forced themed icons draw when the icon has no
                // monochrome layer.
                icon = LauncherUtils.shapeIcon(context, (AdaptiveIconDrawable) icon, info.loadLabel(pm).toString());
            }
            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            // An activity that cannot be found, for example one whose app was uninstalled, yields
            // null instead of an exception.
            return null;
        }
    }
}
