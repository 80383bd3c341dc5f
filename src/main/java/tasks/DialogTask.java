package tasks;

import app.popup.ItemManager;
import app.popup.ShortcutItem3;

/**
 * Main-thread follow-up of an ItemManager model change: kind 5 drops the cached icon of a removed
 * key, kind 6 drops the cached icon under a new entry's key so it is loaded afresh.
 */
public final class DialogTask implements Runnable {
    public final ItemManager manager;
    public final int kind;
    public final Object value;

    public DialogTask(ItemManager manager, int kind, Object value) {
        this.manager = manager;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5:
                manager.iconCache.remove((String) value);
                break;
            default:
                manager.iconCache.remove(((ShortcutItem3) value).getComponentName());
                break;
        }
    }
}
