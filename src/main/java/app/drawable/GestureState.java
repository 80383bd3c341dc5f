package app.drawable;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class GestureState {
    public boolean cancelled;
    public int tapCount;
    public WeakReference callbackRef;
    public final StringBuffer path = new StringBuffer();
    public char direction = '0';
    public long lastUpTime = 0;
    public final androidx.activity.PanelJob tapRunnable = new androidx.activity.PanelJob(23, this);
    public float startX = 0.0f;
    public float lastX = 0.0f;
    public float startY = 0.0f;
    public float lastY = 0.0f;
    public int pressCount = 0;
    public Handler handler = null;
    public int touchSlop;
    public float minDistance;
    public long tapTimeout;

    /**
     * handler must be set first, since it starts as null. This clears the path, taps and direction,
     * sets cancelled to true and removes any pending tapRunnable.
     */
    public final void cancelGesture() {
        this.path.delete(0, this.path.length());
        this.cancelled = true;
        this.direction = '0';
        this.handler.removeCallbacks(this.tapRunnable);
        this.tapCount = 0;
        Log.d("Gesture", "cancelGesture()");
    }
}
