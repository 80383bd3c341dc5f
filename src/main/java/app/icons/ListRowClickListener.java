/*
 * One click-listener class shared by several list dialogs and menus, with owner and extra read
 * differently for each kind. Each branch casts owner and extra to the types its kind expects, so a
 * listener built with mismatched arguments throws ClassCastException on its first click. Every
 * branch ends by closing or refreshing its UI: it dismisses the dialog, reloads the folder, or
 * dismisses the popup.
 */
package app.icons;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ss.iconpack.IconPackPreferenceX;
import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;

import java.util.List;

import app.popup.AppCategory;
import app.popupmenu.PendingItemClick;
import app.popupmenu.PopupMenuHelper;

/**
 * Row click listener shared by several lists, chosen by kind: 0 stores the icon pack picked in
 * IconPackPreferenceX (owner; extra = its context); 1 adds a category of the chosen type
 * (extra = the list of category codes) to the main activity's current folder; 2 stores the entry
 * value (extra = entryValues) picked in a ListPreference dialog (owner); 3 closes the popup
 * menu and then passes the click to the caller's listener (owner).
 */
public final class ListRowClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;
    public final Object extra;

    public ListRowClickListener(Object owner, int kind, Object extra) {
        this.owner = owner;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 0: {
                // Icon-pack picker: the "default" header is position 0, the "get more" footer the
                // last position, the packs lie in between.
                IconPackPreferenceX preference = (IconPackPreferenceX) owner;
                // The header row stores an empty value in place of a package name.
                if (position == 0) {
                    preference.setValue("");
                } else if (position == parent.getCount() - 1) {
                    // The store search needs an app that handles market URIs. Without one, a
                    // failure toast is shown and the stored value is left as it was.
                    try {
                        ((Context) extra).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=icon+pack")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText((Context) extra, R.string.failed, Toast.LENGTH_LONG).show();
                    }
                } else {
                    preference.setValue(((PackageInfo) preference.packages.get(position - 1)).packageName);
                }
                // Dismiss and the icon and label refresh run on every path, including the store
                // search, so the picker closes whichever row was tapped.
                preference.dialog.dismiss();
                preference.updateIconAndLabel();
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) owner;
                // The category code is taken from extra at the tapped position, so extra must list
                // the codes in the same order as the rows.
                int code = (Integer) ((List) extra).get(position);
                if (!activity.currentFolder.canDrop(activity, new AppCategory(code, activity.currentFolder))) {
                    Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
                }
                // The items are reloaded whether or not the drop succeeded.
                activity.loadItems();
                break;
            }
            case 2: {
                // List preference: the tapped entry's value is stored unless the change listener
                // refuses it; the dialog closes either way.
                com.ss.preferencex.ListPreference preference = (com.ss.preferencex.ListPreference) owner;
                // extra must hold the entry values in the same order as the displayed entries,
                // since the row position indexes it directly.
                String value = ((CharSequence[]) extra)[position].toString();
                if (preference.callChangeListener(value)) {
                    preference.setValue(value);
                }
                preference.dismissDialog();
                break;
            }
            case 3: {
                // The click runs once the exit animation has ended, so what it opens (a dialog, the
                // next popup) is not covered by the closing popup.
                PopupMenuHelper.dismissPopup(new PendingItemClick((AdapterView.OnItemClickListener) owner, parent, view, position, id));
                break;
            }
        }
    }
}
