package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;

import billing.DataUtils;

import com.ss.popuplauncher.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import model.PurchaseHolder;

import shortcuts.PinnedShortcut;

/**
 * An item that wraps a pinned shortcut saved as a file in the shortcuts folder.
 */
public final class FileShortcut extends LaunchItem {
    /**
     * Name of the JSON file inside the shortcuts folder. It also serves as this item's id and is
     * saved under key d; null means there is no file.
     */
    public String fileName;
    public PinnedShortcut shortcut;
    public ItemHandler holder;

    @Override
    public final String getId() {
        return fileName;
    }

    @Override
    public final boolean isPinnable(Context context) {
        return shortcut != null && shortcut.isAvailable(context);
    }

    @Override
    public final boolean isInstalled(Context context) {
        return false;
    }

    @Override
    public final boolean needsIcon(Context context) {
        return false;
    }

    @Override
    public final boolean canShowMenu(Context context, View anchor) {
        return shortcut != null && shortcut.launch(context, anchor);
    }

    @Override
    public final void setSource(ItemHandler holder) {
        this.holder = holder;
    }

    @Override
    public final ItemHandler getSource() {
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
    public final String getLabel(Context context) {
        // Without a loaded shortcut the label falls back to the platform's unknown-name string,
        // while getLabel2 returns null.
        return shortcut != null ? shortcut.getLabel(context) : context.getString(android.R.string.unknownName);
    }

    @Override
    public final String getLabel2(Context context) {
        return shortcut != null ? shortcut.getLabel(context) : null;
    }

    @Override
    public final String getSubtitle(Context context) {
        return null;
    }

    @Override
    public final ComponentName getComponent(MainActivity context) {
        return shortcut != null ? shortcut.getComponent(context) : null;
    }

    @Override
    public final void launch(MainActivity context) {
        // Launching does not open the shortcut. It only submits the manager's resetTask to the
        // executor.
        BadgeManager manager = BadgeManager.getInstance(context);
        ShortcutLoadTask task = manager.resetTask;
        manager.executor.submit(task, -1, true);
    }

    @Override
    public final Drawable getIcon(Context context, boolean obj) {
        return shortcut != null ? shortcut.getIcon(context) : null;
    }

    @Override
    public final void loadExtras(Context context, PurchaseHolder callback) {}

    @Override
    public final void loadIcon(Context context, PurchaseHolder callback) {
        // The callback always runs, with a null icon when no shortcut is loaded, and always passes
        // false.
        callback.onIconLoaded(this, shortcut != null ? shortcut.getIcon(context) : null, false);
    }

    @Override
    public final void restoreState(Context context, JSONObject object) {
        super.restoreState(context, object);
        try {
            // If reading fails, fileName keeps its previous value.
            fileName = object.has("d") ? object.getString("d") : null;
        } catch (Exception ignored) {}
        try {
            // This must come after fileName is read, because the file path is built from it. A
            // file that fails to parse leaves shortcut unchanged.
            shortcut = PinnedShortcut.load(context, DataUtils.readJsonFile(getShortcutFile(context)));
        } catch (JSONException ignored) {}
    }

    @Override
    public final void saveState(JSONObject object) {
        super.saveState(object);
        // Nothing is written for a null name, so restoring that state yields a null name again.
        if (fileName != null) {
            try {
                object.put("d", fileName);
            } catch (JSONException ignored) {}
        }
    }

    public final File getShortcutFile(Context context) {
        return fileName != null ? new File(PinnedShortcut.getSubDir(context, "shortcuts"), fileName) : null;
    }
}
