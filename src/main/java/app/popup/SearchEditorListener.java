/*
 * Acts on the keyboard's Done action in the search field. It hides the keyboard, runs the click of
 * the first item in the results, and clears the search. Other actions are not handled.
 */
package app.popup;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.state.SearchState;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
	public final SearchState searchState;

	public SearchEditorListener(final SearchState searchState) {
		this.searchState = searchState;
	}

	@Override
	public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// The keyboard is hidden from the search view's window, not from the view passed in.
			final InputMethodManager mgr = (InputMethodManager)(this.searchState.view).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow((this.searchState.view).getWindowToken(), 0);
			final ActivityHolder holder = this.searchState.holder;
			// An empty result list skips this step. Otherwise lastClickTime is set only when the
			// first shown item's handleClick returns true.
			if (holder.activity.adapter.getCount() > 0 && holder.activity.adapter.getItem(0).handleClick(holder.activity, holder.activity.binding.gridView))
				holder.activity.lastClickTime = System.currentTimeMillis();
			// The search is cleared whether or not an item was launched, and true marks the Done
			// action as handled.
			this.searchState.clear();
			return true;
		}
		return false;
	}
}
