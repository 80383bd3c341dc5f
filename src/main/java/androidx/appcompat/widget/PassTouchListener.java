/*
 * Returns false for every event, whatever kind and target were given. The view never consumes a
 * touch, and each event goes on to the view's own handling.
 */
package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener chosen by kind: 1 sits on the drag overlay, which is not touchable, so it lets
 * every event pass.
 */
public final class PassTouchListener implements View.OnTouchListener {
    public PassTouchListener(int kind, Object target) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
