// Stand-in for Google Play Billing (com.android.billingclient), which is not served here.
// It answers unpaid: no products, no purchases, and every billing flow is refused.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in client. Setup finishes with OK on the main looper; after that, purchase queries answer
 * OK with no purchases, product queries answer OK with no products, SUBSCRIPTIONS is supported and
 * launchBillingFlow is refused with BILLING_UNAVAILABLE. Like the real client, calls made before
 * setup has finished answer SERVICE_DISCONNECTED. All listener callbacks
 * are posted to the main looper.
 *
 * <p>Only a test may make the client report purchases, through {@link #setPurchasesForTest}.
 */
public class BillingClient {

    /** Product types. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Features for {@link #isFeatureSupported(String)}. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** Response codes, with the values of the real library. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
    }

    /**
     * The product whose purchases count as {@link ProductType#SUBS}. Rule used by
     * queryPurchasesAsync: a purchase is a subscription when its products include "yearly";
     * any other purchase is a one-time ({@link ProductType#INAPP}) purchase.
     */
    private static final String SUBS_PRODUCT_ID = "yearly";

    /** Purchases a test has set; empty unless a test calls setPurchasesForTest. */
    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * For tests only; nothing in the app may call it. Replaces the purchases this stand-in holds
     * (null or an empty list clears them). Build each purchase with
     * {@link Purchase#Purchase(String, String)} from JSON with the keys productId (or productIds),
     * purchaseToken, purchaseState (4 = pending, anything else = purchased) and acknowledged.
     */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        synchronized (testPurchases) {
            testPurchases.clear();
            if (purchases != null) {
                testPurchases.addAll(purchases);
            }
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException(
                        "Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException(
                        "Support for pending purchases must be enabled. Enable this by calling"
                                + " 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub never binds to a billing service, so setup always ends OK, unlike the real client,
     * whose setup can fail, for example with BILLING_UNAVAILABLE.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    /**
     * Purchases come only from the static list that setPurchasesForTest fills, never from a Play
     * account as in the real client.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params,
            final PurchasesResponseListener listener) {
        if (!ready) {
            final BillingResult notReady = disconnected();
            mainHandler.post(() -> listener.onQueryPurchasesResponse(notReady, new ArrayList<>()));
            return;
        }
        final List<Purchase> matching = new ArrayList<>();
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                String type = purchase.getProducts().contains(SUBS_PRODUCT_ID)
                        ? ProductType.SUBS : ProductType.INAPP;
                if (type.equals(params.productType)) {
                    matching.add(purchase);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(
                result(BillingResponseCode.OK, ""), matching));
    }

    /**
     * Ignores which products are asked for and always gives an empty list, where the real client
     * returns their details.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            final ProductDetailsResponseListener listener) {
        final BillingResult answer = ready ? result(BillingResponseCode.OK, "") : disconnected();
        mainHandler.post(() -> listener.onProductDetailsResponse(answer, new ArrayList<>()));
    }

    /**
     * The answer is fixed here, with only SUBSCRIPTIONS supported, where the real client asks the
     * Play service about each feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED,
                "Feature not supported by this stand-in: " + feature);
    }

    /**
     * Shows no purchase screen and, once ready, gives BILLING_UNAVAILABLE, where the real client
     * opens the Play purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult answer = ready
                ? result(BillingResponseCode.BILLING_UNAVAILABLE,
                        "Billing is not available: this is a stand-in for Google Play Billing.")
                : disconnected();
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(answer, null));
        return answer;
    }

    /**
     * Only replaces a purchase held from setPurchasesForTest with an acknowledged copy and answers
     * ERROR for any other token, where the real client acknowledges the purchase with Play.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else {
            answer = result(BillingResponseCode.ERROR, "No held purchase has this token.");
            synchronized (testPurchases) {
                for (int i = 0; i < testPurchases.size(); i++) {
                    Purchase held = testPurchases.get(i);
                    if (params.purchaseToken.equals(held.getPurchaseToken())) {
                        testPurchases.set(i, held.acknowledgedCopy());
                        answer = result(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        final BillingResult finalAnswer = answer;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(finalAnswer));
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED,
                "The billing client is not ready; call startConnection first.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
