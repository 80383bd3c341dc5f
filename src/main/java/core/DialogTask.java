package core;

import android.app.Dialog;

import app.popup.ShortcutCallback2;
import app.util.DataUtils;

import holder.PurchaseHolder;

/**
 * Worker-thread body of the progress dialog (sel 8): runs the current job, then closes the dialog.
 */
public final class DialogTask implements Runnable {
    public final Object target;
    public final int sel;
    public final Object extra;

    public DialogTask(Object target, int sel, Object extra) {
        this.target = target;
        this.sel = sel;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (sel) {
            case 8: {
                // Taken once: dismissing the dialog clears DataUtils.currentDialog.
                ShortcutCallback2 task = DataUtils.currentDialog;
                if (task != null) task.onSelect((PurchaseHolder) target);
                ((Dialog) extra).dismiss();
                if (task != null) task.onDone();
                break;
            }
        }
    }
}
