/*
 * Two-step job. execute builds the category's icon and badge flag using the category's application
 * context. run delivers them to the category's listener, if there is one. The built icon is
 * dropped after run, so the job no longer holds a drawable.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.drawable.DeferredRunnable;

/**
 * Builds a category's 2x2 tile icon on the worker and hands it to the category's icon listener on
 * the main thread.
 */
public final class CategoryObserver extends DeferredRunnable {
    public final AppCategory category;
    public Drawable icon;
    public boolean badge;

    public CategoryObserver(AppCategory category) {
        this.category = category;
    }

    @Override
    public final void execute() {
        Context context = category.appContext;
        icon = category.getIcon(context, true);
        badge = category.showsBadge(context);
    }

    @Override
    public final void run() {
        IconLoadTask listener = category.listener;
        if (listener != null) {
            // A refreshable category's icon went to the cache first; the others use the built one.
            Drawable cached = ItemManager.getInstance(category.appContext).getCachedIcon(category.getId());
            // Only the icon may come from the cache; the badge flag always comes from execute.
            listener.onIconLoaded(category, cached != null ? cached : icon, badge);
        }
        icon = null;
    }
}
