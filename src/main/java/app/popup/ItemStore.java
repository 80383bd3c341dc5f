/*
 * Declares the operations a container of popup items offers to MainActivity: listing its AppInfo
 * children into a list, opening and refreshing, moving and dropping items, showing an item menu
 * and naming a storage file. FileItem and AppCategory implement it, since IconHelper.parseSource
 * returns them as an ItemStore, and AppItemAdapter compares the current store with the clipboard's
 * source store to fade items being moved.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ss.popuplauncher.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public interface ItemStore {
    void reset();

    /**
     * Writes the list as this store's items, keeping each item's order.
     */
    void collectItems(MainActivity activity, ArrayList<AppInfo> result);

    String getTitle(Context context);
    boolean isReady();
    void open(MainActivity activity);
    void refresh(MainActivity activity);
    void setKey(String key);
    File getStorageFile();
    boolean isDirty();
    List<AppInfo> getChildren();
    boolean hasPendingUpdate(MainActivity activity);

    boolean isAvailable(Context context);
    boolean isSelectable();
    boolean isFavorite(MainActivity activity);

    /**
     * Adds every FileShortcut stored in this store and its sub-folders.
     */
    void loadState(Context context, HashSet<FileShortcut> shortcuts);
    boolean applyToItems(MainActivity activity, List<AppInfo> items);
    boolean isEnabled();
    boolean isHidden();
    boolean isMovable();
    boolean moveItems(MainActivity activity, LinkedList<AppInfo> items);
    boolean canMove(MainActivity activity, AppInfo item);
    boolean matches(AppInfo item);
    CharSequence getSubtitle(MainActivity activity);
    String getSourceKey();

    boolean canDrop(Context context, AppInfo item);
    boolean showMenu(Activity activity, AppInfo item, View view);

    ItemStore copyFor(MainActivity activity);
    void runAction(Context context, Runnable runnable, boolean force);
}
