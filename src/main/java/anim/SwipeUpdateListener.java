/*
 * Per-frame update for a row swipe. Each animated float becomes the row's X translation, and the
 * list is invalidated so what it draws behind the row follows the row.
 */
package anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.ss.view.AnimateListView;

/**
 * Moves a swiped row to each animated X offset and redraws the list so the colour band follows.
 */
public final class SwipeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final AnimateListView list;
    public final View row;

    public SwipeUpdateListener(AnimateListView list, View row) {
        this.list = list;
        this.row = row;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an animator that yields Float values.
        row.setTranslationX((Float) animation.getAnimatedValue());
        list.invalidate();
    }
}
