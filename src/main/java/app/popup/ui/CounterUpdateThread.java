/*
 * Runs one of two jobs on its own thread, chosen by kind, with owner typed to match: kind 1 needs
 * a Handler, and any other kind a CachedDrawable.
 */
package app.popup.ui;

import android.os.Handler;

import androidx.activity.PanelJob;

import app.drawable.CachedDrawable;
import badge.SamsungBadges;

/** Background thread: kind 1 starts the Samsung badge notifier, kind 2 preloads a CachedDrawable. */
public final class CounterUpdateThread extends Thread {
    public final int kind;
    public final Object owner;

    public CounterUpdateThread(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (kind == 1) {
            // From now on badge changes are broadcast; the first broadcast brings the counts up to date.
            BadgeNotifier.context = SamsungBadges.context;
            ((Handler) owner).post(new PanelJob(19, null));
        } else {
            // Every kind but 1 ends here, so owner must be a CachedDrawable; its reload runs on
            // this thread, not the caller's.
            CachedDrawable drawable = (CachedDrawable) owner;
            // reloadDrawable reloads the drawable; true means it changed and must be drawn again.
            if (drawable.reloadDrawable()) {
                drawable.scheduleInvalidate(0);
            }
        }
    }
}
