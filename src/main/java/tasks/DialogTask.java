/*
 * Packs several unrelated deferred actions into one Runnable type, so they can be posted to
 * handlers or given to workers; kind decides how owner and value are cast. Cases 5 and 6 only
 * evict entries from ItemManager.iconCache, so the next load rebuilds those icons. Any other kind
 * does nothing.
 */
package tasks;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import app.popup.ItemManager;
import app.popup.ProgressJob;
import app.popup.AppEntry;
import app.popupmenu.PopupWindowTag;
import app.util.DataUtils;

import holder.PurchaseHolder;

/**
 * Runnable chosen by kind, working on owner with value: 5 drops the cached icon of a removed key and
 * 6 the cached icon under a new entry's key (ItemManager model changes, main thread); 8 runs the
 * progress dialog's current job on a worker thread, then closes the dialog; 9 removes a closed
 * popup-menu window (value, tagged with an PopupWindowTag) from the window manager it was added to.
 */
public final class DialogTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public DialogTask(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                ((ItemManager) owner).iconCache.remove((String) value);
                break;
            case 6:
                ((ItemManager) owner).iconCache.remove(((AppEntry) value).getComponentName());
                break;
            case 8: {
                // Taken once: dismissing the dialog clears DataUtils.currentDialog.
                ProgressJob task = DataUtils.currentDialog;
                // The steps run in the order select, dismiss, done. With no current job the dialog
                // is still dismissed.
                if (task != null) task.onSelect((PurchaseHolder) owner);
                ((Dialog) value).dismiss();
                if (task != null) task.onDone();
                break;
            }
            case 9: {
                PopupWindowTag tag = (PopupWindowTag) owner;
                View view = (View) value;
                // Same choice of window manager as PopupMenuHelper.showPopup made when adding it.
                WindowManager wm;
                // An activity whose window is not floating supplies the window manager. Otherwise,
                // and also when tag or its activity is null, the view's own context supplies it.
                if (tag != null && tag.activity != null && !tag.activity.getWindow().isFloating())
                    wm = tag.activity.getWindowManager();
                else
                    wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                try {
                    wm.removeView(view);
                } catch (IllegalArgumentException e) {
                    // Already removed (not attached to the window manager).
                }
                break;
            }
        }
    }
}
