/*
 * Draws a soft shadow of whatever its callback draws. The callback View or Drawable is rendered
 * into an alpha-only bitmap the size of the bounds. That silhouette is painted, blurred and
 * coloured, into a half-size ARGB bitmap, which is then drawn back at double scale. onBoundsChange
 * allocates both bitmaps and draw reuses them every frame. getPadding reports room for the blur
 * radius shifted by the offsets, and all offscreen drawing goes through one static canvas.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BlurShadowDrawable extends Drawable {
    /**
     * Shared offscreen canvas. draw returns at once when given this canvas, so a callback that
     * draws this drawable again while being rendered does not recurse.
     */
    public static final Canvas SCRATCH_CANVAS = new Canvas();
    public final BlurMaskFilter blurFilter;
    /**
     * Half-size ARGB bitmap holding the blurred, coloured shadow. It stays null until
     * onBoundsChange allocates it, and draw skips while it is null.
     */
    public Bitmap blurredBitmap;
    public ColorFilter colorFilter;
    public final boolean hasPadding;
    public final Paint paint;
    public final int radius;
    /**
     * Alpha-only bitmap at full bounds size that receives the callback's silhouette.
     */
    public Bitmap shadowBitmap;
    public int shadowColor;
    public final float scale;
    public final int offsetX;
    public final int offsetY;

    public BlurShadowDrawable(int color, int radius, int offsetY) {
        this.hasPadding = true;
        Paint paint = new Paint();
        this.paint = paint;
        this.shadowColor = color;
        // This constructor fixes scale at 1 and offsetX at 0; only offsetY varies.
        this.scale = 1.0f;
        this.radius = radius;
        this.offsetX = 0;
        this.offsetY = offsetY;
        // The blur radius is half of radius, so radius 8 gives a blur of 4.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius * 0.5f, BlurMaskFilter.Blur.NORMAL);
        this.blurFilter = blurMaskFilter;
    }

    // Renders the callback's content into a half-size blurred bitmap and draws it scaled back up.
    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Canvas scratch = SCRATCH_CANVAS;
        // Also returns when shadowColor has zero alpha, for example after setAlpha(0).
        if (canvas == scratch || getCallback() == null || this.blurredBitmap == null || Color.alpha(this.shadowColor) <= 0) {
            return;
        }
        // Both bitmaps are reused across frames, so the previous frame is cleared first.
        this.shadowBitmap.eraseColor(0);
        this.blurredBitmap.eraseColor(0);
        scratch.setBitmap(this.shadowBitmap);
        int dx = this.offsetX;
        int dy = this.offsetY;
        // Shifts the silhouette by the offsets. The matching translate below returns the shared
        // canvas to identity for its next use.
        scratch.translate(dx, dy);
        if (getCallback() instanceof View) {
            ((View) getCallback()).draw(scratch);
        } else if (getCallback() instanceof Drawable) {
            ((Drawable) getCallback()).draw(scratch);
        }
        scratch.translate(-dx, -dy);
        Paint paint = this.paint;
        // Reset so that the mask filter and colour apply only to this pass and not to the final
        // one.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setMaskFilter(this.blurFilter);
        // Drawing an ALPHA_8 bitmap uses it as a mask filled with the paint colour, which turns
        // the silhouette into shadowColor.
        paint.setColor(this.shadowColor);
        scratch.setBitmap(this.blurredBitmap);
        scratch.save();
        float scale = this.scale;
        float scaleFactor = 0.5f * scale;
        // Scaling by 0.5 about the centre and then translating by minus half the size maps shadow
        // x to 0.5x. For a 200-wide silhouette and a 100-wide target, x=200 lands at 100, so the
        // whole silhouette fits.
        scratch.scale(scaleFactor, scaleFactor, this.blurredBitmap.getWidth() / 2.0f, this.blurredBitmap.getHeight() / 2.0f);
        scratch.translate((-this.blurredBitmap.getWidth()) / 2.0f, (-this.blurredBitmap.getHeight()) / 2.0f);
        scratch.drawBitmap(this.shadowBitmap, 0.0f, 0.0f, paint);
        scratch.restore();
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The colour filter is applied only when the shadow reaches the real canvas.
        paint.setColorFilter(this.colorFilter);
        canvas.save();
        // Doubling restores full bounds size. The bitmap is placed at the canvas origin, not at
        // bounds.left/top.
        canvas.scale(2.0f, 2.0f);
        canvas.drawBitmap(this.blurredBitmap, 0.0f, 0.0f, paint);
        canvas.restore();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean getPadding(Rect rect) {
        int radius = this.radius;
        int dx = this.offsetX;
        // Each side gets radius, shifted by the offset. Radius 10 with offsetY 4 gives top 6,
        // bottom 14, left 10 and right 10.
        int left = Math.max(0, radius - dx);
        int right = Math.max(0, radius + dx);
        int dy = this.offsetY;
        int top = Math.max(0, radius - dy);
        int bottom = Math.max(0, radius + dy);
        Rect bounds = getBounds();
        // With non-empty bounds, each side is capped at half the bounds. For a height of 20,
        // bottom 14 becomes 10.
        if (bounds.width() > 0 && bounds.height() > 0) {
            left = Math.min(left, bounds.width() / 2);
            right = Math.min(right, bounds.width() / 2);
            top = Math.min(top, bounds.height() / 2);
            bottom = Math.min(bottom, bounds.height() / 2);
        }
        rect.set(left, top, right, bottom);
        return this.hasPadding;
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        Bitmap bitmap = this.blurredBitmap;
        // Reallocates only on first use or when the size changes, so same-size bound moves keep
        // the bitmaps.
        if (bitmap == null || this.shadowBitmap.getWidth() != rect.width() || this.shadowBitmap.getHeight() != rect.height()) {
            try {
                Bitmap shadow = Bitmap.createBitmap(getBounds().width(), getBounds().height(), Bitmap.Config.ALPHA_8);
                this.shadowBitmap = shadow;
                // Half size, truncated: a width of 201 gives 100.
                this.blurredBitmap = Bitmap.createBitmap((int) (shadow.getWidth() * 0.5f), (int) (this.shadowBitmap.getHeight() * 0.5f), Bitmap.Config.ARGB_8888);
            } catch (Exception ignored) {
            }
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        // Replaces only the alpha of shadowColor and keeps its RGB. Alpha 0 makes draw skip
        // entirely.
        this.shadowColor = Color.argb(i, Color.red(this.shadowColor), Color.green(this.shadowColor), Color.blue(this.shadowColor));
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        // Stored only; it takes effect on the final drawBitmap of the next draw.
        this.colorFilter = colorFilter;
    }
}
