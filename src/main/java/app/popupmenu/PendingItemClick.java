/*
 * Captures the arguments of a row click so the caller's listener can run later, after the popup
 * has closed, as if the click had just happened.
 */
package app.popupmenu;

import android.view.View;
import android.widget.AdapterView;

/**
 * A popup row click held back until the popup has closed; run() hands it to the caller's listener.
 */
public final class PendingItemClick implements Runnable {
    public final AdapterView.OnItemClickListener listener;
    public final AdapterView<?> parent;
    public final View view;
    public final int position;
    public final long id;

    public PendingItemClick(AdapterView.OnItemClickListener listener, AdapterView<?> parent, View view, int position, long id) {
        this.listener = listener;
        this.parent = parent;
        this.view = view;
        this.position = position;
        this.id = id;
    }

    @Override
    public void run() {
        // Replays the click with the captured parent, view, position and id.
        listener.onItemClick(parent, view, position, id);
    }
}
