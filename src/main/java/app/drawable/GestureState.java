package app.drawable;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class GestureState {
    public boolean gestureActive;
    public int tapCount;
    public WeakReference viewRef;
    public final StringBuffer gestureLog = new StringBuffer();
    public char lastChar = '0';
    public long timestamp = 0;
    public final androidx.activity.k_2 cancelTask = new androidx.activity.k_2(23, this);
    public float downX = 0.0f;
    public float lastX = 0.0f;
    public float downY = 0.0f;
    public float lastY = 0.0f;
    public int pressCount = 0;
    public Handler handler = null;

    /**
     * handler must be set first, since it starts as null. This clears the log, taps and lastChar,
     * sets gestureActive to true and removes any pending cancelTask.
     */
    public final void cancelGesture() {
        this.gestureLog.delete(0, this.gestureLog.length());
        this.gestureActive = true;
        this.lastChar = '0';
        this.handler.removeCallbacks(this.cancelTask);
        this.tapCount = 0;
        Log.d("Gesture", "cancelGesture()");
    }
}
