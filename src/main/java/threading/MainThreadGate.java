package threading;

public final class MainThreadGate {

    public final MainThreadChecker mainThreadChecker = new MainThreadChecker();

    /**
     * Checks if the current thread is the main/UI thread.
     */
    public boolean isMainThread() {
        return mainThreadChecker.isOnMainThread();
    }

    // Volatile is used to ensure that changes made in one thread are visible to other threads.
    public static volatile MainThreadGate instance;

    /**
     * Returns the singleton instance of MainThreadGate.
     */
    public static MainThreadGate getInstance() {
        // Double-checked locking. The unlocked read skips the lock once instance is set. The
        // second check stops two threads that both saw null from building two gates.
        if (instance == null) {
            synchronized (MainThreadGate.class) {
                if (instance == null) {
                    instance = new MainThreadGate();
                }
            }
        }
        return instance;
    }
}
