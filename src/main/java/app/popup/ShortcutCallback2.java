package app.popup;

import holder.PurchaseHolder;

/**
 * onSelect is handed the chosen PurchaseHolder.
 */
public interface ShortcutCallback2 {
    void onDone();
    void onReset();
    void onSelect(PurchaseHolder item);
}
