/*
 * One listener class serves two views of the notification panel, chosen by kind; both end by
 * dismissing the panel.
 */
package panel;

import android.service.notification.StatusBarNotification;
import android.view.View;

import app.popup.ui.NotiList;
import com.ss.launcher.counter.NotiListener;

/** Clicks in the notification panel: kind 0 a tap outside the card closes it, kind 1 "clear all" clears the app's notifications and closes it. */
public final class PanelClickListener implements View.OnClickListener {
    public final NotiList panel;
    public final int kind;

    public PanelClickListener(NotiList panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Cancelling needs the running notification listener. When it is not connected, clear all
        // still closes the panel but cancels nothing.
        if (kind == 1 && NotiListener.instance != null) {
            // Row 0 is the launch row; every later row is one of the app's notifications.
            for (int i = 1; i < panel.notifications.size(); i++) {
                NotiListener.instance.cancelNotification(((StatusBarNotification) panel.notifications.get(i)).getKey());
            }
        }
        panel.dismiss();
    }
}
