/*
 * Receives broadcasts on behalf of a NotiList: kind 0 reloads the notifications in place, and any
 * other kind dismisses the list.
 */
package app.popup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ss.view.AnimateListView;

public final class RefreshReceiver extends BroadcastReceiver {
    public final int kind;
    public final NotiList owner;

    public RefreshReceiver(NotiList owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            default:
                owner.dismiss();
                break;
            case 0:
                NotiList notiList = owner;
                View rootView = notiList.rootView;
                // Reloads only while the root view is attached and the list view exists, so a
                // broadcast that arrives after the list closes does nothing.
                if (rootView != null && rootView.isAttachedToWindow()) {
                    AnimateListView listView = notiList.listView;
                    if (listView != null) {
                        // Positions are saved before the list is cleared and refilled, and the
                        // adapter is notified only after loadNotifications has repopulated it.
                        listView.saveItemPositions();
                        notiList.notifications.clear();
                        notiList.loadNotifications();
                        ((ArrayAdapter) notiList.listView.getAdapter()).notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
