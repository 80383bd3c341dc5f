package app.popup;

import app.drawable.ActivityListener;
import com.ss.popuplauncher.MainActivity;

/**
 * An entry of the main menu; its code picks the icon, the label and what a click does.
 */
public final class ActivityCallback implements ActivityListener {
    public final int code;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }
}
