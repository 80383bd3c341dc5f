/*
 * A Runnable so that it can be posted to run later. It only calls setEnabled(true), whatever state
 * the list is in.
 */
package widgets;

import com.ss.view.AnimateListView;

/**
 * Enables an AnimateListView again after a swipe, which disabled it while the row moved.
 */
public final class SwipeResetTask implements Runnable {
    public final AnimateListView list;

    public SwipeResetTask(AnimateListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        list.setEnabled(true);
    }
}
