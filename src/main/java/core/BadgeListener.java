/*
 * Runnable that refreshes notification counts and then re-posts every queued panel listener on the
 * manager's handler.
 */
package core;

import java.util.Iterator;

import app.popup.ItemManager;

/**
 * Count listener of the item manager: on a badge-count update it recounts the items' notifications
 * (ItemManager.refreshTask, which then posts the callbacks) and posts every started panel's listener
 * (ItemManager.queue).
 */
public final class BadgeListener implements Runnable {
    public final ItemManager manager;

    public BadgeListener(ItemManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Runs synchronously on the calling thread, before any listener is posted.
        manager.refreshTask.run();
        Iterator it = manager.queue.iterator();
        while (it.hasNext()) {
            Runnable runnable = (Runnable) it.next();
            // Removing before posting keeps each listener queued at most once, even when counts
            // update several times before the handler runs.
            manager.handler.removeCallbacks(runnable);
            manager.handler.post(runnable);
        }
    }
}
