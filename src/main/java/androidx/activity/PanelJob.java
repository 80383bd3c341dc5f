/*
 * Bundles posted jobs for the popup panel and its helpers. A kind and a target object are fixed at
 * construction, and run casts target to the type that kind expects, so a kind and target that do
 * not match throw ClassCastException. Several kinds keep themselves going by posting this same
 * instance again, either until a view is laid out or on a fixed delay. Each run reads the live
 * state of its target at that moment.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;
import com.ss.view.AnimateGridView;

import app.popup.ui.BadgeNotifier;
import app.popup.ui.MailCounter;
import app.popup.ui.NotiList;

import app.popup.PanelFragment;
import app.popup.PopupDialogFragment;
import app.popup.WindowAnimListener;

import app.drawable.GestureState;
import app.drawable.ReferencedObject;

import java.lang.ref.Reference;
import java.util.Iterator;

/**
 * Runs one of several unrelated actions on target, chosen by kind, so a single Runnable type can be
 * posted for each of them.
 */
public final class PanelJob implements Runnable {
    /** Selects which action run() performs. */
    public final int kind;

    /** The object the selected action works on. */
    public final Object target;

    public PanelJob(int i, Object obj) { this.kind = i; this.target = obj; }

    @Override
    public final void run() {
        int i = 1;
        switch (this.kind) {
            case 17:
                MailCounter mailCounter = (MailCounter) this.target;
                if (mailCounter.handler != null) {
                    // Removing and then posting moves each queued runnable to the back of the
                    // handler queue without running it twice. Nothing happens while handler is
                    // null.
                    Iterator it = mailCounter.listeners.iterator();
                    while (it.hasNext()) {
                        Runnable runnable = (Runnable) it.next();
                        mailCounter.handler.removeCallbacks(runnable);
                        mailCounter.handler.post(runnable);
                    }
                    return;
                }
                return;
            case 18:
                NotiList notiList = (NotiList) this.target;
                ViewGroup container = notiList.rootView;
                if (container != null) {
                    // The width test assumes rootView has at least one child, because
                    // getChildAt(0) is null on an empty container.
                    View childAt = container.getChildAt(0);
                    // A width of 0 means the first child is not laid out yet, so this retries on
                    // the next post until it has a width.
                    if (childAt.getWidth() > 0) {
                        // 0 is View.VISIBLE. The container is shown first, and then the enter
                        // animation starts on its first child.
                        notiList.rootView.setVisibility(0);
                        childAt.startAnimation(AnimationUtils.loadAnimation(notiList.rootView.getContext(), R.anim.l_kit_enter_popup_menu));
                        return;
                    }
                    notiList.rootView.post(this);
                    return;
                }
                return;
            case 19:
                // This kind ignores target and uses the static BadgeNotifier.context. Nothing is
                // broadcast while that context is null.
                Context context = BadgeNotifier.context;
                if (context != null) {
                    Intent intent = new Intent("com.ss.launcher.counter.ACTION_ON_UPDATE_SEC_BADGE_COUNTS");
                    BadgeNotifier.context.sendBroadcast(intent);
                    return;
                }
                return;
            case 20:
                PopupDialogFragment popupDialogFragment = (PopupDialogFragment) this.target;
                // Items are refreshed before notifyDataSetChanged so the grid rebinds to the new
                // list. A null adapter means the grid is not set up, and the refresh is skipped.
                if (popupDialogFragment.gridAdapter != null) {
                    popupDialogFragment.refreshItems();
                    popupDialogFragment.gridAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 21:
                WindowAnimListener windowAnimListener = (WindowAnimListener) this.target;
                MainActivity mainActivity = windowAnimListener.activity;
                // Raises the blur by 4 every 40 ms while started and no reveal runs. It stops once
                // setBlurRadius returns 40 or more.
                if (mainActivity.started && !mainActivity.revealRunning && mainActivity.setBlurRadius(mainActivity.blurRadius + 4) < 40) {
                    // The chain runs on layoutMain's handler. started and revealRunning are read
                    // again on each tick, so clearing started stops the blur ramp on the next
                    // tick.
                    windowAnimListener.activity.binding.layoutMain.postDelayed(this, 40);
                    return;
                }
                return;
            case 22:
                PanelFragment panelFragment = (PanelFragment) this.target;
                // Uses the same refresh-then-notify order as kind 20, for the panel's adapter.
                if (panelFragment.adapter != null) {
                    panelFragment.refreshItems();
                    panelFragment.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 23:
                GestureState gestureState = (GestureState) this.target;
                Reference reference = gestureState.callbackRef;
                // tapCount is reset only while the referenced object is still reachable.
                if (reference != null && reference.get() != null) {
                    ((ReferencedObject) gestureState.callbackRef.get()).getClass();
                    gestureState.tapCount = 0;
                    return;
                }
                return;
            default:
                // Every kind not listed above lands here, not only one, and target must then be an
                // AnimateGridView.
                AnimateGridView animateGridView = (AnimateGridView) this.target;
                // With edgeScrollDown set, scrolls down by one child's height. Otherwise scrolls up.
                if (animateGridView.edgeScrollDown) {
                    // getChildAt(0) is the first visible child, so each step is one row's height.
                    // The grid must have at least one visible child here.
                    int height = animateGridView.getChildAt(0).getHeight();
                    animateGridView.smoothScrollBy(height, 400);
                } else {
                    int firstFullyVisiblePosition = animateGridView.getFirstFullyVisiblePosition();
                    // With no fully visible item (-1) or one in the first row, scrolls up by one
                    // child's height. Otherwise it aligns the row above to the top, e.g. 4 columns
                    // and position 9 gives 5.
                    if (firstFullyVisiblePosition == -1 || firstFullyVisiblePosition < animateGridView.getNumColumns()) {
                        i = animateGridView.getChildAt(0).getHeight() * -1;
                        animateGridView.smoothScrollBy(i, 400);
                    } else {
                        animateGridView.smoothScrollToPositionFromTop(firstFullyVisiblePosition - animateGridView.getNumColumns(), 0, 400);
                    }
                }
                // Repeats every 700 ms, longer than the 400 ms scroll, so each scroll ends before
                // the next starts.
                animateGridView.postDelayed(this, 700);
                // pendingAction runs on every tick, after the next tick is already queued. The
                // scroll keeps repeating until something removes this callback from the grid.
                Runnable pendingAction = animateGridView.pendingAction;
                if (pendingAction != null) {
                    pendingAction.run();
                    return;
                }
                return;
        }
    }
}
