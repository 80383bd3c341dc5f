package app.popup;

import app.drawable.ActivityListener;
import com.ss.popuplauncher.MainActivity;

/**
 * Keeps the main activity for the search state; no behaviour is added here.
 */
public final class ActivityHolder implements ActivityListener {

    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
