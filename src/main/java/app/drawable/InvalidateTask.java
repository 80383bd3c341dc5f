/*
 * Runnable that CircleRippleDrawable posts to its handler to get its next redraw by calling
 * invalidateSelf. Mode 0 is used after a restarted cycle and mode 1 during a running frame. Both
 * lead to the same call.
 */
package app.drawable;

public final class InvalidateTask implements Runnable {
    public final int mode;
    public final CircleRippleDrawable drawable;

    public InvalidateTask(CircleRippleDrawable circleRippleDrawable, int mode) {
        this.mode = mode;
        this.drawable = circleRippleDrawable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        CircleRippleDrawable circleRippleDrawable = this.drawable;
        switch (mode) {
            case 0:
                circleRippleDrawable.invalidateSelf();
                return;
            default:
                circleRippleDrawable.invalidateSelf();
                return;
        }
    }
}
