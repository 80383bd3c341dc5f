/*
 * Adapter that runs deferred icons through the launcher's shared adaptive-icon transform.
 */
package effects;

import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;

import app.drawable.AdaptiveIconTransform;
import util.LauncherUtils;

/**
 * Icon transforms chosen by kind; 14 themes the adaptive icons of deferred (CachedDrawable) app
 * icons like the other app icons.
 */
public final class IconTransform implements AdaptiveIconTransform {

    public IconTransform(int kind) {
    }

    @Override
    public final AdaptiveIconDrawable apply(Context context, AdaptiveIconDrawable drawable) {
        // Passes null as the third argument and returns whatever
        // LauncherUtils.transformAdaptiveIcon produces for this context and drawable.
        return LauncherUtils.transformAdaptiveIcon(context, drawable, null);
    }
}
