/*
 * Animation callback that reacts only to the end, by calling OverlayAnimator.finish, which removes
 * the overlay and refreshes the source.
 */
package drag;

import android.view.animation.Animation;

/**
 * Ends the drag once the drop animation of the dragged image is over.
 */
public final class DropAnimationListener implements Animation.AnimationListener {
    public final OverlayAnimator controller;

    public DropAnimationListener(int mode, OverlayAnimator controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // removeOverlay checks that the overlay is still attached, so a repeated finish does not
        // remove the window twice.
        controller.finish();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
