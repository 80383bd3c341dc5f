/*
 * Adapts a LaunchAction stored as a JSON file to the AppInfo item model. Most queries delegate to
 * the shortcut and fall back to null, false or a default name when it failed to load. restoreState
 * reads the file name under key "d" and then parses the shortcut from that file. saveState writes
 * only the name back, so the file in the shortcuts folder holds the shortcut itself. Badge and
 * icon-outdated checks always answer false, and update() does nothing.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;

import app.util.DataUtils;

import com.ss.popuplauncher.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import action.LaunchAction;

/**
 * An item that wraps a pinned shortcut saved as a file in the shortcuts folder.
 */
public final class FileShortcut extends AppInfo {
    /**
     * The name inside the shortcuts subfolder. It also serves as the item's id, so two items with
     * the same file name share an id.
     */
    public String fileName;
    public LaunchAction shortcut;
    /**
     * The ItemStore this item was assigned through setSource.
     */
    public ItemStore holder;

    @Override
    public final String getId() {
        return fileName;
    }

    @Override
    public final boolean isValid(Context context) {
        // An item whose file was missing or failed to parse has no shortcut and is always invalid.
        return shortcut != null && shortcut.isAvailable(context);
    }

    @Override
    public final boolean showsBadge(Context context) {
        return false;
    }

    @Override
    public final boolean isIconOutdated(Context context) {
        return false;
    }

    @Override
    public final boolean handleClick(Context context, View anchor) {
        // Returns false without a shortcut, so the caller sees the click as unhandled.
        return shortcut != null && shortcut.launch(context, anchor);
    }

    @Override
    public final void setSource(ItemStore holder) {
        this.holder = holder;
    }

    @Override
    public final ItemStore getSource() {
        return holder;
    }

    @Override
    public final UserHandle getUser(MainActivity context) {
        return shortcut != null ? shortcut.getUser() : null;
    }

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final String getName(Context context) {
        // Without a loaded shortcut the label falls back to the platform's unknown-name string,
        // while getTitle returns null.
        return shortcut != null ? shortcut.getLabel(context) : context.getString(android.R.string.unknownName);
    }

    @Override
    public final String getTitle(Context context) {
        return shortcut != null ? shortcut.getLabel(context) : null;
    }

    @Override
    public final String getSecondaryLabel(Context context) {
        return null;
    }

    @Override
    public final ComponentName getComponent(MainActivity context) {
        return shortcut != null ? shortcut.getComponent(context) : null;
    }

    @Override
    public final void launch(MainActivity context) {
        // Nothing is started from the shortcut itself here; the manager's shared resetTask is only
        // queued on its executor.
        ItemManager manager = ItemManager.getInstance(context);
        ShortcutLoadTask task = manager.resetTask;
        manager.executor.submit(task, -1, true);
    }

    @Override
    public final Drawable getIcon(Context context, boolean obj) {
        return shortcut != null ? shortcut.getIcon(context) : null;
    }

    @Override
    public final void update(Context context, IconLoadTask callback) {}

    @Override
    public final void load(Context context, IconLoadTask callback) {
        // The icon is delivered at once, without background work. It is null when no shortcut
        // loaded, and the third argument is always false.
        callback.onIconLoaded(this, shortcut != null ? shortcut.getIcon(context) : null, false);
    }

    @Override
    public final void restoreState(Context context, JSONObject object) {
        // Base fields are restored first; only the file name and shortcut are handled here.
        super.restoreState(context, object);
        try {
            // A missing "d" key leaves fileName null, which makes getShortcutFile return null.
            fileName = object.has("d") ? object.getString("d") : null;
        } catch (Exception ignored) {}
        try {
            // A RuntimeException while reading or parsing leaves shortcut as it was, which for a
            // fresh item means null and isValid false.
            shortcut = LaunchAction.fromJson(context, DataUtils.readJsonFile(getShortcutFile(context)));
        } catch (RuntimeException ignored) {}
    }

    @Override
    public final void saveState(JSONObject object) {
        super.saveState(object);
        // A null name is simply omitted, so a later restoreState finds no "d" and ends with null
        // again.
        if (fileName != null) {
            try {
                object.put("d", fileName);
            } catch (JSONException ignored) {}
        }
    }

    public final File getShortcutFile(Context context) {
        // For example, fileName "a.json" resolves to a.json inside the shortcuts subfolder;
        // without a name there is no file.
        return fileName != null ? new File(LaunchAction.getSubDir(context, "shortcuts"), fileName) : null;
    }
}
