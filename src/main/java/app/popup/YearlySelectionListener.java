/*
 * Handles a d_2 selection according to mode. Mode 0 does nothing. Any other mode treats the
 * activity as a PurchaseActivity: it queries the yearly purchase when date.e() is true and hides
 * the yearly layout otherwise, then queries the lifetime purchase in both cases.
 */
package app.popup;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.datepicker.d_2;
import com.ss.popuplauncher.PurchaseActivity;
import com.ss.popuplauncher.R;

public final class YearlySelectionListener implements DateSelectionListener {
    public final int mode;
    public final AppCompatActivity activity;

    public YearlySelectionListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDateSelected(d_2 date) {
        switch (mode) {
            case 0 -> {
            }
            default -> {
                // Non-zero modes need the activity to be a PurchaseActivity, or the cast throws
                // ClassCastException.
                if (date.e())
                    ((PurchaseActivity) activity).queryYearlyPurchase(date);
                else
                    activity.findViewById(R.id.layoutYearly).setVisibility(View.GONE);
                ((PurchaseActivity) activity).queryLifetimePurchase(date);
            }
        }
    }
}
