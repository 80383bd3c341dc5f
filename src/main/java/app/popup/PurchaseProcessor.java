package app.popup;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles billing client results for the flow: it notifies observers and acknowledges owned
 * purchases.
 */
public final class PurchaseProcessor implements AcknowledgePurchaseResponseListener,
        BillingClientStateListener, PurchasesUpdatedListener {

    public final com.google.android.material.datepicker.d_2 flow;

    public PurchaseProcessor(com.google.android.material.datepicker.d_2 flow) {
        this.flow = flow;
    }

    /**
     * Only a success code reaches observers. Observers in mode 0 are skipped; all others must be
     * owned by a PurchaseActivity, which reloads its products.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        if (result.getResponseCode() == 0) {
            flow.g();
            for (DateSelectionListener observer : (ArrayList<DateSelectionListener>) flow.b) {
                YearlySelectionListener listener = (YearlySelectionListener) observer;
                switch (listener.mode) {
                    case 0:
                        continue;
                    default:
                        {
                            listener.onDateSelected(flow);
                            continue;
                        }
                }
            }
        }
    }

    /**
     * Follows the same success-only rule, but every observer gets onDateSelected whatever its
     * mode.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == 0) {
            flow.g();
            for (DateSelectionListener observer : (ArrayList<DateSelectionListener>) flow.b) {
                ((YearlySelectionListener) observer).onDateSelected(flow);
            }
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List purchases) {
        if (result.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Purchases in state 4 are skipped. A missing purchaseState reads as 1, so such a
                // purchase is not skipped.
                int state = purchase.getPurchaseState();
                if (state == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    // Prefers the token key and falls back to purchaseToken. When neither key
                    // exists the result is an empty string, which the client answers with an
                    // error, so onAcknowledgePurchaseResponse does nothing.
                    String token = purchase.getPurchaseToken();
                    flow.f.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(), flow.d);
                }
            }
        }
    }
}
