/*
 * The constructor arguments are discarded and run does nothing, so posting this task has no
 * effect, whatever it is given.
 */
package androidx.appcompat.widget;

/**
 * Runnable chosen by kind: 13 hands a recorded swipe path to the gesture receiver of the
 * GestureState; the panel has no handler for it, so the path is dropped.
 */
public final class SwipePathTask implements Runnable {
    public SwipePathTask(Object gesture, int kind, Object path) {
    }

    @Override
    public final void run() {
    }
}
