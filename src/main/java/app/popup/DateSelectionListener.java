/*
 * Single-method callback that receives the caller's d_2 instance when notified.
 */
package app.popup;

import com.google.android.material.datepicker.d_2;

/** Observer of the billing manager, told once billing setup has finished. */
public interface DateSelectionListener {
    void onDateSelected(d_2 billing);
}
