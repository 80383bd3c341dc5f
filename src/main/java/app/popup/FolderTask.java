/*
 * Runs one of several jobs on the folder shown by MainActivity, reading and writing the activity's
 * fields directly: items, adapter, currentFolder and the drag and scroll state. Action 0 continues
 * by reposting showRunnable, and action 1 schedules scrollRunnable at most once through
 * scrollScheduled. Action 2 opens the folder, and any other value falls to the default branch.
 */
package app.popup;

import android.view.HapticFeedbackConstants;

import com.ss.popuplauncher.MainActivity;

import java.util.Objects;

/**
 * One Runnable type for several MainActivity tasks on the shown folder, selected by action: 0
 * loads its icons, 1 follows a drag hover, 2 opens it and 3 reloads or redraws its items.
 */
public final class FolderTask implements Runnable {
    /**
     * Any value other than 0, 1 or 2 runs the reload-or-redraw branch.
     */
    public final int action;
    public final MainActivity activity;

    public FolderTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Walks items one per run, using dragState as the cursor. Entries with state 0 are
                // loaded, and the next run is posted 10 ms later until the end; e.g. 3 items take
                // three runs.
                activity.binding.gridView.removeCallbacks(activity.showRunnable);
                // Removing a pending showRunnable first keeps at most one run queued; once
                // dragState reaches the item count nothing more is posted.
                if (activity.dragState < activity.items.size()) {
                    AppInfo item = activity.items.get(activity.dragState);
                    // Only type-0 items fetch an icon through launcherModel; other items just
                    // advance the cursor.
                    if (item.getType() == 0) {
                        activity.launcherModel.getIcon(activity, item.getId());
                    }
                    if (++activity.dragState < activity.items.size()) {
                        activity.binding.gridView.postDelayed(activity.showRunnable, 10);
                    }
                }
                break;
            }
            case 1: {
                activity.updateHover();
                // The drag must carry an AppInfo in dragItem.b, as it is cast without a check.
                AppInfo draggedItem = (AppInfo) activity.dragController.dragItem.b;
                // Hovering on back opens a copy of the current folder. Hovering on a folder entry
                // with state -1 enters it. Otherwise the item is reordered within the same folder.
                if (activity.hoverOnBack) {
                    // For a FileItem folder, copyFor gives its parent, or null at the root.
                    activity.setFolder(activity.currentFolder.copyFor(activity));
                    activity.binding.gridView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, 2);
                } else if (activity.hoveredPosition != -1 && activity.items.indexOf(draggedItem) != activity.hoveredPosition) {
                    // requireNonNull throws if the adapter has no item at the hovered position.
                    if (activity.hoverOnFolder && Objects.requireNonNull(activity.adapter.getItem(activity.hoveredPosition)).getType() == -1) {
                        activity.setFolder((ItemStore) activity.adapter.getItem(activity.hoveredPosition));
                        activity.binding.gridView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, 2);
                    } else if (activity.currentFolder.matches(draggedItem)) {
                        // A zero-distance smooth scroll halts any scroll in progress before the
                        // list is reordered.
                        activity.binding.gridView.smoothScrollBy(0, 0);
                        // The insert index applies to the list after removal, e.g. moving b to 3
                        // in [a,b,c,d,e] gives [a,c,d,b,e].
                        activity.items.remove(draggedItem);
                        activity.items.add(activity.hoveredPosition, draggedItem);
                        activity.adapter.notifyDataSetChanged();
                    }
                }
                // Any pending hover scroll is cancelled on each hover, before a new one may be
                // scheduled.
                activity.cancelHoverScroll();
                // The flag keeps scrollRunnable from being posted again while one is pending.
                if (!activity.scrollScheduled) {
                    activity.binding.gridView.postDelayed(activity.scrollRunnable, 1000L);
                    activity.scrollScheduled = true;
                }
                break;
            }
            case 2:
                // open queues the folder's reload first, then the activity reloads its view of it.
                activity.currentFolder.open(activity);
                activity.loadItems();
                break;
            // Favorites are reloaded fully; other folders are only redrawn.
            default:
                if (activity.currentFolder.isFavorite(activity)) {
                    activity.loadItems();
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
        }
    }
}
