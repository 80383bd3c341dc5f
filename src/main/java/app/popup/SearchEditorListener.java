package app.popup;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.state.StateHolder;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
	public final StateHolder searchState;

	public SearchEditorListener(final StateHolder searchState) {
		this.searchState = searchState;
	}

	@Override
	public final boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
		// Only the Done action is handled. Other actions return false, so the editor's default
		// handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			final InputMethodManager mgr = (InputMethodManager)((EditText)this.searchState.target).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(((EditText)this.searchState.target).getWindowToken(), 0);
			final ActivityHolder holder = (ActivityHolder)this.searchState.extra;
			// An empty result list skips this step. Otherwise lastLaunchTime is set only when the
			// first shown item's canShowMenu returns true.
			if (holder.activity.adapter.getCount() > 0 && ((LaunchItem)holder.activity.adapter.getItem(0)).canShowMenu(holder.activity, holder.activity.binding.grid))
				holder.activity.lastLaunchTime = System.currentTimeMillis();
			// Search is closed whether or not an item was launched.
			this.searchState.close();
			return true;
		}
		return false;
	}
}
