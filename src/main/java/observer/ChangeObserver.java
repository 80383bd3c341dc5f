/*
 * Turns content-provider change callbacks into a job posted on a separate handler, so the work
 * runs on that handler's thread.
 */
package observer;

import android.database.ContentObserver;
import android.os.Handler;

import androidx.activity.PanelJob;

/** Observer of the Samsung badge provider: a change broadcasts a badge count update on the handler. */
public final class ChangeObserver extends ContentObserver {
    public final Handler handler;

    public ChangeObserver(Handler observerHandler, Handler handler) {
        super(observerHandler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is not examined, so every change posts one job.
        handler.post(new PanelJob(19, null));
    }
}
