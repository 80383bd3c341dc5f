package androidx.appcompat.widget;

/**
 * Runnable chosen by a: 13 hands a recorded swipe path (c) to the gesture receiver of the
 * GestureState in b; the panel has no handler for it, so the path is dropped.
 */
public final class SwipePathTask implements Runnable {
    public SwipePathTask(Object b, int a, Object c) {
    }

    @Override
    public final void run() {
    }
}
