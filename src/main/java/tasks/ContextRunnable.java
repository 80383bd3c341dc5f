package tasks;

import android.content.Context;

import app.popup.ItemManager;

/**
 * Runnable on a context chosen by kind: 3 reloads the icons after the theme colours changed.
 */
public final class ContextRunnable implements Runnable {
    public final Context context;

    public ContextRunnable(Context context, int kind) {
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
