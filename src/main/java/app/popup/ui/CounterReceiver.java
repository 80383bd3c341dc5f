/*
 * One receiver class for two uses, chosen by kind, with target typed to match: MailCounter builds
 * kind 0 with itself as target, and kind 1 needs a TwoStatePreference.
 */
package app.popup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.activity.PanelJob;
import androidx.preference.TwoStatePreference;

import com.ss.launcher.counter.NotiListener;

/**
 * Receiver of the counter broadcasts; kind 0 posts a MailCounter's count listeners again on count
 * updates, kind 1 sets a notification-access switch to whether the listener is bound.
 */
public final class CounterReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public CounterReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                new PanelJob(17, target).run();
                break;
            // The switch reads NotiListener.instance at the moment the broadcast arrives; any kind
            // other than 0 or 1 does nothing.
            case 1:
                ((TwoStatePreference) target).setChecked(NotiListener.instance != null);
                break;
        }
    }
}
