/*
 * Handles clicks on the main screen's buttons, with the mode picking the action. Modes cover going
 * back, showing the overflow menu, opening app details, marking the selection for cut or copy,
 * removing checked items, pasting, cancelling the clipboard, resetting the search, and opening the
 * purchase screen. The actions share state on MainActivity: the grid's checked positions, the
 * items list behind the adapter, currentFolder, and pendingActions. pendingActions holds a source
 * folder, an item list and a copy flag. A mode 3 click fills it, and a later mode 5 click in
 * another folder consumes it.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.PurchaseActivity;
import com.ss.popuplauncher.R;

import compat.IntentLauncher;
import app.popup.ui.ItemClickHandler;
import app.popupmenu.PopupMenuHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public final class MainActivityMenuListener implements View.OnClickListener {
	public final int mode;
	public final MainActivity activity;

	public MainActivityMenuListener(final MainActivity activity, final int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		switch (this.mode) {
			case 0: {
				this.activity.getOnBackPressedDispatcher().onBackPressed();
			} break;
			case 1: {
				// Menu entries are ActivityCallback codes. Codes 0 and 7 are always present, 1
				// only for hidden folders, 2 to 5 only when the folder is ready, and 6 only when
				// it is movable. The list order is the on-screen order.
				final ArrayList<ActivityCallback> list = new ArrayList<>(10);
				this.activity.currentFolder.reset();
				list.add(new ActivityCallback(this.activity, 0));
				if (this.activity.currentFolder.isHidden())
					list.add(new ActivityCallback(this.activity, 1));
				if (this.activity.currentFolder.isReady()) {
					list.add(new ActivityCallback(this.activity, 2));
					list.add(new ActivityCallback(this.activity, 3));
					list.add(new ActivityCallback(this.activity, 4));
					list.add(new ActivityCallback(this.activity, 5));
				}
				if (this.activity.currentFolder.isMovable())
					list.add(new ActivityCallback(this.activity, 6));
				list.add(new ActivityCallback(this.activity, 7));
				final ImageView menuButton = this.activity.binding.btnMore;
				final String title = this.activity.getString(R.string.menu);
				final Integer[] icons = new Integer[list.size()];
				final String[] labels = new String[list.size()];
				// The icons and labels arrays are filled at the same index as each callback, so
				// entry i of the menu always pairs the right icon, text and handler.
				for (int i = 0; i < list.size(); ++i) {
					switch (list.get(i).code) {
						case 0: {
							icons[i] = R.drawable.ic_select;
						} break;
						case 1: {
							icons[i] = R.drawable.ic_edit;
						} break;
						case 2: {
							icons[i] = R.drawable.ic_new_folder;
						} break;
						case 3: {
							icons[i] = R.drawable.ic_category;
						} break;
						case 4: {
							icons[i] = R.drawable.ic_apps;
						} break;
						case 5: {
							icons[i] = R.drawable.ic_shortcut;
						} break;
						case 6: {
							icons[i] = R.drawable.ic_sort;
						} break;
						default: {
							icons[i] = R.drawable.ic_settings;
						}
					}
					final ActivityCallback callback = list.get(i);
					final Context context = callback.activity;
					switch (callback.code) {
						case 0: {
							labels[i] = context.getString(R.string.select_items);
						} break;
						case 1: {
							labels[i] = context.getString(R.string.edit_label);
						} break;
						case 2: {
							labels[i] = context.getString(R.string.new_folder);
						} break;
						case 3: {
							labels[i] = context.getString(R.string.new_category);
						} break;
						case 4: {
							labels[i] = context.getString(R.string.add_apps);
						} break;
						case 5: {
							labels[i] = context.getString(R.string.add_shortcut);
						} break;
						case 6: {
							labels[i] = context.getString(R.string.sort);
						} break;
						default: {
							labels[i] = context.getString(R.string.settings);
						}
					}
				}
				// ItemClickHandler mode 4 gets the callback list itself, so a tap on entry i can
				// run list.get(i).
				PopupMenuHelper.showPopupMenu(this.activity, this.activity, title, icons, labels, new ItemClickHandler(4, list));
			} break;
			case 2: {//appDetails
				// Only the first checked item of type 0 is opened. The inner break leaves the loop
				// after clearing the selection, and checked items of other types are skipped.
				for (int i = 0; i < this.activity.adapter.getCount(); ++i) {
					if (!this.activity.binding.gridView.isItemChecked(i))
						continue;
					final AppInfo item = this.activity.adapter.getItem(i);
					if (item.getType() == 0) {
						final IntentLauncher launcher = IntentLauncher.getInstance();
						final ComponentName component = item.getComponent(this.activity);
						final UserHandle user = item.getUser(this.activity);
						((LauncherApps)this.activity.getSystemService(Context.LAUNCHER_APPS_SERVICE))
								.startAppDetailsActivity(component, user == null ? launcher.defaultUser : user, null, null);
						this.activity.clearSelection();
						break;
					}
				}
			} break;
			case 3: {
				final ArrayList<AppInfo> children = new ArrayList<>(this.activity.binding.gridView.getCheckedItemCount());
				for (int i = 0; i < this.activity.adapter.getCount(); ++i) {
					if (this.activity.binding.gridView.isItemChecked(i))
						children.add(this.activity.adapter.getItem(i));
				}
				// Both branches record the folder and the checked items. An enabled folder is
				// recorded as a cut (copy false), while any other folder is recorded as a copy, so
				// its children are not removed on paste.
				if (this.activity.currentFolder.isEnabled()) {
					this.activity.pendingActions.source = this.activity.currentFolder;
					this.activity.pendingActions.items.clear();
					this.activity.pendingActions.items.addAll(children);
					this.activity.pendingActions.copy = false;
				} else {
					this.activity.pendingActions.source = this.activity.currentFolder;
					this.activity.pendingActions.items.clear();
					this.activity.pendingActions.items.addAll(children);
					this.activity.pendingActions.copy = true;
				}
				this.activity.clearSelection();
			} break;
			case 4: {//remove
				if (this.activity.binding.gridView.getCheckedItemCount() > 0) {
					//remove from list view from below to preserve order
					final LinkedList<AppInfo> removed = new LinkedList<>();
					this.activity.binding.gridView.saveItemPositions();
					// Removing from the highest position down keeps the lower checked positions
					// valid. addFirst rebuilds the removed items in their original order; checked
					// positions 2 and 5 are removed as 5 then 2 but listed as 2, 5.
					for (int i = this.activity.adapter.getCount() - 1; i >= 0; --i) {
						if (this.activity.binding.gridView.isItemChecked(i))
							removed.addFirst(this.activity.items.remove(i));
					}
					this.activity.clearSelection();
					// If the folder cannot take the removal, the toast is shown and loadItems
					// reloads the list, so the screen matches the stored data again.
					if (removed.size() > 0 && !this.activity.currentFolder.moveItems(this.activity, removed)) {
						Toast.makeText(this.activity, R.string.failed, Toast.LENGTH_LONG).show();
						this.activity.loadItems();
					}
				}
			} break;
			case 5: {
				final ItemStore folder = this.activity.currentFolder;
				boolean allowedToPaste = true;
				for (final AppInfo item : this.activity.pendingActions.items) {
					// A paste is all or nothing: one item the destination does not accept blocks
					// the whole paste.
					if (!folder.matches(item)) {
						allowedToPaste = false;
						break;
					}
				}
				if (!allowedToPaste)
					Toast.makeText(this.activity, R.string.cannot_paste, Toast.LENGTH_LONG).show();
				else {
					final ItemStore source = this.activity.pendingActions.source;
					final ItemStore destination = this.activity.currentFolder;
					// Both child lists are edited as copies. They are written back only through
					// collectItems below.
					final ArrayList<AppInfo> currentItems = new ArrayList<>(source.getChildren());
					final ArrayList<AppInfo> destItems = new ArrayList<AppInfo>(destination.getChildren());
					boolean completed = true;
					for (final AppInfo item : this.activity.pendingActions.items) {
						// An item already in the destination is not added twice, but it is still
						// dropped from the source list.
						if (destItems.contains(item))
							currentItems.remove(item);
						else if (item.getType() == -1) {
							final FileItem fileItem = (FileItem)item;
							final FileItem itemMoved;
							//move the file into the destination folder
							File newFile = null;
							final File destFolder = destination.getStorageFile();
							for (int i = 0; i < 256;++i) {//file names are hex numbers below 256
								File tmp = new File(destFolder, Integer.toHexString(i));
								if (!tmp.exists()) {
									newFile = tmp;
									break;
								}
							}
							// When all 256 names are taken or the rename fails, the item stays in
							// the source and completed becomes false, which leads to the failed
							// toast.
							itemMoved = newFile != null && fileItem.file.renameTo(newFile) ? new FileItem(newFile) : null;
							if (itemMoved == null)
								completed = false;
							else {
								currentItems.remove(item);
								destItems.add(itemMoved);
							}
						} else {
							currentItems.remove(item);
							destItems.add(item);
						}
					}
					// For a copy, the source's children are left as they were, so moved items then
					// sit in both folders.
					if (!this.activity.pendingActions.copy) {
						//for cut, remove the moved items from the source
						source.collectItems(this.activity, currentItems);
					}
					//assign new orders
					for (int i = 0; i < destItems.size(); ++i) {
						AppInfo item = destItems.get(i);
						item.order = i;
					}
					destination.collectItems(this.activity, destItems);
					// The clipboard is emptied even when some file moves failed.
					this.activity.pendingActions.items.clear();
					this.activity.pendingActions.source = null;
					if (!completed)
						Toast.makeText(this.activity, R.string.failed, Toast.LENGTH_LONG).show();
					this.activity.adapter.notifyDataSetChanged();
					this.activity.updateToolbar();
					// Positions are saved before the list is replaced, then the visible items are
					// reloaded from the folder.
					this.activity.binding.gridView.saveItemPositions();
					this.activity.items.clear();
					this.activity.items.addAll(this.activity.currentFolder.getChildren());
					this.activity.adapter.notifyDataSetChanged();
					this.activity.updateEmptyState();
				}
			} break;
			case 6: {//cancelCutClipboard
				this.activity.pendingActions.items.clear();
				this.activity.pendingActions.source = null;
				this.activity.adapter.notifyDataSetChanged();
				this.activity.updateToolbar();
				this.activity.updateEmptyState();
			} break;
			case 7: {
				this.activity.resetSearch();
			} break;
			default: {
				// Any other mode opens the purchase screen; MainActivityTask builds this listener
				// with mode 8 for the nag overlay.
				this.activity.startActivity(new Intent(this.activity, PurchaseActivity.class));
			} break;
		}
	}
}
