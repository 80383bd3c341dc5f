package threading;

import android.os.Looper;

import java.util.concurrent.Executors;

public final class MainThreadChecker {

    public final Object lock = new Object();

    public boolean isOnMainThread() {
        // This compares thread identity with the main Looper's thread, so it works from any
        // thread, even one without a Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public MainThreadChecker(){

        // Creates a fixed pool of four threads; the returned executor is not kept
        int nThreads = 4;
        Executors.newFixedThreadPool(nThreads, Executors.defaultThreadFactory());

    }
}
