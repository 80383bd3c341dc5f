/*
 * Number preference that stores a whole number and edits it with number input.
 */
package com.ss.preferencex;

import android.content.Context;
import android.util.AttributeSet;

public class IntegerPreference extends NumberPreference {

    public int defaultValue;

    public IntegerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultValue = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); ++i) {
                if (attrs.getAttributeName(i).equals("defaultValue")) {
                    defaultValue = attrs.getAttributeIntValue(i, 0);
                    break;
                }
            }
        }

    }
    @Override
    public final float getValue() {
        // The stored int is widened to float to meet the base contract. Above 2^24, not every int
        // has an exact float.
        return getPersistedInt(defaultValue);
    }

    @Override
    public final void setValue(float value) {
        // The cast drops the fraction toward zero: 7.9 stores 7 and -2.5 stores -2.
        persistInt((int) value);
    }

    /**
     * Makes NumberPreference show Math.round of the value and switch the field to number input.
     */
    @Override
    public final boolean usesIntegerInput() { return true; }
}
