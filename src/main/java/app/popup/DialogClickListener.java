/*
 * One dialog click handler whose three untyped fields are cast according to mode. Mode 0 pins a
 * shortcut into the current folder, or into a folder parsed from the root path. Mode 1 creates a
 * file item labelled from an edit text and keeps it only if the folder accepts it. Any other mode
 * saves the checked entries of a multi-select list as a JSON array string. Callers must pass
 * objects of the types the mode expects, or the casts throw ClassCastException; the clicked button
 * index is not used.
 */
package app.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import callbacks.ShortcutPinCallback;
import com.ss.popuplauncher.ConfirmPinActivity;
import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;
import com.ss.preferencex.MultiSelectListPreference;
import action.LaunchAction;
import app.shortcut.PurchaseHolder;

import java.io.File;

import org.json.JSONArray;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object data;
    public final Object extra;

    public DialogClickListener(Object target, Object data, KeyEvent.Callback extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> {
                ConfirmPinActivity.AddShortcutDialog pinDialog = (ConfirmPinActivity.AddShortcutDialog) target;
                PurchaseHolder pinnedShortcut = (PurchaseHolder) data;
                Context context = (Context) extra;
                MainActivity activity = MainActivity.getInstance();
                // Uses the running activity's current folder when there is one; otherwise, or when
                // that folder is not ready, a folder is parsed from the root folder path.
                ItemStore m = (activity != null) ? activity.currentFolder : null;
                if (pinnedShortcut != null) {
                    if (m == null || !m.isReady()) {
                        m = IconHelper.parseSource(LaunchAction.getRootFolder(context).getAbsolutePath());
                    }
                    m.runAction(context, new ShortcutPinCallback(pinDialog, context, pinnedShortcut, m, 1), false);
                } else
                    Toast.makeText(pinDialog.getActivity(), R.string.failed, Toast.LENGTH_LONG).show();
            }
            case 1 -> {
                MainActivity menuActivity = (MainActivity) target;
                File file = (File) data;
                EditText text = (EditText) extra;
                FileItem item = new FileItem(file);
                item.setLabel(text.getText().toString());
                item.order = -1;
                // If the folder refuses the item, the item is deleted and a failure toast is
                // shown; otherwise it is saved and the folder's items are reloaded.
                if (menuActivity.currentFolder.canDrop(menuActivity, item)) {
                    item.save();
                    menuActivity.loadItems();
                } else {
                    item.delete(menuActivity);
                    Toast.makeText(menuActivity, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            }
            default -> {
                MultiSelectListPreference listPreference = (MultiSelectListPreference) target;
                CharSequence[] values = (CharSequence[]) data;
                ListView listView = (ListView) extra;
                JSONArray selected = new JSONArray();
                // Walks values by index, so the list view's rows must line up one-to-one with
                // values; e.g. values {a, b, c} with rows 0 and 2 checked saves ["a","c"], and
                // nothing checked saves [].
                for (int i = 0; i < values.length; i++) {
                    if (listView.isItemChecked(i)) {
                        selected.put(values[i].toString());
                    }
                }
                listPreference.saveValue(selected.toString());
            }
        }
    }
}
