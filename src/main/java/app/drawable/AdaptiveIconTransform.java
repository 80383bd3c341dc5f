/*
 * Contract for turning one adaptive icon drawable into another, given a context.
 */
package app.drawable;

import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;

public interface AdaptiveIconTransform {
    AdaptiveIconDrawable apply(Context context, AdaptiveIconDrawable drawable);
}
