/*
 * Immutable wrapper around one reference, handed from a job to PathGuard and its progress updates.
 */
package holder;

/**
 * Handle of a running backup or restore job: target is the progress dialog the job reports to.
 */
public final class PurchaseHolder {
    public final Object target;

    public PurchaseHolder(Object target) {
        this.target = target;
    }
}
