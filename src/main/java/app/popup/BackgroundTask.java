/*
 * Provides a DeferredRunnable that does its work in execute() and follows up in run(), with id
 * choosing the job. Id 0 refreshes a FileItem only when it reports being stale. Any other id reads
 * the current notification count for every AppEntry in an ItemManager's list. Its run() then
 * stamps lastCheckTime and invokes the optional Runnable passed as argument.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

import app.drawable.DeferredRunnable;

import com.ss.launcher.counter.NotiListener;

public final class BackgroundTask extends DeferredRunnable {

    public final int id;
    public final Object owner;
    public final Object argument;

    /**
     * The types of owner and argument depend on id. For 0 they are a FileItem and a Context.
     * Otherwise they are an ItemManager and a Runnable or null.
     */
    public BackgroundTask(Object owner, int id, Object argument) {
        this.id = id;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void execute() {
        switch (id) {
            case 0:
                {
                    FileItem fileItem = (FileItem) owner;
                    Context context = (Context) argument;
                    if (fileItem.needsRefresh(context))
                        fileItem.update(context);
                    break;
                }
            default:
                {
                    // notification update
                    for (int i = 0; i < ((ItemManager) owner).items.size(); i++) {
                        // Every element of items must be an AppEntry, or this cast throws
                        // ClassCastException.
                        AppEntry item = (AppEntry) ((ItemManager) owner).items.get(i);
                        ComponentName componentName = item.info.getComponentName();
                        UserHandle user = item.info.getUser();
                        int count = 0;
                        try {
                            // If the count cannot be read, it stays 0, so a failing lookup clears
                            // the badge instead of keeping an old number.
                            count = NotiListener.getNotificationCount(componentName.getPackageName(), user);
                        } catch (Exception ignored) {}
                        item.notificationCount = count;
                    }
                    break;
                }
        }
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                // The FileItem job has no follow-up step.
                break;
            default:
                ((ItemManager) owner).lastCheckTime = System.currentTimeMillis();
                // argument is optional for the notification job; null just skips the callback.
                if (argument != null)
                    ((Runnable) argument).run();
                break;
        }
    }
}
