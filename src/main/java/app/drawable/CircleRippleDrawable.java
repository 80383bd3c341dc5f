/*
 * Animates an expanding, fading filled circle over its bounds, driven by its own redraws. Each
 * draw computes progress from the wall-clock time since startTime, paints one frame and posts an
 * InvalidateTask to the main looper 8 ms later. This keeps frames coming until the 1500 ms cycle
 * ends. If running is true at that point, the cycle restarts.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public final class CircleRippleDrawable extends Drawable {
    public final int color;
    public final long duration;
    public final Handler handler;
    public final Paint paint;
    /**
     * Decides whether a finished cycle restarts instead of stopping.
     */
    public boolean running;
    /**
     * Wall-clock start of the current cycle, in milliseconds.
     */
    public long startTime;

    public CircleRippleDrawable(int color) {
        this.color = color;
        Paint paint = new Paint();
        this.paint = paint;
        this.duration = 1500L;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (getBounds().width() <= 0 || getBounds().height() <= 0) {
            return;
        }
        // At 750 of 1500 ms, 255*750/1500 truncates to 127, so alpha is 128.
        long elapsed = System.currentTimeMillis() - this.startTime;
        long duration = this.duration;
        Handler handler = this.handler;
        if (elapsed >= duration) {
            // Restarts the ripple while it is running.
            if (this.running) {
                this.startTime = System.currentTimeMillis();
                // A restart draws nothing this frame and only posts the next invalidation.
                handler.postDelayed(new InvalidateTask(this, 0), 8L);
                return;
            }
            // With running false, nothing is posted and the animation stays still until something
            // else invalidates it.
            return;
        }
        // The centre is half the bounds size from the canvas origin; bounds.left and bounds.top
        // are added by moving the canvas.
        float width = bounds.width() / 2.0f;
        float height = bounds.height() / 2.0f;
        int alpha = 255 - ((int) ((255 * elapsed) / duration));
        Paint paint = this.paint;
        int color = this.color;
        paint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        // The radius grows from 0 to the half-diagonal. For 200x100 bounds at alpha 128, it is
        // about 111.8*127/255, or 55.7.
        float radius = (float) Math.hypot(width, height) * (255 - alpha) / 255.0f;
        canvas.translate(bounds.left, bounds.top);
        canvas.drawOval(width - radius, height - radius, width + radius, height + radius, paint);
        canvas.translate(-bounds.left, -bounds.top);
        // Posts the next frame about 8 ms later for as long as the cycle lasts.
        handler.postDelayed(new InvalidateTask(this, 1), 8L);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    /**
     * Ignored; the animation alone drives the colour's alpha.
     */
    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
