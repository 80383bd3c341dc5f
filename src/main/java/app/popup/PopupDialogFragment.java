/*
 * Shows the applications as a grid in a dialog. On creation it starts a load of the shared
 * ItemManager when the manager is marked loaded and no load has started yet. It copies and sorts
 * the manager's items and sizes the grid to at most three rows. It registers dismissCallback with
 * the manager; the callback is removed on dismiss and the icons of recycled views are cleared.
 */
package app.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.popuplauncher.R;

import app.drawable.AlertDialogBase;
import app.icons.IconPackAdapter;
import app.popup.ui.ItemClickHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PopupDialogFragment extends androidx.fragment.app.DialogFragment {
	public final ArrayList<AppEntry> items = new ArrayList<>();
	public ShortcutCallback owner;
	public AutoColumnGridView gridView;
	public IconPackAdapter gridAdapter;
	public final androidx.activity.PanelJob dismissCallback = new androidx.activity.PanelJob(20, this);

	@Override
	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final ItemManager manager = ItemManager.getInstance(this.getActivity());
		// loadStarted keeps LoadTask from being posted more than once.
		if (manager.loaded && !manager.loadStarted) {
			manager.loadStarted = true;
			manager.handler.post(new LoadTask(manager, 0));
		}
		this.gridView = new AutoColumnGridView(this, this.getActivity());
		this.gridView.setVerticalFadingEdgeEnabled(true);
		// The items are filled before the adapter is made, because the adapter gets this list.
		this.refreshItems();
		this.gridView.setAdapter(this.gridAdapter = new IconPackAdapter(this, this.requireContext(), this.items, 1));
		this.gridView.setOnItemClickListener(new ItemClickHandler(1, this));
		final FrameLayout container = new FrameLayout(this.getActivity());
		final int padding = this.getResources().getDimensionPixelSize(R.dimen.dp24);
		container.setPadding(padding, padding, padding, padding);
		final Point screenSize = new Point();
		this.getActivity().getWindowManager().getDefaultDisplay().getRealSize(screenSize);
		final int itemHeight = this.getResources().getDimensionPixelSize(R.dimen.item_height_normal);
		// The rows that fit the real screen height after taking off four button sizes. For
		// example, a 2400 px screen with 150 px buttons leaves 1800 px; with 300 px items that is
		// 6 rows, cut to 3, so the grid is 900 px tall.
		final int maxRows = (screenSize.y - this.getResources().getDimensionPixelSize(R.dimen.button_size) * 4) / itemHeight;
		final int rows = Math.min(3, maxRows);//no more than 3 rows
		container.addView(this.gridView, -1, rows * itemHeight);
		final AlertDialogBase dialog = new AlertDialogBase(this.getActivity());
		dialog.setTitleResource(R.string.applications);
		dialog.addContentView(container);
		final ItemManager callbackOwner = ItemManager.getInstance(this.getActivity());
		ItemManager.checkMainThread();
		// The contains check stops a second registration when the dialog is created again.
		if (!callbackOwner.callbacks.contains(this.dismissCallback))
			callbackOwner.callbacks.add(this.dismissCallback);
		return dialog.create();
	}

	public final void refreshItems() {
		this.items.clear();
		// The manager's items are copied, so sorting here does not change the manager's order.
		this.items.addAll(ItemManager.getInstance(this.getActivity()).items);
		this.items.sort(new SortComparator(0, this));
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		ItemManager.getInstance(this.getActivity()).removeCallback(this.dismissCallback);
		super.onDismiss(dialog);
		final List<View> viewsCache = new LinkedList<>();
		// reclaimViews fills the list with the grid's child views, each expected to be an
		// AppItemView.
		this.gridView.reclaimViews(viewsCache);
		for (final View view : viewsCache)
			((AppItemView)view).icon.setImageDrawable(null);//release the icons of the recycled views
	}
}
