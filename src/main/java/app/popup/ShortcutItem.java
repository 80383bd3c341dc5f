/*
 * Provides a popup-menu entry backed by a LaunchAction: label and icon come from the action, and
 * selecting it hands the action to the host's callback. The one-argument constructor builds the
 * entry around a new WallpaperAction and sets id 1. Both ids behave identically in every method.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.popupmenu.ListItem;

import action.LaunchAction;

public final class ShortcutItem extends ListItem {

    public final LaunchAction shortcut;
    public final int id;
    public final PinShortcutHandler host;

    /**
     * The given action is used as is; a null item would make getIcon and getLabel throw.
     */
    public ShortcutItem(PinShortcutHandler handler, LaunchAction item) {
        super(null);
        id = 0;
        this.host = handler;
        this.shortcut = item;
    }

    public ShortcutItem(PinShortcutHandler host) {
        super(null);
        id = 1;
        this.host = host;
        // Each such entry creates its own WallpaperAction instance.
        this.shortcut = new androidx.fragment.app.WallpaperAction();
    }

    @Override
    public final Drawable getIcon(Context context) {
        switch (id) {
            case 0:
            default:
                return shortcut.getIcon(context);
        }
    }

    @Override
    public final CharSequence getLabel(Context context) {
        switch (id) {
            case 0:
                return shortcut.getLabel(context);
            default:
                return shortcut.getLabel(context);
        }
    }

    @Override
    public final void select(Object context) {
        switch (id) {
            case 0:
                {
                    // The item does nothing else; the callback decides what happens with the
                    // chosen action.
                    host.callback.accept(shortcut);
                    break;
                }
            default:
                {
                    host.callback.accept(shortcut);
                    break;
                }
        }
    }
}
