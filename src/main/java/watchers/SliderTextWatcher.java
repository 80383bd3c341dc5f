/*
 * Keeps a tuner in step with a number field while the user types. Only afterTextChanged acts, and
 * it parses the whole field on every edit. Example: typing "1", "12", "12." moves the tuner to 1,
 * 12 and 12, while a lone "-" fails to parse and leaves it where it is.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;

import app.tuner.TunerPositionListener;
import app.tuner.TunerView;

import com.ss.preferencex.NumberPreference;

/**
 * Moves the tuner to the number typed in the dialog's text field; text that is not a number is
 * ignored.
 */
public final class SliderTextWatcher implements TextWatcher {
    public final TunerView tuner;
    public final TunerPositionListener listener;

    public SliderTextWatcher(NumberPreference preference, TunerView tuner, TunerPositionListener listener) {
        this.tuner = tuner;
        this.listener = listener;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        float value;
        try {
            value = Float.parseFloat(s.toString());
        } catch (NumberFormatException e) {
            return;
        }
        // The listener is detached while the tuner moves, so the text being typed is not rewritten.
        tuner.setOnPositionChangeListener(null);
        // The same listener is put back afterwards, so later drags of the tuner report as before.
        tuner.setPosition(value);
        tuner.setOnPositionChangeListener(listener);
    }
}
