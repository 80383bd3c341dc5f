/*
 * Loads a BadgeItem's icon in two steps: execute builds and caches the icon, and run later hands
 * the cached drawable and badge state to the item's callback.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.drawable.DeferredRunnable;

/**
 * Deferred icon load of a BadgeItem: execute loads the badged icon and run reports it to the callback.
 */
public final class IconUpdateTask extends DeferredRunnable {

    public final BadgeItem owner;

    public IconUpdateTask(BadgeItem owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        Context context = owner.context;
        // An icon is loaded only when the item resolves.
        if (owner.getItem(context)!=null)
            owner.getIcon(context, true);
    }

    @Override
    public void run() {
        // Without a callback there is no one to report to, and nothing is done.
        if (owner.iconCallback!=null) {
            ItemManager badges = ItemManager.getInstance(owner.context);
            // The icon is read back from ItemManager's cache by componentKey, not passed from
            // execute, so it may be null.
            Drawable icon = badges.getCachedIcon(owner.componentKey);
            owner.iconCallback.onIconLoaded(owner, icon, owner.showsBadge(owner.context));
        }
    }
}
