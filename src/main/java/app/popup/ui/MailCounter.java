/*
 * Keeps the badge counter's state: the listeners to notify, a receiver bound to this counter, and
 * the observer for the Samsung badge content.
 */
package app.popup.ui;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedList;

import badge.CounterObserver;
import badge.SamsungBadges;

/**
 * Badge counter: the count listeners, posted again on every count update (CounterReceiver), and
 * the content observer used while enabled.
 */
public final class MailCounter {
    public final LinkedList<Runnable> listeners = new LinkedList<>();
    public final CounterReceiver receiver = new CounterReceiver(0, this);
    public Context context;
    public boolean enabled;
    public Handler handler;
    public CounterObserver observer;

    public final void registerObserver() {
        try {
            // context and observer must be set before this call; true also reports changes under
            // descendant URIs of the badge content URI.
            context.getContentResolver().registerContentObserver(SamsungBadges.contentUri, true, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
