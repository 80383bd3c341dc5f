/*
 * Serves as a NotiList's root layout: when the Back key reaches it, it dismisses the list and
 * consumes the event; all other keys go through normal RelativeLayout dispatch.
 */
package app.popup.ui;

import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public final class KeyBackLayout extends RelativeLayout {
    public final NotiList owner;

    public KeyBackLayout(ContextThemeWrapper activity, NotiList notiList) {
        super(activity);
        owner = notiList;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            owner.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
