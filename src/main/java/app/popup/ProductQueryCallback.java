/*
 * Receives the details of one queried product and stores them on the purchase screen, in the field
 * kind selects, where PurchaseClickListener reads them when a purchase starts. It then posts a
 * PriceUpdater through the activity's handler with helper, the record and kind.
 */
package app.popup;

import com.android.billingclient.api.ProductDetails;
import com.google.android.material.datepicker.d_2;
import com.ss.popuplauncher.PurchaseActivity;

/** Stores the queried yearly (kind 0) or lifetime (kind 1) product on the purchase screen and posts its prices. */
public final class ProductQueryCallback {
    public final PurchaseActivity activity;
    public final d_2 helper;
    public final int kind;

    public ProductQueryCallback(PurchaseActivity activity, d_2 helper, int kind) {
        this.activity = activity;
        this.helper = helper;
        this.kind = kind;
    }

    public final void handlePurchase(ProductDetails record) {
        if (kind == 0) {
            activity.yearlyProductList = record;
        } else {
            activity.lifetimeProductList = record;
        }
        activity.handler.post(new PriceUpdater(activity, helper, record, kind));
    }
}
