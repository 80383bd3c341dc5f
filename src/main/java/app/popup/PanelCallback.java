/*
 * Holds the hosting activity given at construction, for use by whoever keeps this object.
 */
package app.popup;

import android.app.Activity;

/**
 * Link from a category's notification panel back to its category and the hosting activity.
 */
public final class PanelCallback {
    public final Activity activity;

    public PanelCallback(AppCategory category, Activity activity) {
        this.activity = activity;
    }
}
