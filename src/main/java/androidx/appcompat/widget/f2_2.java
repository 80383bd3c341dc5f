package androidx.appcompat.widget;

import android.widget.AbsListView;

import com.ss.view.AnimateListView;

/**
 * Scroll listener shared by several lists, chosen by a: 2 is the platform listener of an
 * AnimateListView (records the scroll state, then passes the calls on to the listener set with
 * setOnScrollListener).
 */
public final class f2_2 implements AbsListView.OnScrollListener {
    public final int a;
    public final Object b;

    public f2_2(int i, Object obj) {
        this.a = i;
        this.b = obj;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (this.a) {
            case 2: {
                AnimateListView list = (AnimateListView) this.b;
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
        switch (this.a) {
            case 2: {
                AnimateListView list = (AnimateListView) this.b;
                if (list.scrollListener != null) {
                    list.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                return;
            }
        }
    }
}
