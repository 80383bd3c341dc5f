/*
 * Runs deferred work on MainActivity, with the mode picking the task. The tasks are: showing or
 * removing a top overlay, starting the enter animation, moving the task to the back, stopping the
 * hover scroll, filtering the grid by the search text, refreshing the toolbar and empty state, and
 * reloading items. The filter task rebuilds activity.items from currentFolder, and then resets
 * dragState and runs showRunnable.
 */
package app.popup;

import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;

import app.util.DataUtils;

import java.util.Locale;

public final class MainActivityTask implements Runnable {
	public final int mode;
	public final MainActivity activity;

	public MainActivityTask(final MainActivity activity, final int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				// The overlay is removed when trial time remains or iconLoader.d() is true.
				// Otherwise an attached overlay is made visible again, and only a missing or
				// detached one is inflated anew.
				if (this.activity.launcherModel.getTrialTimeLeft() > 0L || this.activity.launcherModel.iconLoader.d()) {
					if (this.activity.anchorView != null && this.activity.anchorView.isAttachedToWindow()) {
						this.activity.getWindowManager().removeView(this.activity.anchorView);
						this.activity.anchorView = null;
					}
				} else if (this.activity.anchorView != null && this.activity.anchorView.isAttachedToWindow())
					DataUtils.setViewVisibility(this.activity, this.activity.anchorView, 0);
				else {
					this.activity.anchorView = View.inflate(this.activity, R.layout.layout_nagging, null);
					// Tapping the overlay opens the purchase screen through listener mode 8.
					this.activity.anchorView.setOnClickListener(new MainActivityMenuListener(this.activity, 8));
					//keep the overlay below the status bar
					final int statusBarId = this.activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
					// When the platform has no status_bar_height resource, no extra top padding is
					// added.
					final int statusBarHeight = statusBarId > 0 ? this.activity.getResources().getDimensionPixelSize(statusBarId) : 0;
					this.activity.anchorView.setPadding(this.activity.anchorView.getPaddingLeft(),
							statusBarHeight + this.activity.anchorView.getPaddingTop(),
							this.activity.anchorView.getPaddingRight(), this.activity.anchorView.getPaddingBottom());
					final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					layoutParams.flags = 808;
					layoutParams.gravity = Gravity.TOP;
					layoutParams.format = PixelFormat.TRANSLUCENT;
					layoutParams.windowAnimations = 0;
					// The overlay is added to the window manager, not to the layout, so it is only
					// taken away by the removeView in the first branch.
					this.activity.getWindowManager().addView(this.activity.anchorView, layoutParams);
				}
			} break;
			case 1: {
				this.activity.animateIn();
			} break;
			case 2: {
				this.activity.moveTaskToBack(true);
			} break;
			case 3: {
				// The double negation leaves the flag as it is, so the hover scroll stops only
				// once the drag has finished.
				if (!!this.activity.dragController.finished)
					this.activity.cancelHoverScroll();
			} break;
			case 4: {//filter items
				this.activity.binding.textEmpty.setVisibility(View.INVISIBLE);
				// Item positions are saved before the list is cleared, the same order used
				// wherever this list is rebuilt.
				this.activity.binding.gridView.saveItemPositions();
				this.activity.items.clear();
				String filterQuery;
				if (this.activity.searchState.active) {
					//currently searching
					filterQuery = ((EditText)this.activity.searchState.view).getText().toString();
					if (!TextUtils.isEmpty(filterQuery))
						filterQuery = filterQuery.toUpperCase(Locale.getDefault());
				} else
					filterQuery = null;
				if (TextUtils.isEmpty(filterQuery))
					this.activity.items.addAll(this.activity.currentFolder.getChildren());
				else {
					for (final AppInfo item : this.activity.currentFolder.getChildren()) {
						if (item.matchesQuery(this.activity, filterQuery))
							this.activity.items.add(item);
					}
				}
				this.activity.adapter.notifyDataSetChanged();
				DataUtils.setViewVisibility(this.activity, this.activity.binding.progressBar, View.INVISIBLE);
				this.activity.updateEmptyState();
				// dragState is reset only after the list is rebuilt, and the screen is shown after
				// that.
				this.activity.dragState = 0;
				this.activity.showRunnable.run();
			} break;
			case 5: {
				this.activity.updateToolbarVisibility();
				this.activity.updateToolbar();
				this.activity.updateEmptyState();
			} break;
			default: {
				// Any other mode saves item positions, then reloads all items.
				this.activity.binding.gridView.saveItemPositions();
				this.activity.loadItems();
			} break;
		}
	}
}
