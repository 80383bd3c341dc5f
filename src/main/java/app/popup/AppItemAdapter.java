/*
 * Builds list rows for AppInfo items, reusing AppItemView rows and binding each to its item, the
 * current folder and the search flag. Shared MainActivity state sets the rest: multi-select shows
 * the check box, a running drag fades the dragged item and scales the hovered row's icon, and
 * otherwise items that a pending move takes from this folder are faded.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.google.android.gms.internal.play_billing.p0_2;
import com.ss.popuplauncher.MainActivity;

import java.util.ArrayList;
import java.util.Objects;

import clipboard.ItemClipboard;
import drag.OverlayAnimator;

// 아이템 목록 어댑터 (각 행 뷰 생성)
public final class AppItemAdapter extends ArrayAdapter<AppInfo> {

    public final int rowHeight;

    public final MainActivity activity;

    public AppItemAdapter(MainActivity activity, Context context, ArrayList<AppInfo> items) {
        super(context, 0, items);
        // Computed once here, so every row this adapter builds or recycles gets the same height
        // until a new adapter is made.
        this.rowHeight = p0_2.u(getContext());
        this.activity = activity;
    }

    @Override
    public View getView(int row, View view, ViewGroup parent) {
        if (view == null) {
            final Context context = getContext();
            int iconSize = p0_2.t(1, context, "iconSize");
            view = new AppItemView(context, iconSize);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.rowHeight));
        }
        final AppItemView itemView = (AppItemView)view;
        final MainActivity mainActivity = activity;
        itemView.checkBox.setVisibility(mainActivity.isMultiSelect() ? View.VISIBLE : View.GONE);
        AppInfo item = getItem(row);
        Context context = getContext();
        ItemStore currentFolder = mainActivity.currentFolder;
        boolean search = mainActivity.searchState.active;
        itemView.bind(context, currentFolder, item, search);
        OverlayAnimator dragController = mainActivity.dragController;
        // Alpha and icon scale are set on every branch because a recycled row may still carry the
        // values of the item it showed before.
        if (!dragController.finished) {
            if (dragController.dragItem.b.equals(item))
                view.setAlpha(0.5f);
            else
                view.setAlpha(1.0f);
            if (mainActivity.hoverOnFolder && mainActivity.hoveredPosition==row) {
                Objects.requireNonNull(item);
                // Only a hovered row whose item has type -1 is enlarged to 1.2; every other row
                // goes back to scale 1.
                if (item.getType() == -1)
                    itemView.setIconScale(1.2f);
                else
                    itemView.setIconScale(1.0f);
            }
            else
                itemView.setIconScale(1.0f);
        }
        else {
            final ItemClipboard pendingActions = mainActivity.pendingActions;
            // Faded only for a move, not a copy, out of this same folder; contains relies on
            // AppInfo.equals, so an item matches by its id.
            boolean grayout = !pendingActions.items.isEmpty() && !pendingActions.copy && currentFolder.equals(pendingActions.source) && pendingActions.items.contains(item);
            if (grayout)
                view.setAlpha(0.5f);
            else
                view.setAlpha(1.0f);
            itemView.setIconScale(1.0f);
        }
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
        if (lp.height != this.rowHeight) {
            lp.height = this.rowHeight;
            view.setLayoutParams(lp);
        }
        return view;
    }
}
