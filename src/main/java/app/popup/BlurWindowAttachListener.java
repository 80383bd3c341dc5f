/*
 * Ties a blur-state consumer's registration with the window manager to a view's window attachment.
 * The consumer is added when the view attaches and removed when it detaches, so it only hears
 * cross-window blur changes while the view is in a window.
 */
package app.popup;

import android.view.View;

import com.ss.popuplauncher.MainActivity;

import java.util.function.Consumer;

public final class BlurWindowAttachListener implements View.OnAttachStateChangeListener {
    public final MainActivity activity;
    public final Consumer listener;

    public BlurWindowAttachListener(MainActivity activity, BlurEnabledListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        // Attach and detach must pass the same listener instance, which is why it is held in a
        // final field.
        activity.getWindowManager().addCrossWindowBlurEnabledListener(listener);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        activity.getWindowManager().removeCrossWindowBlurEnabledListener(listener);
    }
}
