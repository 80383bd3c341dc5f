/*
 * Thin wrapper around one LauncherActivityInfo. Its two getters pass through the component and the
 * user, so callers can match the activity and start it.
 */
package compat;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

/**
 * One launcher activity of one user profile, as LauncherApps lists it.
 */
public final class LauncherEntry {
    public final LauncherActivityInfo activityInfo;

    public LauncherEntry(LauncherActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public final ComponentName getComponentName() {
        return activityInfo.getComponentName();
    }

    public final UserHandle getUser() {
        return activityInfo.getUser();
    }
}
