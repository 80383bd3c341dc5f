/*
 * Hides a view once its animation ends and then posts follow-up work, in one of two modes picked
 * by the constructor: kind 1 passes a pending item click to the main handler and hides the
 * animated view, and kind 0 hides a NotiList's root view. In both modes the view is made invisible
 * first and the next task is posted to the view's queue, so that task runs after the animation
 * callback returns rather than inside it.
 */
package app.popup.ui;

import android.view.View;
import android.view.animation.Animation;

import androidx.activity.PostedTask;
import app.popupmenu.PopupWindowTag;
import app.popupmenu.PendingItemClick;
import app.popupmenu.PopupMenuHelper;
import tasks.DialogTask;

public final class AnimationEndListener implements Animation.AnimationListener {
    /**
     * Set only by the constructors: 1 for a popup item click, 0 for a NotiList.
     */
    public final int kind;
    public final Object target;
    public final View view;

    public AnimationEndListener(View view, PendingItemClick popupContainer) {
        this.kind = 1;
        this.target = popupContainer;
        this.view = view;
    }

    public AnimationEndListener(NotiList owner) {
        this.kind = 0;
        this.target = owner;
        this.view = owner.rootView;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        switch (kind) {
            case 1:
                // Kind 1 keeps a PendingItemClick as target and runs it as a Runnable, so
                // PendingItemClick must implement Runnable. It is posted to the main handler, not
                // run inline.
                Runnable runnable = (Runnable)target;
                if (runnable != null) {
                    PopupMenuHelper.mainHandler.post(runnable);
                }
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                    // The view's tag must be a PopupWindowTag; it is passed to the posted
                    // DialogTask together with the view.
                    PopupWindowTag itemTag = (PopupWindowTag) view.getTag();
                    view.post(new DialogTask(itemTag, 9,  view));
                }
                break;
            case 0:
                view.setVisibility(View.INVISIBLE);
                view.post(new PostedTask(17,  this));
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }
}
