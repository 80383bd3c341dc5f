/*
 * Builds the package-manager and LauncherApps entries that tests treat as installed apps.
 * addLauncherActivity wraps an ActivityInfo in a LauncherActivityInfo for the current user and
 * adds it to Robolectric's shadow LauncherApps. installApp first installs a full PackageInfo
 * carrying flags, category and install and update times, then lists its single activity the same
 * way.
 */
package app.popup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The host's part in tests: installs apps and lists their activities in Robolectric's LauncherApps. */
public final class LauncherHost {
    public static void addLauncherActivity(Context context, ActivityInfo info) {
        // This LauncherActivityInfo constructor is reached through ReflectionHelpers and is given
        // the context plus an internal record built from the ActivityInfo, fixed incremental-state
        // values and the current process user.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(info, new IncrementalStatesInfo(false, 0, 0), Process.myUserHandle())));
        // Added under Process.myUserHandle(), the same user the internal record carries, so
        // LauncherApps queries for the current user return it.
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }

    /** Installs package pkg with one launcher activity pkg.Main labelled label. */
    public static void installApp(Context context, String pkg, String label, int flags, int category, long installed, long updated) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.flags = flags;
        ai.category = category;
        ai.nonLocalizedLabel = label;
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        info.applicationInfo = ai;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.firstInstallTime = installed;
        pi.lastUpdateTime = updated;
        pi.applicationInfo = ai;
        pi.activities = new ActivityInfo[]{info};
        shadowOf(context.getPackageManager()).installPackage(pi);
        // The listed activity is a copy, so it is a separate object from the one held in the
        // installed PackageInfo.
        info = new ActivityInfo(info);
        info.nonLocalizedLabel = label;
        addLauncherActivity(context, info);
    }
}
