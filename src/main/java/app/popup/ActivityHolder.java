package app.popup;

import com.ss.popuplauncher.MainActivity;

/**
 * Keeps the main activity for ActivityCallback use; no behaviour is added here.
 */
public final class ActivityHolder implements ActivityCallback {

    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
