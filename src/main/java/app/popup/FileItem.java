/*
 * Represents a folder backed by a directory, acting both as a grid tile and as the ItemStore that
 * lists, edits and persists its children. Reads are lazy: readInfo loads the label and order once,
 * and loadItems builds the child list and swaps it into items under this object's lock. write
 * rewrites the items file and swaps in the new list the same way. The flags loaded, loadedTime and
 * iconTime, compared with ItemManager's lastUpdateTime, decide when children are reread and when
 * the tile icon is rebuilt. Edits such as canDrop, moveItems and canMove copy items, change the
 * copy and pass it to write.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;

import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import action.LaunchAction;
import app.util.DataUtils;
import util.LauncherUtils;

/**
 * A folder stored as a directory: its file "items" holds the states of its apps, categories and
 * shortcuts, its hex-named sub-directories are its sub-folders, and its file "info" holds its own
 * label and order. It is a grid item and the store of its items at once.
 */
public final class FileItem extends AppInfo implements ItemStore {
    /**
     * Name of the JSON file whose array "i" lists the stored states of the non-folder children.
     */
    public static final String ITEMS_FILE = "items";
    /**
     * Name of the JSON file holding this folder's own "l" label and "O" order.
     */
    public static final String INFO_FILE = "info";

    public final File file;
    /** Key of the tile icon in ItemManager's icon cache. */
    public final String key;
    /**
     * Application context saved by load, so this field never holds an activity.
     */
    public Context context;
    /**
     * Callback of the last load request; update cancels iconTask only when called with this same
     * callback.
     */
    public IconLoadTask iconCallback;
    /**
     * Folder this one is listed in; copyFor returns it as the parent when set.
     */
    public ItemStore source;
    public String label;
    /**
     * Set once the label and order have been read or set, so readInfo reads the info file at most
     * once.
     */
    public boolean infoRead;

    /**
     * Children in display order; loadItems and write clear and refill it while holding this
     * object's lock.
     */
    public final ArrayList<AppInfo> items = new ArrayList<>();
    /**
     * False until loadItems or write fills items; invalidate clears it to force a reread.
     */
    public boolean loaded;
    /**
     * Compared with ItemManager's lastUpdateTime in needsRefresh and with iconTime in
     * isIconOutdated.
     */
    public long loadedTime;
    /** When the tile icon was last built. */
    public long iconTime;
    /**
     * Placeholder shown by load when no cached tile icon exists; it is created once and then
     * reused.
     */
    public AdaptiveIconDrawable icon;
    /**
     * Queued by load to build the tile icon later; update removes it from the executor.
     */
    public final ShortcutLoadTask iconTask = new ShortcutLoadTask(0, this);

    public FileItem(File file) {
        this.file = file;
        this.key = file.getAbsolutePath();
    }

    private void readInfo() {
        // A missing or unreadable info file leaves label and order unchanged but still marks them
        // as read.
        if (!infoRead) {
            JSONObject json = DataUtils.readJsonFile(new File(file, INFO_FILE));
            if (json != null) {
                // The has check is needed because optString gives an empty string for a missing
                // key, so a stored folder without "l" keeps a null label and shows the default
                // name.
                label = json.has("l") ? json.optString("l") : null;
                order = json.optInt("O", 0);
            }
            infoRead = true;
        }
    }

    /** An empty label is no label: the folder shows the default name. */
    public final void setLabel(String label) {
        this.label = label == null || label.isEmpty() ? null : label;
        // Marking the info as read keeps a later readInfo from overwriting the new label with the
        // stored one.
        infoRead = true;
    }

    /** Creates the directory and writes the label and order. */
    public final boolean save() {
        // Reading first keeps a stored label and order that were never loaded from being
        // overwritten with null and 0.
        readInfo();
        if (!file.isDirectory() && !file.mkdirs())
            return false;
        JSONObject json = new JSONObject();
        try {
            // A null label is left out of the JSON, which readInfo reads back as null.
            if (label != null)
                json.put("l", label);
            json.put("O", order);
        } catch (JSONException ignored) {
        }
        return DataUtils.writeJson(json, new File(file, INFO_FILE));
    }

    public final boolean delete(Context context) {
        return DataUtils.deleteRecursively(file);
    }

    // ---- grid item ----

    @Override
    public final String getId() {
        return key;
    }

    @Override
    public final int getType() {
        // -1 marks a folder: FolderTask's drag hover enters a hovered item only when its type is
        // -1.
        return -1;
    }

    @Override
    public final ItemStore getSource() {
        return source;
    }

    @Override
    public final void setSource(ItemStore source) {
        this.source = source;
    }

    @Override
    public final boolean isValid(Context context) {
        // A folder stays valid only while its directory exists.
        return file.isDirectory();
    }

    /** The tile icon is outdated when the items were reloaded after it was built. */
    @Override
    public final boolean isIconOutdated(Context context) {
        // Example: items read at time 100 and icon built at 90 gives true, so the icon is rebuilt
        // from the newer items.
        if (!loaded || iconTime < loadedTime)
            return true;
        // Only the first four children are checked, as those are the ones the 2x2 tile icon shows.
        int count = Math.min(4, items.size());
        for (int i = 0; i < count; i++) {
            if (items.get(i).isIconOutdated(context))
                return true;
        }
        return false;
    }

    /** A dot shows while any item of the folder shows one. */
    @Override
    public final boolean showsBadge(Context context) {
        loadItems(context);
        // Loops over a copy rather than the live list, which loadItems and write clear and refill.
        for (AppInfo item : new ArrayList<>(items)) {
            if (item.showsBadge(context))
                return true;
        }
        return false;
    }

    @Override
    public final String getName(Context context) {
        readInfo();
        return label != null ? label : context.getString(R.string.new_folder);
    }

    @Override
    public final String getTitle(Context context) {
        readInfo();
        // Unlike getName, this returns null when no label is stored.
        return label;
    }

    /** Opens the folder in the panel. */
    @Override
    public final boolean handleClick(Context context, View iconView) {
        ((MainActivity) context).setFolder(this);
        return false;
    }

    /** Removed from its parent: shortcut files that were only in this folder are pruned. */
    @Override
    public final void launch(MainActivity activity) {
        ItemManager manager = ItemManager.getInstance(activity);
        manager.executor.submit(manager.resetTask, -1, true);
    }

    @Override
    public final ComponentName getComponent(MainActivity activity) {
        return null;
    }

    @Override
    public final UserHandle getUser(MainActivity activity) {
        return null;
    }

    /** The 2x2 grid of the first icons; cache puts it into ItemManager's icon cache. */
    @Override
    public final Drawable getIcon(Context context, boolean cache) {
        // Items read before ItemManager's last update are marked unloaded so the next loadItems
        // rereads them.
        if (needsRefresh(context))
            invalidate(context);
        loadItems(context);
        Drawable drawable = IconHelper.createGridIcon(context, new ArrayList<>(items), LauncherUtils.getIconSize(context), LaunchAction.blendedColorLight);
        // Recording the build time makes isIconOutdated false until the items are reread.
        iconTime = System.currentTimeMillis();
        if (cache && drawable != null) {
            ItemManager manager = ItemManager.getInstance(context);
            // The cache is written through a post to ItemManager's handler rather than directly
            // from the calling thread.
            manager.handler.post(() -> manager.iconCache.put(key, drawable));
        }
        return drawable;
    }

    @Override
    public final void load(Context context, IconLoadTask callback) {
        this.context = context.getApplicationContext();
        this.iconCallback = callback;
        ItemManager manager = ItemManager.getInstance(context);
        Drawable drawable = manager.getCachedIcon(key);
        if (drawable == null) {
            // Nothing cached (or the cache was cleared): the tile icon is built again.
            iconTime = 0;
            if (icon == null)
                icon = IconHelper.createPlaceholder(context, LaunchAction.blendedColorLight);
            drawable = icon;
        }
        // The caller always gets an icon at once, either cached or the placeholder, with no badge.
        callback.onIconLoaded(this, drawable, false);
        // Before the app list has loaded no rebuild is queued; the caller keeps the placeholder.
        if (manager.loaded)
            manager.executor.add(iconTask);
    }

    @Override
    public final void update(Context context, IconLoadTask callback) {
        // A request from a different callback, such as a view bound again since, leaves the queued
        // task in place.
        if (callback == iconCallback) {
            ItemManager.getInstance(context).executor.remove(iconTask);
            iconCallback = null;
        }
    }

    @Override
    public final void saveState(JSONObject json) {
        super.saveState(json);
    }

    @Override
    public final void restoreState(Context context, JSONObject json) {
        super.restoreState(context, json);
    }

    // ---- loading (worker thread) ----

    /** Loaded items are outdated once the model changed after they were read. */
    public final boolean needsRefresh(Context context) {
        // Example: items read at 100 and model changed at 150 gives true; it is never true before
        // the first load.
        return loaded && loadedTime < ItemManager.getInstance(context).lastUpdateTime;
    }

    public final void invalidate(Context context) {
        // Only the flag is cleared; items keeps its old contents until loadItems swaps in new
        // ones.
        loaded = false;
    }

    /** Reads the items again. */
    public final void update(Context context) {
        invalidate(context);
        loadItems(context);
    }

    /**
     * Reads the stored items and the sub-folders, in their order. The root folder without a stored
     * list shows every app, by label.
     */
    public final void loadItems(Context context) {
        // Once loaded, the current items stand even if outdated; callers invalidate first to force
        // a reread.
        if (loaded)
            return;
        ArrayList<AppInfo> list = new ArrayList<>();
        JSONObject json = DataUtils.readJsonFile(new File(file, ITEMS_FILE));
        // Only the root falls back to all apps; a non-root folder without an items file lists just
        // its sub-folders.
        if (json == null && isAvailable(context)) {
            ItemManager manager = ItemManager.getInstance(context);
            // Returns with loaded still false until the app list has loaded, as a partial list
            // would be saved by the next change.
            if (!manager.loaded)
                return;
            synchronized (manager) {
                for (AppEntry entry : manager.items) {
                    BadgeItem item = new BadgeItem();
                    item.componentKey = entry.getComponentName();
                    list.add(item);
                }
            }
            // Apps are sorted by label and then numbered 0, 1, 2 … as their order.
            list.sort(new SortComparator(1, context));
            for (int i = 0; i < list.size(); i++)
                list.get(i).order = i;
        } else if (json != null) {
            JSONArray array = json.optJSONArray("i");
            for (int i = 0; array != null && i < array.length(); i++) {
                AppInfo item = createItem(context, array.optJSONObject(i));
                // States of unknown type and items that are no longer valid are dropped.
                if (item != null && item.isValid(context))
                    list.add(item);
            }
        }
        File[] dirs = file.listFiles(new DirectoryFilter());
        if (dirs != null) {
            for (File dir : dirs) {
                FileItem folder = new FileItem(dir);
                // Each sub-folder's info is read now, so its label and order are set before it is
                // sorted and shown.
                folder.readInfo();
                list.add(folder);
            }
        }
        // Stored items and sub-folders are merged into one sequence by the int key
        // ItemIndexFunction gives each.
        list.sort(Comparator.comparingInt(new ItemIndexFunction()));
        for (AppInfo item : list)
            item.setSource(this);
        // The new list is built aside and swapped in under the lock, so code holding the lock
        // never sees it half filled.
        synchronized (this) {
            items.clear();
            items.addAll(list);
        }
        // loaded is set only after the swap has finished.
        loaded = true;
        loadedTime = System.currentTimeMillis();
    }

    /** The item a stored state describes: "T" 0 app, 1 category, 2 shortcut. */
    private static AppInfo createItem(Context context, JSONObject json) {
        if (json == null)
            return null;
        AppInfo item;
        // A missing "T" or any value other than 0, 1 or 2 gives null.
        switch (json.optInt("T", -1)) {
            case 0:
                item = new BadgeItem();
                break;
            case 1:
                item = new AppCategory();
                break;
            case 2:
                item = new FileShortcut();
                break;
            default:
                return null;
        }
        item.restoreState(context, json);
        return item;
    }

    /** Writes the list as this folder's items; sub-folders keep their order in their own info. */
    private boolean write(List<AppInfo> list) {
        JSONArray array = new JSONArray();
        boolean ok = true;
        for (AppInfo item : list) {
            item.setSource(this);
            // Sub-folders are not put in the items array; each saves its own info file, which is
            // where its order is kept.
            if (item instanceof FileItem) {
                // With &= every item is still tried after a failure, and ok ends false if any step
                // failed.
                ok &= ((FileItem) item).save();
            } else {
                JSONObject json = new JSONObject();
                item.saveState(json);
                array.put(json);
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("i", array);
        } catch (JSONException ignored) {
        }
        // The directory is created first if it is missing, then the items file is written.
        ok &= (file.isDirectory() || file.mkdirs()) && DataUtils.writeJson(json, new File(file, ITEMS_FILE));
        // Memory takes the new list whatever ok ended as.
        synchronized (this) {
            items.clear();
            items.addAll(list);
        }
        loaded = true;
        loadedTime = System.currentTimeMillis();
        return ok;
    }

    // ---- item store ----

    @Override
    public final void reset() {
    }

    @Override
    public final void collectItems(MainActivity activity, ArrayList<AppInfo> items) {
        // Writes the list as given, keeping each item's current order.
        write(items);
    }

    @Override
    public final boolean applyToItems(MainActivity activity, List<AppInfo> items) {
        // Renumbers densely: [x, y, z] gets orders 0, 1, 2, whatever they held before.
        for (int i = 0; i < items.size(); i++)
            items.get(i).order = i;
        return write(items);
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    /** Shown as the current folder: its items are read again on the worker. */
    @Override
    public final void open(MainActivity activity) {
        ItemManager.getInstance(activity).executor.add(new BackgroundTask(this, 0, activity.getApplicationContext()));
    }

    @Override
    public final void refresh(MainActivity activity) {
    }

    @Override
    public final void setKey(String label) {
        // The label is saved at once; an empty or null label clears it.
        setLabel(label);
        save();
    }

    @Override
    public final File getStorageFile() {
        return file;
    }

    @Override
    public final boolean isDirty() {
        return !loaded;
    }

    @Override
    public final List<AppInfo> getChildren() {
        // Returns the live list, not a copy; its contents change when loadItems or write run.
        return items;
    }

    /** Sorts the items, folders and categories first, then by label, and writes the order. */
    @Override
    public final boolean hasPendingUpdate(MainActivity activity) {
        ArrayList<AppInfo> list = new ArrayList<>(items);
        list.sort(new SortComparator(1, activity));
        return applyToItems(activity, list);
    }

    @Override
    public final boolean isAvailable(Context context) {
        // The root is recognised by its directory equalling the configured storage file.
        return file.equals(LauncherUtils.getStorageFile(context));
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final boolean isFavorite(MainActivity activity) {
        return false;
    }

    /** Adds every shortcut stored in this folder and its sub-folders. */
    @Override
    public final void loadState(Context context, HashSet<FileShortcut> shortcuts) {
        // Reads from disk rather than from items, so it works on folders that were never loaded.
        JSONObject json = DataUtils.readJsonFile(new File(file, ITEMS_FILE));
        JSONArray array = json != null ? json.optJSONArray("i") : null;
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject state = array.optJSONObject(i);
            // Only states of type 2, the shortcuts, are collected.
            if (state != null && state.optInt("T", -1) == 2) {
                FileShortcut shortcut = new FileShortcut();
                shortcut.restoreState(context, state);
                shortcut.setSource(this);
                shortcuts.add(shortcut);
            }
        }
        File[] dirs = file.listFiles(new DirectoryFilter());
        if (dirs != null) {
            // Recurses into every sub-folder through a fresh FileItem, so the whole tree is
            // covered.
            for (File dir : dirs)
                new FileItem(dir).loadState(context, shortcuts);
        }
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    /** Every folder but the root can be renamed. */
    @Override
    public final boolean isHidden() {
        return !LaunchAction.ROOT_FOLDER.equals(file.getName());
    }

    @Override
    public final boolean isMovable() {
        return true;
    }

    /** Removes the items; removed folders are deleted with their contents. */
    @Override
    public final boolean moveItems(MainActivity activity, LinkedList<AppInfo> removed) {
        ArrayList<AppInfo> list = new ArrayList<>(items);
        // removeAll matches by equals; removed items that are not in the list are ignored.
        list.removeAll(removed);
        for (AppInfo item : removed) {
            // Removed folders are deleted from disk before the list is written.
            if (item instanceof FileItem)
                ((FileItem) item).delete(activity);
        }
        boolean ok = write(list);
        // launch runs after the write; for a removed folder it queues ItemManager's reset task.
        for (AppInfo item : removed)
            item.launch(activity);
        return ok;
    }

    /** Removes one item that moved to another folder. */
    @Override
    public final boolean canMove(MainActivity activity, AppInfo item) {
        ArrayList<AppInfo> list = new ArrayList<>(items);
        // Only the first equal item is removed.
        list.remove(item);
        return write(list);
    }

    /** Anything but this folder itself or one of its parents can go in. */
    @Override
    public final boolean matches(AppInfo item) {
        if (item instanceof FileItem) {
            // Walks from this folder up to the filesystem root. Example: for this = /r/a/b, /r/a/b
            // and /r/a are refused and /r/c is accepted, so no folder goes into itself or into a
            // folder below it.
            for (File dir = file; dir != null; dir = dir.getParentFile()) {
                if (dir.equals(((FileItem) item).file))
                    return false;
            }
        }
        return true;
    }

    @Override
    public final CharSequence getSubtitle(MainActivity activity) {
        return activity.getString(R.string.new_folder);
    }

    @Override
    public final String getSourceKey() {
        return file.getAbsolutePath();
    }

    /** Adds the item at its order, or at the end for a negative order, and writes the folder. */
    @Override
    public final boolean canDrop(Context context, AppInfo item) {
        ArrayList<AppInfo> list = new ArrayList<>(items);
        // Example with 3 items: order 1 inserts at index 1, order 3 appends through add(index),
        // and order 5 or -1 appends.
        if (item.order < 0 || item.order > list.size())
            list.add(item);
        else
            list.add(item.order, item);
        // applyToItems renumbers, so the dropped item's order becomes its index; it does not use
        // the activity argument.
        return applyToItems(null, list);
    }

    @Override
    public final boolean showMenu(android.app.Activity activity, AppInfo item, View view) {
        return item.handleClick(activity, view);
    }

    /** The parent folder; null for the root. */
    @Override
    public final ItemStore copyFor(MainActivity activity) {
        if (isAvailable(activity))
            return null;
        // When no source was set, a fresh FileItem on the parent directory is built; it starts
        // unloaded.
        return source != null ? source : new FileItem(file.getParentFile());
    }

    @Override
    public final void runAction(Context context, Runnable runnable, boolean atFront) {
        ItemManager manager = ItemManager.getInstance(context);
        // Before the app list has loaded, the job waits for it: loadItems cannot fill the root yet.
        if (!manager.loaded) {
            manager.callbacks.add(new Runnable() {
                @Override
                public void run() {
                    // The callback can run while the list is still not loaded; it then stays
                    // registered and checks again next time.
                    if (manager.loaded) {
                        // Removing itself before the retry keeps it from enqueuing the job a
                        // second time.
                        manager.removeCallback(this);
                        runAction(context, runnable, atFront);
                    }
                }
            });
            return;
        }
        manager.executor.enqueue(new DelayedAction(this, context, runnable, 1), -1, atFront);
    }
}
