/*
 * Three callbacks a job implements to run behind a progress dialog, with the work itself in
 * onSelect.
 */
package app.popup;

import holder.PurchaseHolder;

/**
 * A job run under the progress dialog of DataUtils.runWithProgress: onSelect does the work on a
 * worker thread and is handed the dialog's holder, onDone follows once the dialog has closed, and
 * onReset tells of a cancel.
 */
public interface ProgressJob {
    void onDone();
    void onReset();
    void onSelect(PurchaseHolder item);
}
