/*
 * Forwards billing product-details responses to a ProductQueryCallback. Id 0 passes every returned
 * ProductDetails to handlePurchase; any other id passes only the first.
 */
package app.popup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

public final class PurchaseListHandler implements ProductDetailsResponseListener {

    public final ProductQueryCallback purchaseManager;
    public final int id;

    /**
     * Only a ProductQueryCallback is accepted, so the casts in onProductDetailsResponse always succeed.
     */
    public PurchaseListHandler(ProductQueryCallback h, int id) {
        this.id = id;
        purchaseManager = h;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult result, List list) {
        switch (id) {
            case 0:
                {
                    // A null list would throw here; an empty list calls nothing.
                    for (ProductDetails record : (List<ProductDetails>) list) {
                        ((ProductQueryCallback) purchaseManager).handlePurchase(record);
                    }
                    break;
                }
            default:
                {
                    // An empty list does nothing; entries after the first are ignored.
                    if (list.size() > 0) {
                        ProductDetails record = (ProductDetails) list.get(0);
                        ((ProductQueryCallback) purchaseManager).handlePurchase(record);
                    }
                    break;
                }
        }
    }
}
