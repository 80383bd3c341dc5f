/*
 * Passes content changes to the counter: each onChange, whatever selfChange says, runs a PanelJob
 * of kind 17 with the counter on the handler's thread.
 */
package badge;

import android.database.ContentObserver;
import android.os.Handler;

import androidx.activity.PanelJob;

import app.popup.ui.MailCounter;

/** Content observer of a MailCounter: a change re-posts the counter's listeners. */
public final class CounterObserver extends ContentObserver {
    public final MailCounter counter;

    public CounterObserver(MailCounter counter, Handler handler) {
        super(handler);
        this.counter = counter;
    }

    @Override
    public void onChange(boolean selfChange) {
        new PanelJob(17, counter).run();
    }
}
