/*
 * Provides a DeferredRunnable that works in execute() and reports in run(), sharing the changed
 * flag between them. Id 0 refreshes a FileItem's data and stale icon and records whether it shows
 * a badge; run() then passes the cached icon and that flag to the item's icon callback. Any other
 * id sweeps the shortcuts folder, unpins and deletes every file that no saved FileShortcut names.
 * Its run() stamps lastUpdateTime and runs pending callbacks only when something was deleted.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.drawable.DeferredRunnable;

import action.LaunchAction;
import app.util.DataUtils;

public final class ShortcutLoadTask extends DeferredRunnable {

    public final Object owner;
    /**
     * Written by execute() and read by run(), so run() reports a current value only after
     * execute() has finished.
     */
    public boolean changed;
    public final int id;

    public ShortcutLoadTask(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void execute() {
        switch (id) {
            case 0:
                {
                    FileItem item = (FileItem) owner;
                    if (item.needsRefresh(item.context))
                        item.update(item.context);
                    if (item.isIconOutdated(item.context))
                        item.getIcon(item.context, true);
                    // For id 0, changed reports the badge state, not whether anything was refreshed.
                    changed = item.showsBadge(item.context);
                    break;
                }
            default:
                {
                    // delete shortcut files that no saved item refers to any more
                    ItemStore source = IconHelper.parseSource(LaunchAction.getRootFolder(((ItemManager) owner).appContext).getAbsolutePath());
                    HashSet<FileShortcut> items = new HashSet<>();
                    Context context = ((ItemManager) owner).appContext;
                    source.loadState(context, items);
                    File dir = LaunchAction.getSubDir(context, "shortcuts");
                    changed = false;
                    // list() returns null when the folder is missing or unreadable; requireNonNull
                    // then throws and the sweep stops before deleting anything.
                    String[] files = dir.list();
                    Objects.requireNonNull(files);
                    for (String fileName : files) {
                        // A linear search over all items for each file: 10 files and 5 items cost
                        // up to 50 comparisons.
                        boolean found = false;
                        Iterator iterator = items.iterator();
                        while (iterator.hasNext()) {
                            FileShortcut shortcut = (FileShortcut) iterator.next();
                            // Names from list() are never null, so an item with a null fileName
                            // never matches a file.
                            if (TextUtils.equals(shortcut.fileName, fileName)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            File file = null;
                            LaunchAction c = null;
                            try {
                                // fileName comes from list() and is never null here, so the path
                                // is always built.
                                JSONObject state = DataUtils.readJsonFile(fileName != null ? new File(LaunchAction.getSubDir(context, "shortcuts"), fileName) : null);
                                c = LaunchAction.fromJson(context, state);
                            } catch (RuntimeException ignored) {}
                            // A file that fails to parse is not unpinned but is still deleted
                            // below.
                            if (c != null)
                                c.unpin(context);
                            if (fileName != null)
                                file = new File(LaunchAction.getSubDir(context, "shortcuts"), fileName);
                            Objects.requireNonNull(file);
                            // changed becomes true even if delete() returns false.
                            file.delete();
                            changed = true;
                        }
                    }
                    break;
                }
        }
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                // Without an icon callback, nothing is reported.
                if (((FileItem) owner).iconCallback != null) {
                    Drawable icon = ItemManager.getInstance(((FileItem) owner).context).getCachedIcon(((FileItem) owner).key);
                    // Only an icon already cached under the item's key is reported; a cache miss
                    // reports nothing.
                    if (icon != null)
                        ((FileItem) owner).iconCallback.onIconLoaded((FileItem) owner, icon, changed);
                }
                break;
            default:
                // A sweep that deleted nothing updates no timestamp and runs no callbacks.
                if (changed) {
                    ((ItemManager) owner).lastUpdateTime = System.currentTimeMillis();
                    ((ItemManager) owner).runPendingCallbacks();
                }
                break;
        }
    }
}
