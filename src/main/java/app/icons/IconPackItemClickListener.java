package app.icons;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;

import java.util.List;

import app.popup.AppCategory;
import app.popup2.PopupContainer;
import app.popup2.PopupMenuHelper;

/**
 * Row click listener shared by several lists, chosen by kind: 1 adds a category of the chosen type
 * (extra = the list of category codes) to the main activity's current folder; 3 closes the popup
 * menu and then passes the click to the caller's listener (owner).
 */
public final class IconPackItemClickListener implements AdapterView.OnItemClickListener {
    public final Object owner;
    public final int kind;
    public final Object extra;

    public IconPackItemClickListener(Object owner, int kind, Object extra) {
        this.owner = owner;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
            case 1: {
                MainActivity activity = (MainActivity) owner;
                int code = (Integer) ((List) extra).get(position);
                if (!activity.currentFolder.canDrop(activity, new AppCategory(code, activity.currentFolder))) {
                    Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
                }
                activity.loadItems();
                break;
            }
            case 3: {
                // The click runs once the exit animation has ended, so what it opens (a dialog, the
                // next popup) is not covered by the closing popup.
                PopupMenuHelper.dismissPopup(new PopupContainer((AdapterView.OnItemClickListener) owner, parent, view, position, id));
                break;
            }
        }
    }
}
