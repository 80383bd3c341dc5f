/*
 * Takes a Boolean blur-enabled state (as registered by BlurWindowAttachListener) and passes it to
 * the activity's setDimmed.
 */
package app.popup;

import com.ss.popuplauncher.MainActivity;

import java.util.function.Consumer;

public final class BlurEnabledListener implements Consumer {
    public final MainActivity activity;

    public BlurEnabledListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object t) {
        // A non-Boolean argument throws ClassCastException, and a null one throws
        // NullPointerException on unboxing.
        boolean enabled = (Boolean) t;
        activity.setDimmed(enabled);
    }
}
