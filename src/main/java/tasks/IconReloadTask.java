/*
 * Refreshes the shared ItemManager of the context in a fixed order: icons are reloaded, the update
 * time is stamped, and then the waiting callbacks run, so they see both the new icons and the new
 * time.
 */
package tasks;

import android.content.Context;

import app.popup.ItemManager;

/**
 * Reloads the icons of the context's item manager: kind 2 once the icon packs are scanned, 3 after
 * the theme colours changed.
 */
public final class IconReloadTask implements Runnable {
    public final Context context;

    public IconReloadTask(Context context, int kind) {
        this.context = context;
    }

    @Override
    public final void run() {
        ItemManager manager = ItemManager.getInstance(context);
        manager.reloadIconPack();
        manager.lastUpdateTime = System.currentTimeMillis();
        manager.runPendingCallbacks();
    }
}
