package app.popup;

import app.drawable.ActivityListener;
import com.ss.popuplauncher.MainActivity;

/**
 * Only stores the activity and code given at construction.
 */
public final class ActivityCallback implements ActivityListener {
    public final int code;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }
}
