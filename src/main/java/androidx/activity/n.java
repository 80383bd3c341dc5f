/*
 * Runs one submitted task on the next draw of the host activity's decor view. execute stores the
 * task and, if the draw listener is registered, forces a redraw; onDraw runs and clears it, then
 * unregisters unless a flag read from the host under its lock is false. After ten seconds, a draw
 * with no pending task also unregisters.
 */
package androidx.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

public final class n implements Executor, ViewTreeObserver.OnDrawListener, Runnable {

    /** The activity whose decor view is observed. */
    public final o_2 d;
    /** Task waiting for the next draw. */
    public Runnable b;
    /** Whether the draw listener is registered. */
    public boolean c;
    /** Time after which an idle draw removes the listener. */
    public final long a = SystemClock.uptimeMillis() + 10000;

    public n(o_2 host) {
        this.d = host;
        this.c = false;
    }

    public final void a(View decor) {
        // The c guard keeps repeated calls from adding the same listener twice.
        if (!this.c) {
            this.c = true;
            decor.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override
    public final void execute(Runnable r) {
        this.b = r;
        View v = this.d.getWindow().getDecorView();
        if (this.c) {
            // invalidate may only be called on the main thread; other threads must use
            // postInvalidate.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                v.invalidate();
            } else {
                v.postInvalidate();
            }
        } else {
            v.postOnAnimation(new PostedTask(1, this));
        }
    }

    @Override
    public final void onDraw() {
        if (this.b != null) {
            this.b.run();
            // Clearing the task keeps later draws from running it again.
            this.b = null;
            q_2 flagHandle = this.d.i;
            boolean queueEmpty;
            synchronized (flagHandle.a) {
                queueEmpty = flagHandle.b;
            }
            if (!queueEmpty) {
                return;
            }
        } else if (SystemClock.uptimeMillis() <= this.a) {
            return;
        }
        this.c = false;
        // Removal is posted instead of done here, because removing an OnDrawListener during draw
        // dispatch throws.
        this.d.getWindow().getDecorView().post(this);
    }

    @Override
    public final void run() {
        this.d.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
