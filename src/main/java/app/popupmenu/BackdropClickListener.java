/*
 * Closes the open popup menu when its backdrop is tapped, passing null to
 * PopupMenuHelper.dismissPopup.
 */
package app.popupmenu;

import android.view.View;

/**
 * Click on the popup menu's backdrop: closes the popup.
 */
public final class BackdropClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        PopupMenuHelper.dismissPopup(null);
    }
}
