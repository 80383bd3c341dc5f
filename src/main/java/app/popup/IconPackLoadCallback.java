/*
 * Updates the icon-pack picker while installed packs are scanned: onProgress mirrors
 * IconPackRegistry's shared counters on the progress bar, and onLoaded hides the bar and refreshes
 * the list.
 */
package app.popup;

import android.view.View;
import android.widget.ProgressBar;

import com.ss.iconpack.IconPackPreferenceX;
import com.ss.popuplauncher.R;

import app.icons.IconPackRegistry;

/**
 * The open icon-pack picker of preference (its content view rootView), told about the scan of
 * installed packages: progress, and the list once loaded.
 */
public final class IconPackLoadCallback {
    public final IconPackPreferenceX preference;
    public final View rootView;

    public IconPackLoadCallback(IconPackPreferenceX preference, View rootView) {
        this.preference = preference;
        this.rootView = rootView;
    }

    public final void onProgress() {
        ProgressBar bar = rootView.findViewById(R.id.progress);
        // Leaving indeterminate mode lets max and progress take effect; for example, 3 of 12 fills
        // a quarter of the bar.
        bar.setIndeterminate(false);
        bar.setMax(IconPackRegistry.total);
        bar.setProgress(IconPackRegistry.progress);
    }

    public final void onLoaded() {
        rootView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        // The package list is rebuilt before the adapter is notified, so the redraw shows the new
        // entries.
        preference.populatePackageList();
        preference.adapter.notifyDataSetChanged();
    }
}
