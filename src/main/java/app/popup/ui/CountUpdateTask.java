/*
 * Refreshes the static snapshot of active notifications that NotiList reads when it builds a
 * panel, then sends the counts broadcast, using the listener both to query and to send.
 */
package app.popup.ui;

import android.content.Intent;

import app.drawable.DeferredRunnable;
import com.ss.launcher.counter.NotiListener;

/** Count update of NotiListener: takes a new snapshot of the active notifications, then broadcasts the update. */
public final class CountUpdateTask extends DeferredRunnable {
    public final NotiListener listener;

    public CountUpdateTask(NotiListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        try {
            // If the query fails, the previous snapshot stays in place and execute still returns
            // normally.
            NotiListener.activeNotifications = listener.getActiveNotifications();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        listener.sendBroadcast(new Intent("com.ss.launcher.counter.ACTION_ON_UPDATE_COUNTS"));
    }
}
