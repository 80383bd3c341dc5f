/*
 * Holds the state of one drag in the panel and tears it down. cancel and finish both mark the drag
 * finished and remove the overlay window. Then cancel tells the source to stop auto-scrolling,
 * while finish makes it redraw its grid and empty state; in both cases the source must be a
 * MainActivity. Two static helpers keep a rectangle non-empty and build the move animation from
 * one rectangle to another.
 */
package drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.DragData;

import com.ss.popuplauncher.MainActivity;

/**
 * Drag controller of the panel: the overlay window with the dragged image, the drag source and
 * the target under the finger. finished is true while no drag runs.
 */
public final class OverlayAnimator {
    public static final Interpolator moveInterpolator = new DecelerateInterpolator();
    public static final Interpolator dropInterpolator = new AccelerateInterpolator();

    public Context context;
    public DragData registry;
    public int touchSlop;
    /**
     * Starts as true, so a cancel before any drag has begun does nothing.
     */
    public boolean finished = true;
    public RelativeLayout overlay;
    public DragTarget source;
    public DragTarget target;
    public ImageView dragView;
    public DragData dragItem;
    public Rect dragRect;
    public float downX;
    public float downY;
    public float currentX;
    public float currentY;
    public boolean moved;

    /** Keeps the rectangle at least one pixel wide and high, so the image keeps a size. */
    public static void adjustRect(Rect rect) {
        // Also covers inverted rectangles; for example, left 10 and right 10 becomes right 11.
        if (rect.right <= rect.left) rect.right = rect.left + 1;
        if (rect.bottom <= rect.top) rect.bottom = rect.top + 1;
    }

    /** Moves and scales a view laid out at to so that it starts over from and ends in place. */
    public static AnimationSet createMoveAnimation(Rect from, Rect to) {
        AnimationSet set = new AnimationSet(true);
        // ScaleAnimation pivots at the top-left corner, so scale and translation together carry
        // that corner from the from rectangle to the to rectangle. For example, from 48 px wide to
        // 96 px wide starts at scale 0.5; Math.max(1, …) avoids dividing by zero.
        set.addAnimation(new ScaleAnimation((float) from.width() / Math.max(1, to.width()), 1.0f,
                (float) from.height() / Math.max(1, to.height()), 1.0f));
        // From at left 100 and to at left 40 starts the view shifted 60 px to the right, ending at
        // 0.
        set.addAnimation(new TranslateAnimation(from.left - to.left, 0.0f, from.top - to.top, 0.0f));
        return set;
    }

    /** Ends a running drag without a drop; the source stops its hover and reloads its items. */
    public final void cancel() {
        // A second cancel, or a cancel after finish, returns here.
        if (finished) return;
        finished = true;
        removeOverlay();
        // The cast requires the source to be a MainActivity.
        if (source != null) ((MainActivity) source).stopAutoScroll();
    }

    /** Ends the drag after a drop; the source redraws so the dragged item loses its dimming. */
    public final void finish() {
        // Unlike cancel, this runs even when finished is already true.
        finished = true;
        removeOverlay();
        if (source != null) {
            MainActivity activity = (MainActivity) source;
            activity.adapter.notifyDataSetChanged();
            activity.updateEmptyState();
        }
    }

    private void removeOverlay() {
        // WindowManager.removeView throws for a view that is not attached, so the view is removed
        // only while it is attached. The activity's own window manager is used when context is an
        // Activity, and the system one otherwise.
        if (overlay != null && overlay.isAttachedToWindow()) {
            (context instanceof Activity ? ((Activity) context).getWindowManager()
                    : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        }
        // Cleared in every case, so the next drag starts without an overlay.
        overlay = null;
    }
}
