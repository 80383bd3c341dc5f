/*
 * Runnable base with started, cancelled and done flags and an abstract execute step.
 */
package app.drawable;

public abstract class DeferredRunnable implements Runnable {
    public boolean started = false;
    public boolean cancelled = false;
    public boolean done = false;

    public abstract void execute();
}
