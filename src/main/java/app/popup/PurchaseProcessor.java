package app.popup;

import android.text.TextUtils;

import base.BillingLogWriter;

import billing.BillingClientImpl;
import billing.BillingLogger;
import billing.BillingResult;
import billing.BillingResults;
import billing.BillingTask;
import billing.ConsumeParams;
import billing.LogEvents;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.p2_2;
import com.ss.popuplauncher.PurchaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles billing client results for the flow: it notifies observers and consumes owned purchases.
 */
public final class PurchaseProcessor {

    public final com.google.android.material.datepicker.d_2 flow;

    public PurchaseProcessor(com.google.android.material.datepicker.d_2 flow) {
        this.flow = flow;
    }

    /**
     * Only a success code reaches observers. Observers in mode 0 are skipped; all others must be
     * owned by a PurchaseActivity, which reloads its products and purchases.
     */
    public final void notifyListeners(BillingResult result) {
        if (result.responseCode == 0) {
            flow.g();
            for (BillingObserver observer : (ArrayList<BillingObserver>) flow.b) {
                YearlySelectionListener listener = (YearlySelectionListener) observer;
                switch (listener.mode) {
                    case 0:
                        continue;
                    default:
                        {
                            PurchaseActivity activity = (PurchaseActivity) listener.owner;
                            activity.refreshProducts(flow);
                            activity.refreshPurchases(flow);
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
    public final void refreshListeners(BillingResult result) {
        if (result.responseCode == 0) {
            flow.g();
            for (BillingObserver observer : (ArrayList<BillingObserver>) flow.b) {
                ((YearlySelectionListener) observer).onDateSelected(flow);
            }
        }
    }

    public final void consumePurchases(BillingResult result, List purchases) {
        if (result.responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                // Purchases in state 4 are skipped. A missing purchaseState reads as 1, so such a
                // purchase is not skipped.
                int state = purchase.c.optInt("purchaseState", 1);
                // The default reason 2 is the one logged when the client is not ready; every other
                // failure path overrides it.
                int reason = 2;
                if ((state != 4 ? 1 : 2) == 1 && !purchase.b()) {
                    JSONObject json = purchase.c;
                    // Prefers the token key and falls back to purchaseToken. When neither key
                    // exists the result is an empty string, which the isEmpty branch below reports
                    // as invalid.
                    String token = json.optString("token", json.optString("purchaseToken"));
                    if (token == null)
                        throw new IllegalArgumentException("Purchase token must be set");
                    ConsumeParams params = new ConsumeParams(1);
                    params.purchaseToken = token;
                    BillingClientImpl client = (BillingClientImpl) flow.f;
                    PurchaseProcessor processor = (PurchaseProcessor) flow.d;
                    BillingLogger logger;
                    BillingResult failure;
                    if (!client.isReady()) {
                        logger = client.logger;
                        failure = BillingResults.notReady;
                    } else if (TextUtils.isEmpty(params.purchaseToken)) {
                        com.google.android.gms.internal.play_billing.r_2.e("BillingClient",
                                "Please provide a valid purchase token.");
                        logger = client.logger;
                        failure = BillingResults.invalidToken;
                        reason = 26;
                    } else if (!client.featureSupported) {
                        logger = client.logger;
                        failure = BillingResults.notSupported;
                        reason = 27;
                    } else {
                        // A non-null handle means the consume was queued with the 30000 timeout.
                        // The loop then moves on, and the result arrives later through the
                        // processor.
                        if (client.executeAsync(new BillingTask(client, params, processor, 3), 30000L,
                                new androidx.appcompat.widget.j_2(client, processor, 7), client.getHandler()) != null) {
                            continue;
                        }
                        failure = client.getFailureResult();
                        logger = client.logger;
                        reason = 25;
                    }
                    // A failure found before queueing is logged with its reason and operation 3,
                    // then passed to notifyListeners, which acts only on a success code.
                    p2_2 event = LogEvents.create(reason, 3, failure);
                    ((BillingLogWriter) logger).write(event);
                    processor.notifyListeners(failure);
                }
            }
        }
    }
}
