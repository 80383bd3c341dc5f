/*
 * Uses the same dispatch scheme as PanelJob for library objects. A selector and a target are fixed
 * at construction, and run casts the target to the type that selector expects. The cases are
 * independent of one another. The ones that animate (5) or settle (14) keep going by being posted
 * again, by this object or through their target, so their state lives in the target and not here.
 */
package androidx.activity;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.u1_2;
import androidx.preference.PreferenceGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.ActionBarHost;
import app.Listener;

import billing.BillingResponses;
import billing.ErrorFactory;
import billing.ResponseCallback;

import drawable.StateDrawable;

import autoscroll.AutoScroller;
import autoscroll.ScrollInterpolation;
import autoscroll.ScrollUtils;

import menu.PanelMenu;

import overlay.Holder;
import overlay.OverlayAnimator;

import drag.ViewDragger;

import app.prefs.ViewController;
import app.prefs.ViewHolder;

import sheet.SheetCallback;

import util.LaunchItem;

import viewutil.AnimationPoster;

/**
 * Library runnables in PanelJob's selector scheme, selectors 0 to 16 (AndroidX, Material and Play
 * Billing runnables that reach private members of those libraries). No caller in the app uses these
 * selectors, and they cannot compile against the libraries' public API, so this file stays off the
 * build (pom exclusion list).
 */
final class PanelJobLibraryCases implements Runnable {
    public final int a;
    public final Object b;

    PanelJobLibraryCases(int i, Object obj) { this.a = i; this.b = obj; }

    @Override
    public final void run() {
        int i = 1;
        // Selector 7 and any unlisted selector fall through the switch and do nothing.
        switch (this.a) {
            case 0:
                try {
                    o_2.j((o_2) this.b);
                    return;
                } catch (IllegalStateException e) {
                    // Only this exact message, raised once state is saved, is dropped; any other
                    // IllegalStateException is rethrown.
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e) {
                    // Only this exact null-handler message is dropped; any other
                    // NullPointerException is rethrown.
                    if (TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e;
                }
            case 1:
                ActionBarHost host = (ActionBarHost) this.b;
                Window.Callback callback = host.windowCallback;
                Menu menu = host.getMenu();
                // A menu that is not a PanelMenu is still rebuilt, only without pausing its
                // updates.
                PanelMenu panelMenu = menu instanceof PanelMenu ? (PanelMenu) menu : null;
                // Updates are paused while the menu is cleared and rebuilt. The finally block
                // resumes them even if a callback throws.
                if (panelMenu != null) {
                    panelMenu.stopDispatchingUpdates();
                }
                try {
                    // Clearing first means the window callback always builds from an empty menu.
                    menu.clear();
                    // onPreparePanel runs only if onCreatePanelMenu returned true. If either
                    // declines, the menu is left empty rather than half built.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    return;
                } finally {
                    if (panelMenu != null) {
                        panelMenu.startDispatchingUpdates();
                    }
                }
            case 2:
                StateDrawable stateDrawable = (StateDrawable) this.b;
                // The state is updated before invalidateSelf so the redraw uses the new state.
                stateDrawable.updateState(true);
                stateDrawable.invalidateSelf();
                return;
            case 3:
                u1_2 widgetView = (u1_2) this.b;
                widgetView.l = null;
                widgetView.drawableStateChanged();
                return;
            case 4:
                // If the menu view or its presenter is null, nothing happens.
                ActionMenuView actionMenuView = ((Toolbar) this.b).a;
                androidx.appcompat.widget.m_2 menuPresenter = actionMenuView != null ? actionMenuView.t : null;
                if (menuPresenter != null) {
                    menuPresenter.l();
                }
                return;
            case 5:
                AutoScroller autoScroller = (AutoScroller) this.b;
                // Once animating is false, this case neither scrolls nor reposts, which ends the
                // frame loop.
                if (autoScroller.animating) {
                    // On restart, both timestamps are reset to now and stopTime -1 marks that no
                    // stop is pending.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        ScrollInterpolation startInterpolation = autoScroller.interpolation;
                        startInterpolation.getClass();
                        startInterpolation.startTime = startInterpolation.deltaTime = AnimationUtils.currentAnimationTimeMillis();
                        startInterpolation.stopTime = -1;
                        startInterpolation.stopValue = 0.5f;
                    }
                    ScrollInterpolation interpolation = autoScroller.interpolation;
                    // The scroll counts as finished only once a stop time is set (above 0) and its
                    // ramp-down time has also passed.
                    boolean finished = interpolation.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > interpolation.stopTime + ((long) interpolation.rampDownDuration);
                    // Clearing animating is the only way out of the loop, because the frame post
                    // below is then skipped.
                    if (finished || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                    } else {
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is ACTION_CANCEL. It is sent once per scroll so the target
                            // drops its own touch handling, then recycled because it came from
                            // obtain().
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, (float) 0, (float) 0, 0);
                            autoScroller.target.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        ScrollInterpolation deltaInterpolation = autoScroller.interpolation;
                        // A deltaTime of 0 means the interpolation was never started.
                        if (deltaInterpolation.deltaTime == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        // value is the interpolation's output at the current time, and the curve
                        // below turns it into a speed factor.
                        float value = deltaInterpolation.getValueAt(currentAnimationTimeMillis);
                        // 4v - 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5. For
                        // example, v = 0.25 gives 0.75, and with 16 ms elapsed and a velocity of
                        // 0.5 the scroll is 6 px. The cast to int truncates toward zero.
                        float delta = (((-4.0f * value) * value) + (4.0f * value)) * ((float) (currentAnimationTimeMillis - deltaInterpolation.deltaTime)) * deltaInterpolation.velocity;
                        // Advancing deltaTime makes the next frame scale only by the time since
                        // this one.
                        deltaInterpolation.deltaTime = currentAnimationTimeMillis;
                        // The fraction is dropped on every frame and never carried over. For
                        // example, a factor of 0.75 over 16 ms at a velocity of 0.05 gives 0.6,
                        // which scrolls 0 px.
                        ScrollUtils.scrollListBy(autoScroller.scrollTarget, (int) delta);
                        // Reposts itself every animation frame until finished or shouldAnimate()
                        // is false.
                        AnimationPoster.postOnAnimation(autoScroller.target, this);
                    }
                }
                return;
            case 6:
                ((ViewDragger) this.b).setDragState(0);
                return;
            case 8:
                ((ViewController) this.b).refresh();
                return;
            case 9:
                ViewHolder holder = (ViewHolder) this.b;
                ViewGroup viewGroup = holder.container;
                // The container reports itself as the newly focusable view, which passes the
                // notice up its parent chain.
                viewGroup.focusableViewAvailable(viewGroup);
                return;
            case 10:
                synchronized (this) {
                    ((PreferenceGroup) this.b).M.clear();
                }
                return;
            case 11:
                androidx.preference.b_2 preference = (androidx.preference.b_2) this.b;
                preference.k();
                return;
            case 12:
                ResponseCallback responseCallback = (ResponseCallback) this.b;
                // The client is reset before the error is reported and before the callback sees
                // SERVICE_DISCONNECTED.
                responseCallback.client.state = 0;
                responseCallback.client.service = null;
                ((Listener) responseCallback.client.listener).report(ErrorFactory.createResponse(24, 6, BillingResponses.SERVICE_DISCONNECTED));
                // The callback receives the same SERVICE_DISCONNECTED result that was just
                // reported to the listener.
                responseCallback.onResult(BillingResponses.SERVICE_DISCONNECTED);
                return;
            case 13:
                try {
                    ((Runnable) this.b).run();
                    return;
                } catch (Exception e) {
                    // Exceptions are logged and swallowed so one failing task does not escape the
                    // runner. Errors still propagate.
                    LaunchItem.logError("Executor", "Background execution failure.", e);
                    return;
                }
            case 14:
                SheetCallback sheetCallback = (SheetCallback) this.b;
                // Cleared first so settle() can post this runnable again.
                sheetCallback.posted = false;
                // Only the behavior's dragger is consulted. A null dragger goes straight to the
                // state check.
                ViewDragger dragger = ((BottomSheetBehavior) sheetCallback.behavior).M;
                // Settling goes on while the dragger still moves. Otherwise F gets the target
                // state only when L equals 2.
                if (dragger != null && dragger.continueSettling()) {
                    sheetCallback.settle(sheetCallback.targetState);
                    return;
                } else if (((BottomSheetBehavior) sheetCallback.behavior).L == 2) {
                    ((BottomSheetBehavior) sheetCallback.behavior).F(sheetCallback.targetState);
                    return;
                } else {
                    return;
                }
            case 15:
                View view = ((TextInputLayout) this.b).c.g;
                // Jumping drawables skips the pressed-state animation the programmatic click would
                // start.
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            case 16:
                ((OverlayAnimator) ((Holder) this.b).animator).start();
                return;
        }
    }
}
