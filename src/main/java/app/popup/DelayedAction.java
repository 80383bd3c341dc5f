/*
 * Two-phase loader for a category or folder item: execute refreshes outdated contents and loads
 * them, and run afterwards fires the follow-up action only if that load left the item marked
 * loaded. kind selects which of the two item classes item is cast to, and it must match, or the
 * cast throws ClassCastException.
 */
package app.popup;

import android.content.Context;

import app.drawable.DeferredRunnable;

public final class DelayedAction extends DeferredRunnable {
    public final Context context;
    public final AppInfo item;
    public final Runnable action;
    public final int kind;

    public DelayedAction(AppInfo item, Context context, Runnable postAction, int kind) {
        super();

        this.kind = kind;
        this.item = item;
        this.context = context;
        this.action = postAction;
    }

    @Override
    public final void execute() {
        // Kind 0 handles an AppCategory; any other kind a FileItem. Outdated data is refreshed
        // before loading.
        switch (kind) {
            default: {

                FileItem folderItem = (FileItem) item;
                if (folderItem.needsRefresh(context)) {
                    folderItem.invalidate(context);
                }
                folderItem.loadItems(context);
                break;
            }
            case 0: {

                AppCategory categoryItem = (AppCategory) item;
                if (categoryItem.needsRefresh(context)) {
                    categoryItem.invalidate(context);
                }
                categoryItem.loadItems(context);
                break;
            }
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // A null action, or an item that did not finish loading, makes run do nothing.
                if (((AppCategory) item).loaded && action != null) {
                    action.run();
                }
                break;
            }
            default: {
                if (((FileItem) item).loaded && action != null) {
                    action.run();
                }
                break;
            }
        }
    }
}
