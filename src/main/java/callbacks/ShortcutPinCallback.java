/*
 * Finishes a confirmed shortcut pin. If the pin request accepts, it wraps the holder in a
 * PinnedShortcutItem, saves that as JSON under a fresh file name in the target store, runs the
 * item manager's pending callbacks, and then offers the shortcut to the store through canDrop. On
 * success the panel reloads when it is showing that store. A refused request, a refused drop or
 * any exception ends in a "failed" toast.
 */
package callbacks;

import android.content.Context;
import android.widget.Toast;

import com.ss.popuplauncher.ConfirmPinActivity;
import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;

import app.popup.FileShortcut;
import app.popup.ItemManager;
import app.popup.ItemStore;
import app.popup.PinnedShortcutItem;
import app.popup.StartClock;
import app.shortcut.PurchaseHolder;
import app.util.DataUtils;

/**
 * Runs once the target folder is loaded (kind 1): accepts the confirmed pin request and adds the
 * shortcut to the folder as a shortcut tile, as MainActivity.accept does; failures toast.
 */
public final class ShortcutPinCallback implements Runnable {
    public final ConfirmPinActivity.AddShortcutDialog dialog;
    public final Context context;
    public final PurchaseHolder holder;
    public final ItemStore store;

    public ShortcutPinCallback(ConfirmPinActivity.AddShortcutDialog dialog, Context context, PurchaseHolder holder, ItemStore store, int kind) {
        this.dialog = dialog;
        this.context = context;
        this.holder = holder;
        this.store = store;
    }

    @Override
    public void run() {
        boolean added = false;
        try {
            // accept is called only on a non-null request; when it returns false nothing is
            // written and the toast follows.
            if (dialog.getPinItemRequest() != null && dialog.getPinItemRequest().accept()) {
                PinnedShortcutItem action = new PinnedShortcutItem();
                action.shortcut = holder;
                FileShortcut shortcut = new FileShortcut();
                // The counter is read and then incremented, so each pin in the process gets a
                // different hex name; for example, 255 gives "ff" and the next pin gets "100".
                shortcut.fileName = Long.toHexString(StartClock.startTime++);
                shortcut.setSource(store);
                shortcut.shortcut = action;
                // The file is written before the store is asked to take the shortcut, so it
                // already exists when canDrop runs, and it stays written if canDrop returns false.
                DataUtils.writeJson(action.toJson(), shortcut.getShortcutFile(context));
                ItemManager manager = ItemManager.getInstance(context);
                manager.lastUpdateTime = System.currentTimeMillis();
                manager.runPendingCallbacks();
                shortcut.order = -1;
                added = store.canDrop(context, shortcut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a panel that is showing this same store reloads; a panel on another folder is left
        // as it is.
        if (added) {
            MainActivity activity = MainActivity.getInstance();
            if (activity != null && store.equals(activity.currentFolder))
                activity.loadItems();
        } else
            Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
    }
}
