/*
 * Handles the system Back key by kind: kind 1 finishes the launch activity, and any other kind
 * runs the panel's Back steps in a fixed order. The owner is cast without a check, so it must be
 * the activity type its kind expects.
 */
package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.ss.popuplauncher.LaunchActivity;
import com.ss.popuplauncher.MainActivity;

import app.popup.ItemStore;

/**
 * Back handler chosen by kind: 1 gets the launch trampoline out of the way once the panel is
 * started; 2 is the panel's Back (close search, leave selection, go to the parent folder, and at
 * the root hide the panel).
 */
public final class BackCallback extends OnBackPressedCallback {
    public final Object owner;
    public final int kind;

    public BackCallback(Object owner, boolean enabled, int kind) {
        super(enabled);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        // Each press runs one step only. An active search is cleared first, then a selection. Only
        // when neither applies does the folder change or the panel hide.
        switch (kind) {
            case 1:
                ((LaunchActivity) owner).finish();
                break;
            default: {
                MainActivity activity = (MainActivity) owner;
                if (activity.searchState.active) {
                    activity.searchState.clear();
                } else if (activity.isMultiSelect()) {
                    activity.clearSelection();
                } else {
                    // copyFor is called only when the current folder reports itself unavailable.
                    // An available folder, or a null from copyFor, leads to animateOut.
                    ItemStore parent = activity.currentFolder.isAvailable(activity) ? null : activity.currentFolder.copyFor(activity);
                    if (parent != null) {
                        activity.setFolder(parent);
                    } else {
                        activity.animateOut();
                    }
                }
            }
        }
    }
}
