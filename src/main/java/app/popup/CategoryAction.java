/*
 * Job for a category in two steps. execute recounts notifications (kind 1 only) and then
 * invalidates the category's items. run, for kind 1, records the check time in ItemManager. Any
 * kind other than 1 behaves as kind 0.
 */
package app.popup;

import app.drawable.DeferredRunnable;

import com.ss.popuplauncher.MainActivity;

/**
 * Worker job for an open category: kind 0 drops its items so they are listed again, kind 1 (the
 * notifications category) first recounts the apps' notifications.
 */
public final class CategoryAction extends DeferredRunnable {
    public final AppCategory category;
    public final MainActivity activity;
    public final int kind;

    public CategoryAction(AppCategory category, MainActivity activity, int kind) {
        this.category = category;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void execute() {
        if (kind == 1)
            new BackgroundTask(ItemManager.getInstance(activity), 1, null).execute();
        category.invalidate(activity);
    }

    @Override
    public final void run() {
        if (kind == 1)
            ItemManager.getInstance(activity).lastCheckTime = System.currentTimeMillis();
    }
}
