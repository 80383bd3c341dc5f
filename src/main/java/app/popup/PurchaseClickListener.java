/*
 * Starts a Google Play billing purchase of the yearly or lifetime product when its offer is
 * tapped, using the ProductDetails that ProductQueryCallback stored on the activity. Missing
 * details end in a notice. An owned subscription opens the subscription settings instead.
 * Otherwise one product is handed to the billing flow.
 */
package app.popup;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.ss.popuplauncher.PurchaseActivity;
import com.ss.popuplauncher.R;

import java.util.Collections;

/** Tap on the yearly (kind 0) or lifetime (kind 1) offer: starts the billing flow for that product. */
public final class PurchaseClickListener implements View.OnClickListener {
    public final PurchaseActivity activity;
    public final int kind;

    public PurchaseClickListener(PurchaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ProductDetails details = kind == 0 ? activity.yearlyProductList : activity.lifetimeProductList;
        // Without product details there is nothing to buy yet (billing unavailable or not ready).
        if (details == null) {
            activity.showNoticeDialog(R.string.billing_unavailable, null);
            return;
        }
        // An owned subscription is managed in the store, not bought again.
        if (kind == 0 && activity.billingHelper.c() != null) {
            activity.openSubscriptionSettings();
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        if (kind == 0) {
            // Subscription products need an offer token in the billing flow. The yearly product
            // uses its first offer, while the lifetime product is bought without one.
            params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        activity.billingHelper.f.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
    }
}
