/*
 * Computes the colour a surface takes at a given elevation, using the elevation overlay theme
 * attributes. The constructor reads once whether overlays are enabled, the overlay, accent and
 * surface colours, and the screen density. compositeOverlay then tints only colours that match the
 * surface colour and returns any other colour unchanged.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import com.ss.popuplauncher.R;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ElevationOverlayProvider {
    /**
     * Math.round(5.1) is 5, the alpha out of 255 used for the accent layer.
     */
    public static final int OVERLAY_ACCENT_COLOR_ALPHA = (int) Math.round(5.1000000000000005d);
    public final int accentColor;
    public final float displayDensity;
    public final boolean overlayEnabled;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlayProvider(Context context) {
        boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlay = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int accent = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surface = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.overlayEnabled = enabled;
        this.overlayColor = overlay;
        this.accentColor = accent;
        this.surfaceColor = surface;
        this.displayDensity = density;
    }

    public final int compositeOverlay(int color, float elevation) {
        float fraction;
        boolean enabled = this.overlayEnabled;
        // Compared with alpha forced to 255, so a translucent surface colour still matches.
        if (enabled && ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor) {
            float density = this.displayDensity;
            // Zero elevation, or zero density, gives fraction 0, which leaves the colour unblended
            // and skips the accent.
            if (density <= 0.0f || elevation <= 0.0f) {
                fraction = 0.0f;
            } else {
                // Elevation 8 at density 2 gives log1p(4)≈1.609, then *4.5+2≈9.24, so the fraction
                // is about 0.092. The cap is 100, giving a fraction of 1.
                fraction = Math.min((((float) Math.log1p(elevation / density)) * 4.5f) + 2.0f, 100.0f) / 100.0f;
            }
            int alpha = Color.alpha(color);
            int blended = MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), this.overlayColor, fraction);
            if (fraction > 0.0f) {
                int accent = this.accentColor;
                // An accent colour of 0 means no accent layer is added.
                if (accent != 0) {
                    blended = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accent, OVERLAY_ACCENT_COLOR_ALPHA), blended);
                }
            }
            // The caller's original alpha is put back on the result.
            return ColorUtils.setAlphaComponent(blended, alpha);
        }
        return color;
    }
}
