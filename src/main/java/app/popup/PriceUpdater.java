/*
 * A Runnable that fills a purchase screen's price fields from billing ProductDetails. Kind 0
 * handles the yearly subscription, and any other kind handles the lifetime one-time product. The
 * purchase objects returned by source decide whether the price or the purchased label is shown.
 */
package app.popup;

import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.material.datepicker.d_2;
import com.ss.popuplauncher.PurchaseActivity;
import com.ss.popuplauncher.R;

import java.util.List;

public final class PriceUpdater implements Runnable {
    public final PurchaseActivity activity;
    public final d_2 source;
    public final ProductDetails record;
    /**
     * 0 selects the yearly subscription; any other value selects the lifetime product.
     */
    public final int kind;

    public PriceUpdater(PurchaseActivity activity, d_2 source, ProductDetails record, int kind) {
        this.activity = activity;
        this.source = source;
        this.record = record;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TextView priceText = activity.findViewById(R.id.textYearlyPrice);
                Purchase yearly = source.c();
                // Only the first subscription offer is read for its pricing phases.
                ProductDetails.SubscriptionOfferDetails offer = record.getSubscriptionOfferDetails().get(0);

                // The last phase is the recurring yearly price; earlier phases are trial or intro
                // prices.
                List<ProductDetails.PricingPhase> phases = offer.getPricingPhases().getPricingPhaseList();
                ProductDetails.PricingPhase pricingPhase = phases.get(phases.size() - 1);
                String formattedPrice = pricingPhase.getFormattedPrice();

                // The same formatted price is put into both yearly description strings.
                String s = activity.getString(R.string.yearly_text1, formattedPrice);
                String s2 = activity.getString(R.string.yearly_text2, formattedPrice);

                TextView yearlyText1 = activity.findViewById(R.id.yearlyText1);
                yearlyText1.setText(s);

                TextView yearlyText2 = activity.findViewById(R.id.yearlyText2);
                yearlyText2.setText(s2);

                // Both description texts show the price either way. Only the price field switches
                // to the purchased label when a purchase is present and acknowledged.
                if (yearly == null || !yearly.isAcknowledged())
                    priceText.setText(formattedPrice + activity.getString(R.string.per_year));
                else
                    priceText.setText(R.string.purchased);

                break;
            }
            // A null lifetime purchase, or one not acknowledged, shows the lifetime price.
            default: {
                TextView priceText = activity.findViewById(R.id.textLifetimePrice);
                Purchase lifetime = source.b();

                if (lifetime != null && lifetime.isAcknowledged())
                    priceText.setText(R.string.purchased);
                else {
                    // The lifetime price comes from the one-time purchase offer's formatted price.
                    String price = record.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    priceText.setText(price);
                }

                break;
            }
        }
    }
}
