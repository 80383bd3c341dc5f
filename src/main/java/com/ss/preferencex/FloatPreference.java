/*
 * Number preference that stores its value as a float and falls back to the XML defaultValue.
 */
package com.ss.preferencex;

import android.content.Context;
import android.util.AttributeSet;

public class FloatPreference extends NumberPreference {

    public float defaultValue;

    public FloatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first attribute named defaultValue wins. Without one, the value reads as 0 until
        // something is stored.
        defaultValue = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); ++i) {
                if (attrs.getAttributeName(i).equals("defaultValue")) {
                    defaultValue = attrs.getAttributeFloatValue(i, 0);
                    break;
                }
            }
        }

    }
    @Override
    public final float getValue() {
        return getPersistedFloat(defaultValue);
    }

    @Override
    public final void setValue(float value) {
        persistFloat(value);
    }

}
