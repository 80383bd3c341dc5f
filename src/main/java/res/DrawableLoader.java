/*
 * Delegates to ResourcesCompat, which applies the theme's attributes while inflating on every API
 * level; an unknown id throws Resources.NotFoundException.
 */
package res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads drawable resources for a theme.
 */
public final class DrawableLoader {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(res, id, theme);
    }
}
