/*
 * Routes launcher package events to one of two handlers chosen by kind. On the registry path,
 * added, changed and newly available packages must pass shouldShowPackage before being updated,
 * after which the registry is refreshed and notified; removals skip the check and the refresh. On
 * the item path, each event removes and/or adds the package's items for the given user, reloads
 * the icon pack when isIconPack reports the package, and calls notifyRefresh.
 */
package app.icons;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import app.popup.ItemManager;

import app.util.DataUtils;

/**
 * kind 0 updates IconPackRegistry with target as a Context; any other kind updates the
 * ItemManager held in target. The target type must match the kind or the cast fails.
 */
public final class PackageCallback extends LauncherApps.Callback {
    public final int kind;
    public final Object target;

    public PackageCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPackageAdded(String packageName, UserHandle user) {
        switch (kind) {
            case 0:
                Context ctx = (Context) target;
                // Packages failing shouldShowPackage are ignored, with no refresh or notification.
                if (DataUtils.shouldShowPackage(ctx, packageName)) {
                    IconPackRegistry.updatePackage(ctx, packageName);
                    IconPackRegistry.refresh(ctx);
                    IconPackRegistry.notifyChanged();
                }
                break;
            default:
            ItemManager notifications = (ItemManager) target;
                ItemManager.addPackageItems(notifications, packageName, user);
                if (ItemManager.isIconPack(notifications, packageName)) {
                    // reloadIconPack runs only when isIconPack reports the package.
                    notifications.reloadIconPack();
                }
                ItemManager.notifyRefresh(notifications);
        }
    }

    @Override
    public final void onPackageChanged(String packageName, UserHandle user) {
        switch (kind) {
            case 0:
                Context ctx = (Context) target;
                if (DataUtils.shouldShowPackage(ctx, packageName)) {
                    // The old entry is removed before the package is updated again.
                    IconPackRegistry.removePackage(packageName);
                    IconPackRegistry.updatePackage(ctx, packageName);
                    IconPackRegistry.refresh(ctx);
                    IconPackRegistry.notifyChanged();
                }
                break;
            default:
            ItemManager notifications = (ItemManager) target;
                // A change is handled as removing and then re-adding the package's items for this
                // user.
                ItemManager.removePackageItems(notifications, packageName, user);
                ItemManager.addPackageItems(notifications, packageName, user);
                if (ItemManager.isIconPack(notifications, packageName)) {
                    notifications.reloadIconPack();
                }
                ItemManager.notifyRefresh(notifications);
        }
    }

    @Override
    public final void onPackageRemoved(String packageName, UserHandle user) {
        switch (kind) {
            case 0:
                // Removal skips the shouldShowPackage check and the refresh call, only notifying.
                IconPackRegistry.removePackage(packageName);
                IconPackRegistry.notifyChanged();
                break;
            default:
            ItemManager notifications = (ItemManager) target;
                ItemManager.removePackageItems(notifications, packageName, user);
                if (ItemManager.isIconPack(notifications, packageName)) {
                    notifications.reloadIconPack();
                }
                ItemManager.notifyRefresh(notifications);
        }
    }

    @Override
    public final void onPackagesAvailable(String[] pkgs, UserHandle user, boolean b) {
        switch (kind) {
            case 0:
                if (pkgs != null) {
                    // Each passing package is updated first, then refresh and notifyChanged run
                    // once for the whole batch.
                    for (String pkg : pkgs) {
                        if (DataUtils.shouldShowPackage((Context) target, pkg)) {
                            IconPackRegistry.updatePackage((Context) target, pkg);
                        }
                    }
                    IconPackRegistry.refresh((Context) target);
                    IconPackRegistry.notifyChanged();
                }
                break;
            default:
                // A null array skips both the item updates and notifyRefresh.
                if (pkgs != null) {
                    for (String pkg : pkgs) {
                        ItemManager notifications = (ItemManager) target;
                        ItemManager.addPackageItems(notifications, pkg, user);
                        if (ItemManager.isIconPack(notifications, pkg)) {
                            notifications.reloadIconPack();
                        }
                    }
                    ItemManager.notifyRefresh( (ItemManager) target);
                }
        }
    }

    @Override
    public final void onPackagesUnavailable(String[] pkgs, UserHandle user, boolean b) {
        switch (kind) {
            case 0:
                if (pkgs != null) {
                    // Every listed package is removed without filtering, and listeners are
                    // notified once; a null array does nothing.
                    for (String pkg : pkgs) {
                        IconPackRegistry.removePackage(pkg);
                    }
                    IconPackRegistry.notifyChanged();
                }
                break;
            default:
                if (pkgs != null) {
                    for (String pkg : pkgs) {
                        ItemManager notifications = (ItemManager) target;
                        ItemManager.removePackageItems(notifications, pkg, user);
                        if (ItemManager.isIconPack(notifications, pkg)) {
                            notifications.reloadIconPack();
                        }
                    }
                }
                // Unlike the available branch, notifyRefresh runs here even when pkgs is null.
                ItemManager.notifyRefresh( (ItemManager) target);
        }
    }
}
