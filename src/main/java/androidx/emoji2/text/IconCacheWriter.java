/*
 * Fixes the item, context, drawable and kind at construction. run fetches the ItemManager for that
 * context and puts the drawable into its iconCache, replacing any icon stored under the same key.
 */
package androidx.emoji2.text;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.popup.AppCategory;
import app.popup.BadgeItem;
import app.popup.ItemManager;

/**
 * The app's main-thread runnable that stores a freshly built icon in ItemManager's icon cache:
 * kind 1 under a BadgeItem's component key, kind 2 under an AppCategory's id.
 */
public final class IconCacheWriter implements Runnable {
    public final Object item;
    public final Context context;
    public final Drawable drawable;
    public final int kind;

    public IconCacheWriter(Object item, Context context, Drawable drawable, int kind) {
        this.item = item;
        this.context = context;
        this.drawable = drawable;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ItemManager manager = ItemManager.getInstance(context);
        switch (kind) {
            case 1:
                manager.iconCache.put(((BadgeItem) item).componentKey, drawable);
                break;
            // Kind 2 and any other kind take this branch, so item must then be an AppCategory.
            default:
                manager.iconCache.put(((AppCategory) item).getId(), drawable);
                break;
        }
    }
}
