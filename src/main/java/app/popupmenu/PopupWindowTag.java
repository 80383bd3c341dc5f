/*
 * Stored as the tag of a popup's root view, so the code closing the popup can tell which window
 * manager holds the view.
 */
package app.popupmenu;

import android.app.Activity;

/**
 * Tag of a popup window's root view: the activity whose window manager it was added to (null for
 * an overlay added through the context's window service).
 */
public final class PopupWindowTag {
    public final Activity activity;

    public PopupWindowTag(Activity activity) {
        this.activity = activity;
    }
}
