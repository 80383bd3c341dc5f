/*
 * Bundles posted jobs for the notification counter and panel, choosing the job by kind and casting
 * target to the type that kind needs. Kind 20 runs PanelJob kind 17 at once on the same target.
 * Any kind not listed does nothing.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import app.drawable.CachedDrawable;
import app.popup.ui.AnimationEndListener;
import app.popup.ui.NotiList;
import com.ss.launcher.counter.NotiListener;
import com.ss.launcher.counter.NotiSwitchPreferenceX;

/**
 * Runnable chosen by kind, working on target: 15 NotiListener refresh, 16 notification switch sync,
 * 17 notification panel teardown, 20 badge listeners, 22 CachedDrawable invalidate.
 */
public final class PostedTask implements Runnable {
    public final int kind;
    public final Object target;

    public PostedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 15: {
                NotiListener listener = (NotiListener) target;
                // If reading the active notifications fails, the error is printed and the previous
                // list stays. Updates are still resumed and the broadcast still goes out.
                try {
                    NotiListener.activeNotifications = listener.getActiveNotifications();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NotiListener.updatesSuspended = false;
                listener.sendBroadcast(new Intent("com.ss.launcher.counter.ACTION_ON_UPDATE_COUNTS"));
                return;
            }
            case 16:
                ((NotiSwitchPreferenceX) target).setChecked(NotiListener.instance != null);
                return;
            case 17: {
                // The window comes off the manager AppCategory added it to; then the receivers go.
                NotiList panel = (NotiList) ((AnimationEndListener) target).target;
                Activity owner = panel.activity;
                (!owner.getWindow().isFloating() ? owner.getWindowManager()
                        : (WindowManager) panel.rootView.getContext().getSystemService(Context.WINDOW_SERVICE))
                        .removeView(panel.rootView);
                // Both receivers must still be registered, because unregisterReceiver throws
                // IllegalArgumentException for one that is not. This teardown can therefore run
                // only once per panel.
                owner.unregisterReceiver(panel.countsReceiver);
                owner.unregisterReceiver(panel.dismissReceiver);
                return;
            }
            case 20:
                new PanelJob(17, target).run();
                return;
            case 22:
                ((CachedDrawable) target).invalidateSelf();
                return;
            default:
        }
    }
}
