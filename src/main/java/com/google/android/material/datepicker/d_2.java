/*
 * Owns the billing connection and the purchase state. The constructor builds a BillingClient whose
 * purchase updates and setup callbacks go to a PurchaseProcessor, then calls g() to connect. g()
 * either starts the connection or, on a ready client, queries subscriptions into slot 0 and
 * one-time products into slot 1 through PurchaseSlotListener. c(), b() and d() only read g and h,
 * so they give null or false until those have been set.
 */
package com.google.android.material.datepicker;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;

import app.popup.DateSelectionListener;
import app.popup.PurchaseProcessor;
import app.popup.PurchaseSlotListener;
import model.PurchaseHolder;

/**
 * The app's billing manager: one BillingClient, the
 * yearly (g) and lifetime (h) purchase slots, and the observers (b) told after setup.
 */
public final class d_2 {
    public static d_2 i;

    public final Context a;
    public final ArrayList<DateSelectionListener> b = new ArrayList<>();
    public final PurchaseProcessor d;
    public final BillingClient f;
    public PurchaseHolder g;
    public PurchaseHolder h;

    public d_2(Context context, int kind) {
        a = context;
        d = new PurchaseProcessor(this);
        f = BillingClient.newBuilder(context).setListener(d).enablePendingPurchases().build();
        // Connects at once, so the purchase slots are known before the panel or settings ask.
        g();
    }

    /** Adds an observer once; PurchaseProcessor tells it after setup. */
    public final void a(DateSelectionListener listener) {
        // Listeners are compared with equals, so adding the same one twice does not notify it
        // twice.
        if (!b.contains(listener)) {
            b.add(listener);
        }
    }

    public final void h(DateSelectionListener listener) {
        b.remove(listener);
    }

    /** Connects first; once ready, refreshes both purchase slots. */
    public final void g() {
        // On a client that is not ready, this call makes no query; the slots keep their old values
        // until g runs again on a ready client.
        if (!f.isReady()) {
            f.startConnection(d);
            return;
        }
        // Both queries are asynchronous and may finish in either order, each updating its own
        // slot.
        f.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchaseSlotListener(this, 0));
        f.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchaseSlotListener(this, 1));
    }

    /** The yearly purchase, or null. */
    public final Purchase c() {
        return g == null ? null : g.purchase;
    }

    /** The lifetime purchase, or null. */
    public final Purchase b() {
        return h == null ? null : h.purchase;
    }

    /** isPurchased: a PURCHASED purchase in the yearly or the lifetime slot. */
    public final boolean d() {
        Purchase yearly = c();
        Purchase lifetime = b();
        // Only the PURCHASED state counts, so a pending purchase does not unlock anything. For
        // example, a pending yearly purchase with a purchased lifetime one still returns true.
        return yearly != null && yearly.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                || lifetime != null && lifetime.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /** Whether subscriptions are supported. */
    public final boolean e() {
        // Asks the client itself, so an unconnected client does not answer OK and this returns
        // false.
        return f.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()
                == BillingClient.BillingResponseCode.OK;
    }
}
