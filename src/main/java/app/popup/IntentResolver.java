/*
 * Builds an ActionItem from the extras of a shortcut-creation result: the target intent, and a
 * name that can fall back to the label of the resolved activity. The icon comes from a bitmap
 * extra or from a resource in the shortcut's package, and toBitmap turns a resource drawable into
 * the Bitmap the item stores.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import action.LaunchAction;

/**
 * Turns the result of a legacy CREATE_SHORTCUT activity (shortcut intent, name, icon) into an
 * ActionItem.
 */
public final class IntentResolver {
    /**
     * Throws NullPointerException when the result holds no shortcut intent. With useFallback a
     * missing name is taken from the activity the intent starts.
     */
    @SuppressWarnings("deprecation")
    public static LaunchAction resolveIntent(Context context, Intent data, boolean useFallback) {
        Intent target = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (target == null)
            throw new NullPointerException("no shortcut intent");
        ActionItem item = new ActionItem();
        item.intent = target;
        item.label = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        PackageManager pm = context.getPackageManager();
        // resolveActivity returns null when nothing handles the intent; the label then stays null.
        if (item.label == null && useFallback) {
            ResolveInfo info = pm.resolveActivity(target, 0);
            if (info != null)
                item.label = info.loadLabel(pm).toString();
        }
        Object icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // A bitmap extra wins; the resource extra is read only when there is no bitmap.
        if (icon instanceof Bitmap)
            item.icon = (Bitmap) icon;
        else {
            Object res = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (res instanceof Intent.ShortcutIconResource) {
                // Any lookup failure, such as an uninstalled package or an unknown resource name,
                // leaves item.icon unset.
                try {
                    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) res;
                    Resources r = pm.getResourcesForApplication(iconResource.packageName);
                    // With a null type and package, getIdentifier needs the full
                    // "package:type/name" resource name.
                    Drawable d = r.getDrawable(r.getIdentifier(iconResource.resourceName, null, null), null);
                    item.icon = toBitmap(d);
                } catch (Exception ignored) {
                }
            }
        }
        return item;
    }

    private static Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable)
            return ((BitmapDrawable) d).getBitmap();
        // Drawables without an intrinsic size report -1, so both sizes are clamped to at least 1
        // pixel, which createBitmap requires.
        int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Bounds must be set before drawing, or the drawable paints onto an empty area.
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
