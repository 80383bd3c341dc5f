/*
 * Holds only the text field, with no methods of its own; the tuner does the writing.
 */
package app.input;

import android.widget.TextView;

import app.tuner.TunerPositionListener;

/**
 * Tuner listener whose text field TunerView.setPosition writes the new position into.
 */
public final class PositionTextUpdater implements TunerPositionListener {
    public final TextView textField;

    public PositionTextUpdater(TextView textField) {
        this.textField = textField;
    }
}
