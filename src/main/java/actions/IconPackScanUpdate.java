/*
 * Carries one scan event to the icon-pack picker. run reads IconPackRegistry.listener when it
 * runs, so a picker that stops listening before the post runs gets nothing.
 */
package actions;

import app.icons.IconPackRegistry;
import app.popup.IconPackLoadCallback;

/**
 * Posted by IconPackScanner to the main thread: kind 1 shows the scan progress, kind 2 the
 * loaded icon-pack list, in the picker listening at that time.
 */
public final class IconPackScanUpdate implements Runnable {
    public final int kind;

    public IconPackScanUpdate(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        IconPackLoadCallback listener = IconPackRegistry.listener;
        if (listener == null) {
            return;
        }
        // Any kind other than 1, not only 2, is reported as loaded.
        if (kind == 1) {
            listener.onProgress();
        } else {
            listener.onLoaded();
        }
    }
}
