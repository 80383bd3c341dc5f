/*
 * Base for numeric preferences edited in a dialog that pairs a text field with a TunerView slider.
 * Subclasses define storage through getValue and setValue, may change range and step, and can do
 * setup in beforeDialog. onClick fills the field and sets the slider to 0..getMaxValue. It links
 * the two both ways: slider moves update the text through PositionTextUpdater, and typed text
 * moves the slider through SliderTextWatcher.
 */
package com.ss.preferencex;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import com.ss.popuplauncher.R;

import listeners.DialogClickListener;

import backend.TaskHandler;

import app.drawable.AlertDialogBase;
import app.input.PositionTextUpdater;
import app.tuner.TunerView;

import watchers.SliderTextWatcher;

public abstract class NumberPreference extends Preference {

    public final int maxValue;
    public final int stepSize;

    public NumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Fixed for every instance. Subclasses change range or step by overriding getMaxValue and
        // getStepSize.
        maxValue = 100;
        stepSize = 5;
        // A summary set in XML is kept. Only an empty one is replaced by the TaskHandler provider.
        if (TextUtils.isEmpty(getSummary()))
            setSummaryProvider(new TaskHandler(17, this));
    }

    public abstract float getValue();
    public abstract void setValue(float val);

    public int getMaxValue() {
        return maxValue;
    }

    public int getStepSize() {
        return stepSize;
    }

    public void beforeDialog() {}

    /** Public so the dialog's OK listener can refresh the summary after setValue. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    /**
     * In this base, true only for DipPreference. IntegerPreference overrides it to return true as
     * well.
     */
    public boolean usesIntegerInput() { return this instanceof DipPreference; }

    @Override
    public final void onClick() {
        // inflate view
        Context context = getContext();
        View view = View.inflate(context, R.layout.l_kit_dlg_edit_number, null);

        // set value
        TextView value = view.findViewById(R.id.editValue);
        if(usesIntegerInput()) value.setInputType(InputType.TYPE_CLASS_NUMBER);
        // beforeDialog runs again before the tuner is set up, so an override is called twice per
        // click and must tolerate that.
        beforeDialog();
        String formattedValue = null;
        // Integer mode rounds, so 2.6 shows as "3". Otherwise a whole float drops its fraction, so
        // 5.0 shows as "5", while 2.5 stays "2.5".
        if(usesIntegerInput()) formattedValue = Integer.toString(Math.round(getValue()));
        else {
            float floatValue = getValue();
            int intValue = (int) floatValue;
            formattedValue = intValue == floatValue ? Integer.toString(intValue) : Float.toString(floatValue);
        }
        value.setText(formattedValue);


        // set tuner
        TunerView tuner = view.findViewById(R.id.tuner);
        beforeDialog();

        int maxValue = getMaxValue();
        int stepSize = getStepSize();
        // The slider range always starts at 0. Label and unit are cleared, and the tuner itself is
        // made non-clickable.
        tuner.minValue = 0;
        tuner.maxValue = maxValue;
        tuner.step = stepSize;
        tuner.label = null;
        tuner.unit = null;
        tuner.invalidate();
        tuner.setPosition(getValue());
        tuner.setOnClickListener(null);
        tuner.setClickable(false);
        PositionTextUpdater positionUpdater = new PositionTextUpdater(value);
        tuner.setOnPositionChangeListener(positionUpdater);
        value.addTextChangedListener(new SliderTextWatcher(this, tuner, positionUpdater));

        // create dialog
        DialogClickListener okListener = new DialogClickListener(this, 4, value);

        CharSequence title = getTitle();

        AlertDialogBase builder = new AlertDialogBase(context);
        builder.setTitleText(title);
        builder.addContentView(view);
        builder.setPositiveButton(okListener);
        builder.setCancelable();
        builder.show();
    }
}
