/*
 * Finishes the slide animation of one row; the constructor fixes the row, its position and whether
 * the slide sprang back.
 */
package widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ss.view.AnimateListView;

/**
 * End of a swiped row's slide: a row slid out is reported to the list's swipe listener and put
 * back at 0 for reuse; a row that sprang back is left where it is.
 */
public final class SwipeEndListener extends AnimatorListenerAdapter {
    public final AnimateListView list;
    public final boolean springBack;
    public final int position;
    public final View row;

    public SwipeEndListener(AnimateListView list, boolean springBack, int position, View row) {
        this.list = list;
        this.springBack = springBack;
        this.position = position;
        this.row = row;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A row that sprang back is already in place, so neither the listener call nor a reset is
        // needed.
        if (springBack) {
            return;
        }
        if (list.swipeListener != null) {
            list.swipeListener.onSwiped(position);
        }
        // The reset comes after the listener has run, so the listener sees the row still slid out;
        // invalidate then redraws the list.
        row.setTranslationX(0.0F);
        list.invalidate();
    }
}
