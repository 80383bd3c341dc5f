/*
 * Static list of installed icon packs, plus the scan's status. The list is changed only through
 * synchronized methods, so the scanner thread and package callbacks edit it one at a time. total
 * and progress report how far the scan has got, and loaded marks its end; only after that does
 * notifyChanged reach the listener.
 */
package app.icons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.popup.IconPackLoadCallback;

import java.text.Collator;
import java.util.ArrayList;

/**
 * The installed icon packs, found once by IconPackScanner and kept up to date by
 * PackageCallback kind 0; the open picker dialog listens through listener.
 */
public final class IconPackRegistry {
    public static final ArrayList<PackageInfo> iconPacks = new ArrayList<>();
    public static volatile boolean loaded;
    public static boolean loading;
    public static IconPackLoadCallback listener;
    public static volatile int total;
    public static volatile int progress;

    private IconPackRegistry() {
    }

    public static synchronized void addPackage(PackageInfo packageInfo) {
        // Removing first keeps at most one entry per package name, so an updated package replaces
        // its old PackageInfo.
        removePackage(packageInfo.packageName);
        iconPacks.add(packageInfo);
    }

    /** Re-reads the PackageInfo of pkg and adds it. */
    public static void updatePackage(Context context, String pkg) {
        // A package that is no longer installed throws NameNotFoundException, which is ignored, so
        // the list stays as it was.
        try {
            addPackage(context.getPackageManager().getPackageInfo(pkg, 0));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static synchronized void removePackage(String pkg) {
        // Walks backward so that removing an entry does not shift the entries still to be checked.
        for (int i = iconPacks.size() - 1; i >= 0; i--) {
            if (iconPacks.get(i).packageName.equals(pkg)) {
                iconPacks.remove(i);
            }
        }
    }

    /** Sorts the packs by label, this app's own package first. */
    public static synchronized void refresh(Context context) {
        iconPacks.sort(new AppLabelComparator(context.getPackageName(), Collator.getInstance(), context.getPackageManager()));
    }

    /** Lets an open picker show the changed list (main thread). */
    public static void notifyChanged() {
        // Nothing is sent until the scan has set loaded, and nothing is sent when no picker is
        // listening.
        if (loaded && listener != null) {
            listener.onLoaded();
        }
    }
}
