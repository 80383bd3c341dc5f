/*
 * Hands the end of a layout-triggered animation back to the view that started it, so the view's
 * playLayoutAnimation runs once that animation is over. The target's type must match kind: 1 casts
 * to AnimateGridView, and any other value casts to AnimateListView. The start and repeat callbacks
 * do nothing.
 */
package listeners;

import android.view.animation.Animation;

import com.ss.view.AnimateGridView;
import com.ss.view.AnimateListView;

/**
 * Ends the zero-length animation that onLayout starts when the bounds changed: kind 1 then plays
 * the move animation of an AnimateGridView, kind 2 of an AnimateListView.
 */
public final class Holder implements Animation.AnimationListener {
    public final int kind;
    public final Object target;

    public Holder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (kind == 1) {
            ((AnimateGridView) target).playLayoutAnimation();
        } else {
            ((AnimateListView) target).playLayoutAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
