/*
 * Gives each adapter item a stable identity for the animated views by unwrapping it to a key. An
 * item of another type is returned unchanged and so serves as its own id. Example: with kind 12, a
 * notification with key "k" maps to "k".
 */
package mapper;

import android.service.notification.StatusBarNotification;

import app.popup.AppInfo;

import callback.IdMapper;

/**
 * Maps a list item to the key that keeps its cell across relayouts: 12 a notification row (its
 * key), 13 a grid item (its id).
 */
public final class ItemIdMapper implements IdMapper {
    public final int kind;

    public ItemIdMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object mapId(Object item) {
        if (kind == 12) {
            return item instanceof StatusBarNotification ? ((StatusBarNotification) item).getKey() : item;
        }
        return item instanceof AppInfo ? ((AppInfo) item).getId() : item;
    }
}
