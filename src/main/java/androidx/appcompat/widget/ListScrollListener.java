/*
 * Adapts AbsListView scroll callbacks to two owners, choosing the behaviour by kind and casting
 * target to the owner that kind needs. An unknown kind ignores both callbacks.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.ss.popuplauncher.MainActivity;
import com.ss.view.AnimateListView;

/**
 * Scroll listener shared by several lists, chosen by kind: 1 is the panel grid's listener (a touch
 * scroll hides the keyboard; during a drag the hover is worked out again), 2 is the platform
 * listener of an AnimateListView (records the scroll state, then passes the calls on to the
 * listener set with setOnScrollListener).
 */
public final class ListScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object target;

    public ListScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (this.kind) {
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                // The keyboard is hidden only when a finger-driven scroll starts and some view has
                // focus, because that view's window token is needed.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && activity.getCurrentFocus() != null) {
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                return;
            }
            case 2: {
                AnimateListView list = (AnimateListView) this.target;
                // scrollState is stored before forwarding, so the outside listener already sees
                // the updated state on the list.
                list.scrollState = scrollState;
                if (list.scrollListener != null) {
                    list.scrollListener.onScrollStateChanged(view, scrollState);
                }
                return;
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (this.kind) {
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                // While the drag controller is not finished, scrolling moves items under the
                // finger, so the hover is worked out again on every onScroll call.
                if (!activity.dragController.finished) {
                    activity.updateHover();
                }
                return;
            }
            case 2: {
                AnimateListView list = (AnimateListView) this.target;
                // Without an outside listener, the calls are simply not forwarded.
                if (list.scrollListener != null) {
                    list.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                return;
            }
        }
    }
}
