/*
 * Handles a swipe on the panel list: the notification is cancelled through NotiListener, then its
 * row is dropped from the panel's list and the adapter is refreshed.
 */
package app.popup.ui;

import android.service.notification.StatusBarNotification;
import android.widget.ArrayAdapter;

import com.ss.launcher.counter.NotiListener;

import widgets.OnSwipeListener;

/** Swipe listener of the notification panel's list: a row swiped out dismisses its notification. */
public final class NotiSwipeListener implements OnSwipeListener {
    public final NotiList panel;

    public NotiSwipeListener(NotiList panel) {
        this.panel = panel;
    }

    @Override
    public void onSwiped(int position) {
        StatusBarNotification sbn = (StatusBarNotification) panel.notifications.get(position);
        if (NotiListener.instance != null) {
            NotiListener.instance.cancelNotification(sbn.getKey());
        }
        // Positions are saved while the old rows are still in place, before the list and adapter
        // change.
        panel.listView.saveItemPositions();
        // The row is removed even when no listener instance exists to cancel the notification.
        panel.notifications.remove(position);
        ((ArrayAdapter) panel.listView.getAdapter()).notifyDataSetChanged();
    }
}
