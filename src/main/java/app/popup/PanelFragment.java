/*
 * Shows a checklist of installed apps, keeping the checked set, selectedIds, by component name.
 * The set comes from saved state or argument "s" and is saved back under "s", so the checks
 * survive recreation. The list is a copy of ItemManager's app list sorted by label. onClick
 * compares the checks with the apps in the current folder, removes and adds through the folder's
 * ItemStore methods, then reloads the activity.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import app.drawable.AlertDialogBase;
import app.popup.ui.ItemClickHandler;

/**
 * The "add apps" dialog of the More menu: every installed app with a check box, the apps already in
 * the current folder checked (argument "s"); OK adds the newly checked apps to the folder and removes
 * the unchecked ones.
 */
public class PanelFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public final ArrayList<AppEntry> items = new ArrayList<>();
    public final HashSet<String> selectedIds = new HashSet<>();
    /**
     * Icons by component name, loaded lazily by getView; null results are stored too, so an app
     * without an icon is not reloaded on every bind.
     */
    public final HashMap<String, Drawable> icons = new HashMap<>();
    public ArrayAdapter<AppEntry> adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state wins over the arguments, so checks changed before a recreation are not reset
        // to the initial ones.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null && state.getStringArrayList("s") != null) {
            selectedIds.addAll(state.getStringArrayList("s"));
        }
        refreshItems();
        Context context = requireActivity();
        ListView listView = new ListView(context);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setAdapter(adapter = new ArrayAdapter<AppEntry>(context, 0, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled row is reused only when it is an ItemView.
                ItemView row = view instanceof ItemView ? (ItemView) view : new ItemView(getContext());
                AppEntry app = getItem(position);
                String key = app.getComponentName();
                Drawable icon = icons.get(key);
                if (icon == null && !icons.containsKey(key)) {
                    icon = app.loadBadgedIcon(getContext());
                    icons.put(key, icon);
                }
                row.icon.setImageDrawable(icon);
                row.label.setText(app.getLabel(getContext()));
                CharSequence secondary = app.getSecondaryLabel(getContext());
                row.subtitle.setText(secondary);
                // With no secondary label the subtitle is hidden rather than left as empty space.
                row.subtitle.setVisibility(secondary == null ? View.GONE : View.VISIBLE);
                row.setChecked(selectedIds.contains(key));
                return row;
            }
        });
        listView.setOnItemClickListener(new ItemClickHandler(2, this));
        FrameLayout container = new FrameLayout(context);
        // -1 is MATCH_PARENT width; the list is fixed at half the screen height.
        container.addView(listView, -1, context.getResources().getDisplayMetrics().heightPixels / 2);
        AlertDialogBase dialog = new AlertDialogBase(context);
        dialog.setTitleResource(R.string.add_apps);
        dialog.addContentView(container);
        dialog.setPositiveButton(this);
        dialog.setCancelable();
        return dialog.create();
    }

    /** Reloads the installed apps, sorted by label. */
    public final void refreshItems() {
        items.clear();
        items.addAll(ItemManager.getInstance(requireActivity()).items);
        items.sort(new SortComparator(2, this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("s", new ArrayList<>(selectedIds));
    }

    /** OK: the folder's apps become the checked ones. */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        MainActivity activity = (MainActivity) requireActivity();
        ItemStore folder = activity.currentFolder;
        HashSet<String> present = new HashSet<>();
        LinkedList<AppInfo> removed = new LinkedList<>();
        for (AppInfo item : activity.items) {
            // Only type-0 items, the apps, are compared; folders and other items are left alone.
            if (item.getType() == 0) {
                present.add(item.getId());
                if (!selectedIds.contains(item.getId())) {
                    removed.add(item);
                }
            }
        }
        // moveItems is skipped when nothing was unchecked. Example: a folder holding A and B, with
        // B and C checked, removes A and adds C.
        boolean ok = removed.isEmpty() || folder.moveItems(activity, removed);
        for (AppEntry app : items) {
            String key = app.getComponentName();
            // Checked apps already in the folder are not added again.
            if (selectedIds.contains(key) && !present.contains(key)) {
                BadgeItem item = new BadgeItem();
                item.componentKey = key;
                // Each new app is dropped on its own, so the folder is written once per app; any
                // failure turns ok false.
                ok &= folder.canDrop(activity, item);
            }
        }
        if (!ok) {
            Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
        }
        // The activity reloads even after a failure, showing what was saved.
        activity.loadItems();
    }
}
