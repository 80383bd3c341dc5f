/*
 * Plain mutable holder: anyone who shares the instance sees the purchase once it is set.
 */
package model;

import com.android.billingclient.api.Purchase;

/** One purchase slot of the billing manager; purchase stays null when nothing is owned. */
public final class PurchaseHolder {
    public Purchase purchase;
}
