/*
 * Picks the non-throwing app-op check that matches the platform level.
 */
package compat;

import android.app.AppOpsManager;
import android.os.Build;

/**
 * Reads an app-op mode without throwing.
 */
public final class AppOpsHelper {
    public static int checkOp(AppOpsManager manager, String op, int uid, String packageName) {
        // A null manager is reported the same way as a failed check.
        if (manager == null)
            return AppOpsManager.MODE_ERRORED;
        // From API 29 the unsafe variant is called, since checkOpNoThrow is deprecated there.
        if (Build.VERSION.SDK_INT >= 29)
            return manager.unsafeCheckOpNoThrow(op, uid, packageName);
        return manager.checkOpNoThrow(op, uid, packageName);
    }
}
