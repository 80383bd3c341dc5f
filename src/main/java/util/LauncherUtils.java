/*
 * Static helpers for item keys that may belong to another user profile, the root folder, and the
 * icon pipeline. An icon first passes prepareIcon, which can wrap a plain icon as adaptive. It
 * then passes shapeIcon, which gets the themed variant from transformAdaptiveIcon and wraps it in
 * ShapedIcon when a shape is chosen. The flags themedIcon, forceThemedIcon and adaptiveIcon are
 * checked through p0_2 on every call, so a change applies to the next icon built. ShapedIcon and
 * LetterDrawable are the drawables this pipeline returns.
 */
package util;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.p0_2;

import java.io.File;

import action.LaunchAction;
import app.util.DataUtils;

/**
 * Static helpers for item keys, the root folder and icon shaping (adaptiveIcon shape, themedIcon,
 * forceThemedIcon preferences).
 */
public final class LauncherUtils {
    /** Size in pixels at which icons are loaded. */
    public static int getIconSize(Context context) {
        // Returns the value last stored in DataUtils.iconSize; nothing here computes it.
        return DataUtils.iconSize;
    }

    /**
     * "package/class" for the current user, "package/class:userId" for another profile.
     */
    public static String buildKey(ComponentName name, UserHandle user) {
        // flattenToString writes the class name in full, not the short ".Main" form.
        String key = name.flattenToString();
        if (user != null && !user.equals(Process.myUserHandle())) {
            // The user id is read back as the first int that UserHandle writes to a Parcel.
            // Example: profile user 10 gives "test.app/test.app.Main:10".
            Parcel parcel = Parcel.obtain();
            user.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            key = key + ":" + parcel.readInt();
            parcel.recycle();
        }
        return key;
    }

    /** Directory of the root folder. */
    public static File getStorageFile(Context context) {
        return LaunchAction.getRootFolder(context);
    }

    /**
     * An adaptive icon of the two layers; the foreground is inset so that all of it shows inside
     * the icon mask.
     */
    public static AdaptiveIconDrawable createAdaptiveIcon(Context context, Drawable background, Drawable foreground) {
        // Example: with an extra inset fraction of 0.25 and a 108-pixel layer, the foreground is
        // inset 27 pixels on each side and drawn in the middle 54 pixels.
        return new AdaptiveIconDrawable(background, new InsetDrawable(foreground, AdaptiveIconDrawable.getExtraInsetFraction()));
    }

    /** Preview of shape variant shape (0 = system mask) for the adaptive icon preference. */
    public static Drawable createAdaptiveIcon(Drawable background, Drawable foreground, int shape) {
        // The layers are used as given, with no inset. Shape 0 shows the icon under the system
        // mask; any other value wraps it in ShapedIcon.
        AdaptiveIconDrawable icon = new AdaptiveIconDrawable(background, foreground);
        return shape == 0 ? icon : new ShapedIcon(icon, shape);
    }

    /**
     * Non-adaptive icons become adaptive ones on a white background when themed icons are forced,
     * so that they can be themed and shaped like the others.
     */
    public static Drawable prepareIcon(Context context, Drawable drawable) {
        // Null icons and icons that are already adaptive pass through unchanged. A plain icon is
        // wrapped only when both flags hold.
        if (drawable != null && !(drawable instanceof AdaptiveIconDrawable) && p0_2.s(context, "themedIcon") && p0_2.s(context, "forceThemedIcon"))
            return createAdaptiveIcon(context, new ColorDrawable(Color.WHITE), drawable);
        return drawable;
    }

    /**
     * The themed variant when themedIcon is on: the monochrome layer, or with forceThemedIcon a
     * letter of the label (or the tinted foreground), in the theme's icon colours.
     */
    public static AdaptiveIconDrawable transformAdaptiveIcon(Context context, AdaptiveIconDrawable icon, String label) {
        if (icon == null || !p0_2.s(context, "themedIcon"))
            return icon;
        // getMonochrome exists from API 33, so older devices always take the forceThemedIcon path
        // or return the icon unchanged.
        Drawable mono = Build.VERSION.SDK_INT >= 33 ? icon.getMonochrome() : null;
        Drawable foreground;
        if (mono != null) {
            // mutate stops the colour filter from changing the shared state of other drawables
            // loaded from the same resource.
            foreground = mono.mutate();
            foreground.setColorFilter(new PorterDuffColorFilter(LaunchAction.themedIconColor, PorterDuff.Mode.SRC_IN));
        } else if (p0_2.s(context, "forceThemedIcon")) {
            if (!TextUtils.isEmpty(label)) {
                // offsetByCodePoints takes the whole first code point, so a character outside the
                // basic plane is not split. Example: label "maps" gives "m", which is drawn as
                // "M".
                foreground = new LetterDrawable(label.substring(0, label.offsetByCodePoints(0, 1)), LaunchAction.themedIconColor);
            } else {
                // With an empty label the app's own foreground is tinted instead; a null
                // foreground gives an icon showing only the themed background.
                foreground = icon.getForeground() != null ? icon.getForeground().mutate() : null;
                if (foreground != null)
                    foreground.setColorFilter(new PorterDuffColorFilter(LaunchAction.themedIconColor, PorterDuff.Mode.SRC_IN));
            }
        } else
            return icon;
        // Both themed branches end here, putting the chosen foreground on a new background of the
        // themed colour.
        return new AdaptiveIconDrawable(new ColorDrawable(LaunchAction.themedIconBackground), foreground);
    }

    /** Themes the icon, then draws it in the shape of the adaptiveIcon preference. */
    public static Drawable shapeIcon(Context context, AdaptiveIconDrawable icon, String label) {
        AdaptiveIconDrawable themed = transformAdaptiveIcon(context, icon, label);
        // Example: a returned value of 3 wraps the themed icon in a rounded square whose corner
        // radius is 0.2 of the width; 0 or less keeps the system mask.
        int shape = p0_2.t(0, context, "adaptiveIcon");
        return shape <= 0 ? themed : new ShapedIcon(themed, shape);
    }

    /**
     * An adaptive icon drawn clipped to one of the shapes 1 circle, 2 squircle, 3 rounded square,
     * 4 square, 5 teardrop, 6 leaf.
     */
    static final class ShapedIcon extends Drawable {
        final AdaptiveIconDrawable icon;
        final int shape;
        /**
         * The clip path is rebuilt on every bounds change and draw uses it as it stands, so bounds
         * must be set before drawing.
         */
        final Path path = new Path();

        ShapedIcon(AdaptiveIconDrawable icon, int shape) {
            this.icon = icon;
            this.shape = shape;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The wrapped icon is given the same bounds, but draw still sets each layer's bounds
            // itself.
            icon.setBounds(bounds);
            path.reset();
            RectF r = new RectF(bounds);
            float w = r.width();
            switch (shape) {
                case 1:
                    path.addOval(r, Path.Direction.CW);
                    break;
                case 2:
                    // Example: at 100 pixels wide, the squircle's corner radius is 40 and the
                    // rounded square's is 20.
                    path.addRoundRect(r, w * 0.4f, w * 0.4f, Path.Direction.CW);
                    break;
                case 3:
                    path.addRoundRect(r, w * 0.2f, w * 0.2f, Path.Direction.CW);
                    break;
                case 4:
                    path.addRect(r, Path.Direction.CW);
                    break;
                case 5:
                    // Radii go in pairs in the order top-left, top-right, bottom-right,
                    // bottom-left. Three corners are rounded at half the width, and bottom-right
                    // at 0.1 of it forms the point.
                    path.addRoundRect(r, new float[]{w / 2, w / 2, w / 2, w / 2, w * 0.1f, w * 0.1f, w / 2, w / 2}, Path.Direction.CW);
                    break;
                default:
                    // Shape 6, and any other value above 0 not listed, gets the leaf: top-left and
                    // bottom-right are rounded at half the width, the other two corners at 0.1.
                    path.addRoundRect(r, new float[]{w / 2, w / 2, w * 0.1f, w * 0.1f, w / 2, w / 2, w * 0.1f, w * 0.1f}, Path.Direction.CW);
                    break;
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Saving before the clip and restoring to that count keeps the clip out of later
            // drawing on the same canvas.
            int save = canvas.save();
            canvas.clipPath(path);
            Rect b = getBounds();
            // The layers are 1.5 times the icon with the visible part in the middle, as under the
            // system mask.
            int inset = (int) (b.width() * 0.25f);
            // The adaptive icon's own draw is bypassed, so its mask is not applied and only this
            // path clips the layers.
            for (Drawable layer : new Drawable[]{icon.getBackground(), icon.getForeground()}) {
                if (layer != null) {
                    layer.setBounds(b.left - inset, b.top - inset, b.right + inset, b.bottom + inset);
                    layer.draw(canvas);
                }
            }
            canvas.restoreToCount(save);
        }

        @Override
        public int getIntrinsicWidth() {
            // The intrinsic size is the adaptive icon's, so views give the shaped icon the same
            // size as the unshaped one.
            return icon.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return icon.getIntrinsicHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            icon.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            icon.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the clipped corners are transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /** One letter centred in the visible part of an adaptive icon layer. */
    static final class LetterDrawable extends Drawable {
        final String letter;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterDrawable(String letter, int color) {
            // toUpperCase uses the default locale.
            this.letter = letter.toUpperCase();
            paint.setColor(color);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The text size is a third of the height; example: bounds 150 pixels high give
            // 50-pixel text.
            paint.setTextSize(b.height() / 3f);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyph's vertical middle sits on the centre of the bounds.
            canvas.drawText(letter, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            paint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
