/*
 * Runs jobs one at a time, in queue order, on a single daemon thread that waits on this object's
 * monitor while the queue is empty. enqueue and remove change the queue under the same lock, and
 * notifyAll wakes the worker. A DeferredRunnable moves through flags: started when it is taken,
 * done after execute, and cancelled by remove. Its run() is posted to handler only if it has not
 * been cancelled by then.
 */
package worker;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

import app.drawable.DeferredRunnable;

/**
 * A single background worker with a queue of jobs. A DeferredRunnable runs execute() on the worker,
 * then run() on the main thread; any other Runnable runs on the worker.
 */
public final class WorkerQueue {
    /**
     * Finished DeferredRunnables are posted here; the no-argument constructor uses the main
     * looper.
     */
    public final Handler handler;
    public final LinkedList<Runnable> queue = new LinkedList<>();
    /** Thread priority of the worker. */
    public int priority = Thread.NORM_PRIORITY;
    public final Object thread;

    public WorkerQueue() {
        this(new Handler(Looper.getMainLooper()));
    }

    public WorkerQueue(Handler handler) {
        this.handler = handler;
        // The thread starts in the constructor, so jobs can be queued at once; as a daemon it does
        // not keep the process alive.
        Thread worker = new Thread(this::loop, "WorkerQueue");
        worker.setDaemon(true);
        thread = worker;
        worker.start();
    }

    /**
     * add and the one-argument enqueue both append at the end, and submit passes the full form
     * through.
     */
    public final void add(Runnable runnable) {
        enqueue(runnable, -1, false);
    }

    public final void enqueue(Runnable runnable) {
        enqueue(runnable, -1, false);
    }

    public final void submit(Runnable runnable, int index, boolean atFront) {
        enqueue(runnable, index, atFront);
    }

    /**
     * Queues the job once: a job already waiting is moved. atFront puts it first, otherwise index
     * gives its place in the queue (-1 = last).
     */
    public final synchronized void enqueue(Runnable runnable, int index, boolean atFront) {
        // Removing first keeps a job in the queue at most once. Example: queue [A, B, C] and
        // enqueue(A, 1, false) gives [B, A, C].
        queue.remove(runnable);
        if (runnable instanceof DeferredRunnable) {
            DeferredRunnable job = (DeferredRunnable) runnable;
            // The flags are reset, so a job queued again runs and delivers again, even one that
            // already ran or was cancelled.
            job.started = false;
            job.cancelled = false;
            job.done = false;
        }
        if (atFront)
            queue.addFirst(runnable);
        else if (index < 0 || index >= queue.size())
            queue.addLast(runnable);
        else
            queue.add(index, runnable);
        notifyAll();
    }

    /**
     * Drops a waiting job; a job that already runs does not deliver its result.
     */
    public final synchronized void remove(Runnable runnable) {
        queue.remove(runnable);
        if (runnable instanceof DeferredRunnable)
            ((DeferredRunnable) runnable).cancelled = true;
        // removeCallbacks also drops a result that was already posted but has not yet run on the
        // handler.
        handler.removeCallbacks(runnable);
    }

    private void loop() {
        while (true) {
            Runnable job;
            synchronized (this) {
                while (queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt while waiting ends the worker thread for good.
                        return;
                    }
                }
                job = queue.removeFirst();
                // started is set under the lock, so remove never sees a taken job that is neither
                // queued nor started.
                if (job instanceof DeferredRunnable)
                    ((DeferredRunnable) job).started = true;
            }
            // The priority is applied before each job, so a change takes effect from the next job.
            Thread.currentThread().setPriority(priority);
            try {
                if (job instanceof DeferredRunnable) {
                    DeferredRunnable deferred = (DeferredRunnable) job;
                    deferred.execute();
                    // The done flag and the cancelled check share the lock with remove. A remove
                    // either comes before the check and stops the post, or comes after it and
                    // removes the posted callback.
                    synchronized (this) {
                        deferred.done = true;
                        if (!deferred.cancelled)
                            handler.post(deferred);
                    }
                } else {
                    job.run();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
