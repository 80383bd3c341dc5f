/*
 * On each show of the dialog, starts a new thread that runs DialogTask with the holder, the code 8
 * and the dialog, keeping that work off the UI thread.
 */
package app.popup;

import android.app.Dialog;
import android.content.DialogInterface;

import holder.PurchaseHolder;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final PurchaseHolder shortcut;
    public final Dialog dialog;

    public DialogShowListener(PurchaseHolder shortcut, Dialog dialog) {
        this.shortcut = shortcut;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Thread task = new Thread(new tasks.DialogTask(shortcut, 8, dialog));
        task.start();
    }
}
