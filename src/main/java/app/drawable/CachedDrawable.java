/*
 * Base drawable that shows a subclass-supplied drawable and keeps redrawing itself on a timer.
 * Each draw may start a low-priority background thread. It then asks loadDrawable for the current
 * drawable, falling back to the last one cached under the same key, and draws it with this
 * drawable's bounds, alpha and colour filter. Finally it reschedules an invalidation getCacheTime
 * milliseconds later on the nearest View callback. The static CACHE is shared by all instances and
 * holds only weak references.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ss.popuplauncher.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.popup.ui.CounterUpdateThread;

public abstract class CachedDrawable extends Drawable {
    // Last drawable seen per cache key, used while a new one is not available.
    public static final HashMap CACHE = new HashMap(30);
    public int alpha = 255;
    public ColorFilter colorFilter;
    public final Context context;
    /**
     * Task posted by scheduleInvalidate. The same instance is removed before each post, so at most
     * one is pending per view.
     */
    public final androidx.activity.PostedTask invalidator;
    public AdaptiveIconTransform transform;

    public CachedDrawable(Context context) {
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        this.invalidator = new androidx.activity.PostedTask(22, this);
    }

    public abstract long getCacheTime();

    public abstract String getCacheKey();

    public abstract Drawable loadDrawable();

    public abstract boolean needsPreload();

    public abstract void prepare();

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Drawable drawable;
        if (this.context == null) {
            return;
        }
        if (needsPreload()) {
            // Checked on every draw, so a new thread starts each frame for as long as needsPreload
            // returns true.
            Thread counterUpdateThread = new CounterUpdateThread(2, this);
            counterUpdateThread.setPriority(Thread.MIN_PRIORITY);
            counterUpdateThread.start();
        }
        Drawable loadDrawable = loadDrawable();
        HashMap hashMap = CACHE;
        String cacheKey = getCacheKey();
        if (loadDrawable != null) {
            // A non-null result replaces the cache entry for this key. A null result falls back to
            // the previous entry.
            hashMap.put(cacheKey, new WeakReference(loadDrawable));
            drawable = loadDrawable;
        } else {
            WeakReference weakReference = (WeakReference) hashMap.get(cacheKey);
            drawable = weakReference == null ? null : (Drawable) weakReference.get();
        }
        if (drawable != null) {
            // Bounds, alpha and filter are pushed on every draw because instances sharing a key
            // can draw the same cached drawable.
            drawable.setBounds(getBounds());
            drawable.setAlpha(this.alpha);
            drawable.setColorFilter(this.colorFilter);
            drawable.draw(canvas);
        }
        // Scheduled even when nothing was drawn, so the drawable keeps polling for a drawable to
        // appear.
        scheduleInvalidate(getCacheTime());
    }

    // Posts the invalidator on the first View found up the callback chain.
    public final void scheduleInvalidate(long delay) {
        Drawable.Callback callback = getCallback();
        // Walks up through Drawable callbacks. It stops without posting at a null callback or one
        // that is neither a View nor a Drawable.
        while (callback != null) {
            if (callback instanceof View) {
                View view = (View) callback;
                androidx.activity.PostedTask task = this.invalidator;
                // Removing first keeps repeated draws from stacking delayed tasks.
                view.removeCallbacks(task);
                view.postDelayed(task, delay);
                return;
            }
            if (!(callback instanceof Drawable)) {
                return;
            }
            callback = ((Drawable) callback).getCallback();
        }
    }

    public abstract boolean reloadDrawable();

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        // When loadDrawable returns null, the size falls back to the l_kit_icon_size dimension.
        return loadDrawable() != null ? loadDrawable().getIntrinsicHeight() : this.context.getResources().getDimensionPixelSize(R.dimen.l_kit_icon_size);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return loadDrawable() != null ? loadDrawable().getIntrinsicWidth() : this.context.getResources().getDimensionPixelSize(R.dimen.l_kit_icon_size);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // 0 is PixelFormat.UNKNOWN, reported while nothing is loaded.
        return loadDrawable() != null ? loadDrawable().getOpacity() : 0;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        // Stored only; it is applied to the loaded drawable on the next draw.
        this.alpha = i;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }
}
