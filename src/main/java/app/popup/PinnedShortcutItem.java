/*
 * Shows, launches, saves and unpins one pinned app shortcut through the platform LauncherApps
 * service. Every call reads the ShortcutInfo held in the shortcut field, which is the item's only
 * state. restore sets that field from the "d" object, and save writes it back in the form restore
 * reads. Every other method checks the field for null first, so a null field makes the item
 * unavailable, unlabelled and unlaunchable. getIcon asks LauncherApps for a badged icon at a
 * bucketed density, then passes it through the adaptive-icon path with getLabel. unpin works by
 * pinning the whole pinned set again without this shortcut.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.drawable.CachedDrawable;
import action.LaunchAction;
import app.shortcut.PurchaseHolder;
import compat.IntentLauncher;
import org.json.JSONException;
import org.json.JSONObject;
import util.LauncherUtils;

/**
 * Wraps a ShortcutInfo held in shortcut.shortcutInfo. Kind 2. Persisted under the "d" key.
 */
public final class PinnedShortcutItem extends LaunchAction {
    /**
     * Null until restore finds a usable "d" entry; every method below casts its shortcutInfo to
     * ShortcutInfo.
     */
    public PurchaseHolder shortcut;

    @Override
    public final Drawable getIcon(Context context) {
        Drawable result = null;
        if (shortcut != null) {
            // The bucketed value is passed to getShortcutBadgedIconDrawable as its density, so the
            // icon always comes at one of four fixed densities.
            int pixel = getDensity(context);
            // Density bucketing, e.g. 200 gives 640, 160 gives 480, 100 gives 320 and 80 gives
            // 240.
            if (pixel >= 192)
                pixel = 640;
            else if (pixel >= 144)
                pixel = 480;
            else if (pixel >= 96)
                pixel = 320;
            else
                pixel = 240;
            // Any failure leaves result null, and null is returned unchanged.
            try {
                result = ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                        .getShortcutBadgedIconDrawable((ShortcutInfo) shortcut.shortcutInfo, pixel);
            } catch (Exception ignored) {
            }
        }
        // Adaptive icons are reshaped at once with the item's label; any other drawable, or null,
        // is returned as it came.
        if (result instanceof AdaptiveIconDrawable)
            result = applyAdaptiveIcon(context, (AdaptiveIconDrawable) result, getLabel(context));
        else if (result instanceof CachedDrawable) {
            // Deferred: the transform runs on the cached image.
            CachedDrawable drawable = (CachedDrawable) result;
            // The transform is set before prepare and the reload below, so both steps already
            // carry it; it takes the label from the context it is handed.
            drawable.transform = (c, d) -> LauncherUtils.transformAdaptiveIcon(c, d, getLabel(c));
            drawable.prepare();
            // The image is reloaded here, on the calling thread, only when the drawable reports
            // that it needs it.
            if (drawable.needsPreload())
                drawable.reloadDrawable();
        }
        return result;
    }

    @Override
    public final boolean launch(Context context, View sourceView) {
        // Returns true whenever a shortcut is held, even if startShortcut failed and only a toast
        // was shown.
        if (shortcut != null) {
            // loc receives the view's top-left corner in screen coordinates.
            LauncherApps launcher = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            int[] loc = new int[2];
            Rect r = null;
            if (sourceView != null) {
                sourceView.getLocationOnScreen(loc);
                // Source bounds in screen coordinates, e.g. a 48×48 view at (100, 200) gives
                // Rect(100, 200, 148, 248). Without a view the bounds stay null.
                r = new Rect(loc[0], loc[1], loc[0] + sourceView.getWidth(), loc[1] + sourceView.getHeight());
            }
            try {
                // The bounds let the system animate the launch from the tapped view; no options
                // bundle is passed.
                launcher.startShortcut((ShortcutInfo) shortcut.shortcutInfo, r, null);
            } catch (Exception e) {
                // Any failure from startShortcut becomes a toast of the exception's message
                // instead of being thrown to the caller.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }

    @Override
    public final ComponentName getComponent(Context context) {
        // The activity the shortcut belongs to, or null when no shortcut is held.
        return shortcut != null ? ((ShortcutInfo)shortcut.shortcutInfo).getActivity() : null;
    }

    @Override
    public final void restore(Context context, JSONObject json) {
        // Cleared first, so a missing "d" key or bad JSON leaves the item unavailable.
        shortcut = null;
        if (json.has("d")) {
            try {
                // The "d" object holds the package "p", the id "i" and an optional user serial "u"
                // as PurchaseHolder.toJson writes them, and IntentLauncher.load turns it back into
                // a holder.
                json = json.getJSONObject("d");
                shortcut = IntentLauncher.load(context, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void save(JSONObject json) {
        // Nothing is written when shortcut is null, and restore then yields null again.
        if (shortcut != null) {
            try {
                // PurchaseHolder.toJson gives the form that restore reads back.
                json.put("d", shortcut.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String getLabel(Context context) {
        // Falls back to the platform's unknown-name string when no shortcut is held.
        return shortcut != null ? ((ShortcutInfo)shortcut.shortcutInfo).getShortLabel().toString() : context.getString(android.R.string.unknownName);
    }

    @Override
    public final boolean isAvailable(Context context) {
        return shortcut != null;
    }

    @Override
    public final int getKind() {
        return 2;
    }

    @Override
    public final UserHandle getUser() {
        // The user profile that owns the shortcut, or null without one.
        return shortcut != null ? ((ShortcutInfo)shortcut.shortcutInfo).getUserHandle(): null;
    }

    @Override
    public final void unpin(Context context) {
        if (shortcut != null) {
            try {
                // Package, id and user identify the shortcut for both the query and the pin call
                // below.
                String packageName = ((ShortcutInfo) shortcut.shortcutInfo).getPackage();
                String id = ((ShortcutInfo) shortcut.shortcutInfo).getId();
                UserHandle user = ((ShortcutInfo) shortcut.shortcutInfo).getUserHandle();
                // Nothing changes if the query fails or this id is not among the pinned ones.
                // Every failure is swallowed.
                ArrayList<String> ids = null;
                List<ShortcutInfo> pinned = null;
                try {
                    // The query lists only this package's shortcuts that are pinned for this user.
                    pinned = ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                            .getShortcuts(new LauncherApps.ShortcutQuery().setPackage(packageName)
                                    .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED), user);
                } catch (Exception ignored) {
                }
                // pinShortcuts replaces a package's whole pinned set rather than adding to it, so
                // the list must hold every id to keep. For example, with a, b and c pinned and
                // this id b, the call gets a and c.
                if (pinned != null) {
                    ids = new ArrayList<>(pinned.size());
                    for (ShortcutInfo info : pinned) {
                        ids.add(info.getId());
                    }
                }
                // Re-pin every pinned shortcut of the package except this one
                if (ids != null && ids.remove(id)) {
                    ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                            .pinShortcuts(packageName, ids, user);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
