/*
 * Handles the screen-off broadcast by running the configured screen-off action in the panel
 * activity; owner must be a MainActivity whose binding is set.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ss.popuplauncher.MainActivity;

/**
 * Receiver chosen by kind: 1 runs the screenOffAction preference's action of the panel when the
 * screen turns off.
 */
public final class ScreenOffReceiver extends BroadcastReceiver {
    public final Object owner;

    public ScreenOffReceiver(int kind, Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            MainActivity activity = (MainActivity) owner;
            MainActivity.runHomeAction(activity, "screenOffAction", activity.binding.layoutMain);
        }
    }
}
