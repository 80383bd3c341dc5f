/*
 * Number preference that stores a density-independent float but shows and accepts values in the
 * screen's pixel scale.
 */
package com.ss.preferencex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * Stored value is scaled by density on display. At 480 dpi a stored 10 shows as 30 (10 * 480 /
 * 160). The tuner uses the base range 0..100 in steps of 5.
 */
public class DipPreference extends NumberPreference {

    public float defaultValue;

    public DipPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The first attribute named defaultValue, matched by name alone, sets the fallback used
        // when nothing is stored. Without one the fallback stays 0.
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
    public final int getMaxValue() {
        return maxValue;
    }

    @Override
    public final int getStepSize() {
        return stepSize;
    }

    @Override
    public final void beforeDialog() {
    }

    @Override
    public final float getValue() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return getPersistedFloat(defaultValue) * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;   // value * dpi / 160
    }

    @Override
    public final void setValue(float dipValue) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Inverse of getValue. At 320 dpi an entered 25 is stored as 12.5 (25 * 160 / 320).
        dipValue = dipValue * DisplayMetrics.DENSITY_DEFAULT / metrics.densityDpi;   // value * 160 / dpi

        persistFloat(dipValue);
    }
}
