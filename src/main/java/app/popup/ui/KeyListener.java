/*
 * Decides by kind which keys an overlay view consumes; returning true keeps the key from other
 * handlers.
 */
package app.popup.ui;

import android.view.KeyEvent;
import android.view.View;

import app.popupmenu.PopupMenuHelper;

/** Key listener of the overlays: kind 0 (notification panel) swallows Menu, kind 1 (popup menu) closes the popup on Back. */
public final class KeyListener implements View.OnKeyListener {
    public final int kind;

    public KeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (kind == 0) {
            // Back is handled by KeyBackLayout; Menu must not open the activity's menu under the panel.
            return keyCode == KeyEvent.KEYCODE_MENU;
        }
        // Back is consumed on both down and up, but the popup closes only on up, so one press
        // dismisses it once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                PopupMenuHelper.dismissPopup(null);
            }
            return true;
        }
        // Every other key passes through unconsumed.
        return false;
    }
}
