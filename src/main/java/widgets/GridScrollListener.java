/*
 * Sits between the grid and the platform, so the grid can track its own scroll state while a
 * client listener still receives every call. The client is read from grid.scrollListener on each
 * call, so replacing it takes effect at once, and a null client is skipped.
 */
package widgets;

import android.widget.AbsListView;

import com.ss.view.AnimateGridView;

/**
 * The platform scroll listener of an AnimateGridView: records the scroll state on the grid and
 * passes both calls on to the listener set with setOnScrollListener.
 */
public final class GridScrollListener implements AbsListView.OnScrollListener {
    public final AnimateGridView grid;

    public GridScrollListener(AnimateGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The state is stored before the client is told, so the client already sees the updated
        // scrollState on the grid.
        grid.scrollState = scrollState;
        if (grid.scrollListener != null) {
            grid.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (grid.scrollListener != null) {
            grid.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
