/*
 * Stores a purchases-query result in one of two slots on the billing object: id 0 writes field g,
 * any other id writes h. A success code creates a fresh PurchaseHolder, filled with the first
 * purchase if there is one. Any other code sets the slot to null. So null means the query failed,
 * and a holder without a purchase means nothing is owned.
 */
package app.popup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import model.PurchaseHolder;

public final class PurchaseSlotListener implements PurchasesResponseListener {

    public final int id;
    public final com.google.android.material.datepicker.d_2 purchaseManager;

    public PurchaseSlotListener(com.google.android.material.datepicker.d_2 manager, int id) {
        this.id = id;
        purchaseManager = manager;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        switch (id) {
            case 0:
                // Response code 0 is the billing library's OK code.
                if (result.getResponseCode() == 0) {
                    purchaseManager.g = new PurchaseHolder();
                    // Only the first purchase is kept; later entries are ignored.
                    if (purchases.size() > 0)
                        ((PurchaseHolder) purchaseManager.g).purchase = (Purchase) purchases.get(0);
                } else
                    purchaseManager.g = null;
                break;
            default:
                if (result.getResponseCode() == 0) {
                    purchaseManager.h = new PurchaseHolder();
                    if (purchases.size() > 0)
                        ((PurchaseHolder) purchaseManager.h).purchase = (Purchase) purchases.get(0);
                } else
                    purchaseManager.h = null;
                break;
        }
    }
}
