/*
 * Chooses the column count for the grid of a PopupDialogFragment from the width measured for this
 * view and the fixed normal item width.
 */
package app.popup;

import android.widget.GridView;

import com.ss.popuplauncher.R;

public final class AutoColumnGridView extends GridView {
	public final PopupDialogFragment fragment;

	public AutoColumnGridView(final PopupDialogFragment fragment, final androidx.fragment.app.FragmentActivity context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int itemWidth = this.getResources().getDimensionPixelSize(R.dimen.item_width_normal);
		final int gridWidth = this.getMeasuredWidth();
		// Integer division rounds down, so 1080 px over 200 px items gives 5 columns; a 150 px
		// width gives 0, which is raised to 1. The count is applied to the fragment's gridView
		// field.
		final int colNumber = Math.max(1, gridWidth / itemWidth);//at least one
		this.fragment.gridView.setNumColumns(colNumber);
	}
}
