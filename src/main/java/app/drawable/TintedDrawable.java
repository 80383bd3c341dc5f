/*
 * Draws a wrapped drawable, then floods its own layer with one colour using a Porter-Duff mode, so
 * the colour blends only with the wrapped drawable's pixels. Intrinsic size comes from the wrapped
 * drawable. Alpha is forwarded to it, and colour filters are ignored.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class TintedDrawable extends Drawable {
    public int alpha = 255;
    public final Drawable wrappedDrawable;
    public final int tintColor;
    public final PorterDuff.Mode tintMode;

    public TintedDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        this.wrappedDrawable = drawable;
        this.tintColor = color;
        this.tintMode = mode;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        // The separate layer keeps drawColor from touching the rest of the canvas. With SRC_IN,
        // pixels where the wrapped drawable is transparent stay transparent.
        int saveLayer = canvas.saveLayer(null, null);
        Rect bounds = getBounds();
        // Bounds and alpha are pushed to the wrapped drawable on every draw.
        this.wrappedDrawable.setBounds(bounds);
        this.wrappedDrawable.setAlpha(this.alpha);
        this.wrappedDrawable.draw(canvas);
        canvas.drawColor(this.tintColor, this.tintMode);
        // Composites the tinted layer back onto the canvas.
        canvas.restoreToCount(saveLayer);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.wrappedDrawable.getIntrinsicHeight();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.wrappedDrawable.getIntrinsicWidth();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
