/*
 * Handles item clicks for several screens through one AdapterView listener, choosing the branch by
 * the kind given at construction and casting target to the type that branch needs. Kind 2 toggles
 * app selection in a PanelFragment, kind 1 turns a picked app into an ActionItem for a shortcut
 * callback, kind 0 opens an app or a notification from a NotiList, kind 3 picks an adaptive icon,
 * and kind 4 runs a MainActivity menu command. Any other kind selects a ListItem from a List. The
 * kind and the target's type must match, or the cast throws ClassCastException.
 */
package app.popup.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import app.drawable.AlertDialogBase;
import app.icons.ListRowClickListener;
import app.popup.ActionItem;
import app.popup.ActionShortcutItem;
import app.popup.ActivityCallback;
import app.popup.AppCategory;
import app.popup.AppInfo;
import app.popup.PanelCallback;
import app.popup.PanelFragment;
import app.popup.PopupDialogFragment;
import app.popup.ShortcutCallback;
import app.popup.AppEntry;
import app.popupmenu.ListItem;
import app.popupmenu.PopupMenuHelper;
import compat.IntentLauncher;
import listeners.DialogClickListener;
import com.google.android.gms.internal.play_billing.p0_2;
import com.ss.launcher.counter.NotiListener;
import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;
import com.ss.popuplauncher.SettingsActivity;
import com.ss.popuplauncher.preference.AdaptiveIconPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * Chooses the branch in onItemClick; each value expects its own type for target.
     */
    public final int kind;
    public final Object target;

    public ItemClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 2: {
                PanelFragment panelFragment = (PanelFragment) target;
                AppEntry appEntry = panelFragment.adapter.getItem(position);
                // Set removal returns false when the id was absent, so this single call toggles: a
                // selected app is deselected and an unselected one is added.
                if (!panelFragment.selectedIds.remove(appEntry.getComponentName()))
                    panelFragment.selectedIds.add(appEntry.getComponentName());
                // Redraws the rows so each one shows its new selection state.
                panelFragment.adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                PopupDialogFragment popupDialogFragment = (PopupDialogFragment) target;
                // Without an owner no result is delivered, but the dialog is still dismissed
                // below.
                if (popupDialogFragment.owner != null) {
                    AppEntry appEntry = (AppEntry) popupDialogFragment.gridAdapter.getItem(position);
                    ShortcutCallback callback = popupDialogFragment.owner;
                    ActionItem actionItem = null;
                    // A null entry still reaches the callback, as a null ActionItem.
                    if (appEntry != null) {
                        actionItem = new ActionItem();
                        IntentLauncher launcher = IntentLauncher.getInstance();
                        String componentKey = appEntry.getComponentName();
                        Intent intent = null;
                        if (componentKey != null) {
                            ComponentName componentName;
                            UserHandle user;
                            // A key of the form "component:userId" also names the user profile
                            if (componentKey.indexOf(":") > 0) {
                                // For "comp:10", parts[0] is the flattened component and parts[1]
                                // is "10"; any text after a second colon is ignored.
                                String[] parts = componentKey.split(":");
                                componentName = ComponentName.unflattenFromString(parts[0]);
                                // The numeric user id becomes a UserHandle by writing it as an int
                                // and reading it back with readFromParcel; the position is reset
                                // before the write and again before the read, so the read starts
                                // at that int.
                                Parcel parcel = Parcel.obtain();
                                parcel.setDataPosition(0);
                                parcel.writeInt(Integer.parseInt(parts[1]));
                                parcel.setDataPosition(0);
                                user = UserHandle.readFromParcel(parcel);
                                // Returns the parcel to the pool once the handle has been read.
                                parcel.recycle();
                            } else {
                                componentName = ComponentName.unflattenFromString(componentKey);
                                // A key with no user part builds the intent with a null user.
                                user = null;
                            }
                            intent = launcher.createIntent(componentName, user);
                        }
                        actionItem.intent = intent;
                    }
                    // The callback receives the item built above, or null when the entry was
                    // missing.
                    callback.accept(actionItem);
                }
                // Runs on every path through this branch, whether or not an owner was set.
                popupDialogFragment.dismiss();
                break;
            }
            case 0: {
                NotiList notiList = (NotiList) target;
                // Only a successful launch or send updates lastClickTime.
                boolean launched = true;
                Activity activity = notiList.activity;
                PanelCallback panelCallback = notiList.callback;
                final Intent intent;
                // The first row launches the app itself
                if (position == 0) {
                    // Built from the component and user of the NotiList's target entry.
                    intent = IntentLauncher.createIntent(notiList.target.getComponentName(), notiList.target.getUser());
                    try {
                        activity.startActivity(intent);
                        // Stamping lastClickTime requires panelCallback.activity to be a
                        // MainActivity.
                        if (panelCallback != null) {
                            ((MainActivity) panelCallback.activity).lastClickTime = System.currentTimeMillis();
                        }
                    } catch (Exception e2) {
                        // A failed start shows the exception message in the list's activity and,
                        // when a callback exists, a generic failure toast in the callback's
                        // activity as well.
                        Toast.makeText(activity, e2.getMessage(), Toast.LENGTH_LONG).show();
                        if (panelCallback != null) {
                            Toast.makeText(panelCallback.activity, R.string.failed, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // The notifications list is indexed by adapter position, so its element 0 sits
                    // under the launch row and is never read here.
                    StatusBarNotification clickedNotification = (StatusBarNotification) notiList.notifications.get(position);
                    // Sending needs the notification listener service to be running; without it
                    // the click counts as not launched.
                    if (NotiListener.instance != null) {
                        try {
                            NotiListener.sendIntentInBackground(clickedNotification.getNotification().contentIntent);
                            // FLAG_AUTO_CANCEL marks a notification that should be removed when
                            // clicked, so it is cancelled after its content intent is sent.
                            if ((clickedNotification.getNotification().flags & Notification.FLAG_AUTO_CANCEL) == Notification.FLAG_AUTO_CANCEL) {
                                if (NotiListener.instance != null) {
                                    NotiListener.instance.cancelNotification(clickedNotification.getKey());
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, including a cancelled PendingIntent, leaves
                            // lastClickTime unchanged.
                            e.printStackTrace();
                            launched = false;
                        }
                    } else launched = false;
                    if (launched && panelCallback != null) {
                        ((MainActivity) panelCallback.activity).lastClickTime = System.currentTimeMillis();
                    }
                }
                // The list is dismissed after every click, whatever the outcome.
                notiList.dismiss();
                break;
            }
            case 3: {
                AdaptiveIconPreference.IconPickerDialog iconPickerDialog = (AdaptiveIconPreference.IconPickerDialog) target;
                // Only a different choice is stored and shown; clicking the current icon just
                // closes the dialog.
                if (iconPickerDialog.preference.getValue(0) != position) {
                    iconPickerDialog.preference.setValue(position);
                    // Refresh the preview icon
                    AdaptiveIconPreference aip = iconPickerDialog.preference;
                    // The index returned by p0_2.t selects which of iconDrawables is shown in the
                    // preview.
                    int i = p0_2.t(0, aip.getContext(), aip.getKey());
                    aip.icon.setImageDrawable(aip.iconDrawables[i]);
                }
                iconPickerDialog.dismiss();
                break;
            }
            case 4: {
                // The target is a list of ActivityCallback entries, one per menu row; the entry's
                // code picks the command.
                ActivityCallback menuAction = (ActivityCallback) ((ArrayList) target).get(position);
                MainActivity menuActivity = menuAction.activity;
                switch (menuAction.code) {
                    case 0:
                        // Selection mode is not entered again while already active, and is refused
                        // with a toast when the grid has no items.
                        if (menuActivity.isMultiSelect()) break;
                        if (menuActivity.adapter.getCount() == 0) {
                            Toast.makeText(menuActivity, R.string.no_items, Toast.LENGTH_LONG).show();
                            break;
                        }
                        menuActivity.enterSelectionMode();
                        break;
                    case 1: {
                        // Renames the current folder: the field starts with its title, shows the
                        // subtitle as a hint, and is preselected so typing replaces it.
                        view = View.inflate(menuActivity, R.layout.dlg_edit_text, null);
                        AlertDialogBase dlg = new AlertDialogBase(menuActivity);
                        dlg.setTitleResource(R.string.label);
                        dlg.addContentView(view);
                        EditText editText = (EditText) view.findViewById(R.id.editText);
                        editText.setText(menuActivity.currentFolder.getTitle(menuActivity));
                        editText.setHint(menuActivity.currentFolder.getSubtitle(menuActivity));
                        editText.selectAll();
                        dlg.setPositiveButton(new DialogClickListener(menuActivity, 2, editText));
                        dlg.setCancelable();
                        Dialog dialog = dlg.create();
                        Window w = dialog.getWindow();
                        // Fails at once if the dialog has no window, before the soft input mode is
                        // set on it.
                        Objects.requireNonNull(w);
                        // Opens the keyboard together with the dialog.
                        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.show();
                        break;
                    }
                    case 2: {
                        File folder = menuActivity.currentFolder.getStorageFile();
                        File file = null;
                        // Looks for the first unused child name from "0" to "ff" (the hex of 0 to
                        // 255); for example, if "0" and "1" exist the new folder is "2". If all
                        // 256 names exist, file stays null.
                        for (int index = 0; index < 256; index++) {
                            file = new File(folder, Integer.toHexString(index));
                            if (!file.exists()) break;
                            // Reset so that running out of names leaves null rather than the last
                            // name tried.
                            file = null;
                        }
                        if (file == null) {
                            Toast.makeText(menuActivity, R.string.no_more_folders, Toast.LENGTH_LONG).show();
                        } else {
                            view = View.inflate(menuActivity, R.layout.dlg_edit_text, null);
                            AlertDialogBase dlg = new AlertDialogBase(menuActivity);
                            dlg.setTitleResource(R.string.label);
                            dlg.addContentView(view);
                            EditText editText = (EditText) view.findViewById(R.id.editText);
                            editText.setText(menuActivity.getString(R.string.new_folder));
                            editText.selectAll();
                            // The free file and the entered label go to the confirm listener
                            // together.
                            dlg.setPositiveButton(new app.popup.DialogClickListener(menuActivity, file, editText, 1));
                            dlg.setCancelable();
                            Dialog dialog = dlg.create();
                            Window w = dialog.getWindow();
                            Objects.requireNonNull(w);
                            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            dialog.show();
                        }
                        break;
                    }
                    case 3: {
                        // Builds parallel lists of titles and codes, skipping any category whose
                        // title is null, so a picked row index maps to the code at the same index.
                        ArrayList<CharSequence> categoryItems = new ArrayList<>(19);
                        final ArrayList<Integer> categoryCodes = new ArrayList<>(19);
                        for (int i = 0; i < 19; i++) {
                            CharSequence title = AppCategory.getTitle(AppCategory.categoryCodes[i], menuActivity, null);
                            if (title != null) {
                                categoryItems.add(title);
                                categoryCodes.add(AppCategory.categoryCodes[i]);
                            }
                        }
                        PopupMenuHelper.showPopupMenu(menuActivity, menuActivity, menuActivity.getString(R.string.select_category), null, categoryItems.toArray(new CharSequence[0]), new ListRowClickListener(menuActivity, 1, (List) categoryCodes));
                        break;
                    }
                    case 4: {
                        // Only items of type 0 are collected; their ids go to the panel as the "s"
                        // argument.
                        final ArrayList<String> ids = new ArrayList<>(menuActivity.items.size());
                        for (AppInfo item : menuActivity.items) {
                            if (item.getType() == 0) {
                                ids.add(item.getId());
                            }
                        }
                        PanelFragment panelFragment = new PanelFragment();
                        Bundle args = new Bundle();
                        args.putStringArrayList("s", ids);
                        panelFragment.setArguments(args);
                        // Shown with the fragment's canonical class name as its tag.
                        panelFragment.show(menuActivity.getSupportFragmentManager(), PanelFragment.class.getCanonicalName());
                        break;
                    }
                    case 5: {
                        String title = menuActivity.getString(R.string.add_shortcut);
                        // "Open app" comes first, so a picked app becomes a tile (MainActivity.accept).
                        LinkedList<ListItem> openApp = new LinkedList<>();
                        // Opens the shortcut menu with an "Open app" entry built for this
                        // activity.
                        openApp.add(new ActionShortcutItem(menuActivity.windowController, null, menuActivity, 0));
                        menuActivity.windowController.showShortcutMenu(menuActivity, title, openApp);
                        break;
                    }
                    case 6:
                        // A failure toast appears when hasPendingUpdate returns false, but the
                        // items are reloaded either way.
                        if (!menuActivity.currentFolder.hasPendingUpdate(menuActivity)) {
                            Toast.makeText(menuActivity, R.string.failed, Toast.LENGTH_LONG).show();
                        }
                        menuActivity.loadItems();
                        break;
                    default: { // Open Settings
                        Intent settingsIntent = new Intent(menuActivity, SettingsActivity.class);
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        menuActivity.startActivity(settingsIntent);
                        break;
                    }
                }
                break;
            }
            default: {
                List list = (List) target;
                // Out-of-range positions are ignored rather than throwing.
                if (position >= 0 && position < list.size()) {
                    ListItem listItem = (ListItem) list.get(position);
                    // Each ListItem is handed its own value, so the item carries the data its
                    // selection acts on.
                    listItem.select(listItem.value);
                }
                break;
            }
        }
    }
}
