/*
 * Launch action backed by a stored Intent, with an optional label and bitmap that take precedence
 * over what the system reports. Both the label and the icon fall back in order: the stored value,
 * then the launcher activity resolved for the intent's component and user, then what the package
 * manager resolves for the intent. save and restore turn the intent into a URI plus a user serial
 * number, and the icon into Base64 PNG.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Base64;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;

import action.LaunchAction;
import compat.IntentLauncher;

/**
 * Starts an intent: an app's launch intent chosen in the picker, or the intent of a legacy
 * CREATE_SHORTCUT result with its own label and icon. Kind 1; JSON "i" intent URI, "u" serial
 * number of the intent's user profile, "l" label, "b" icon PNG in Base64.
 */
public final class ActionItem extends LaunchAction {
    /**
     * Null when never set or when the stored URI failed to parse. launch, isAvailable and the
     * label and icon lookups all check for null.
     */
    public Intent intent;
    public String label;
    public Bitmap icon;

    /** The label given with the shortcut, else the label of the activity the intent starts. */
    public final String getActionLabel(Context context) {
        if (label != null)
            return label;
        LauncherActivityInfo info = resolve(context);
        if (info != null)
            return info.getLabel().toString();
        // Not a launcher activity of the user: the activity the intent resolves to.
        ResolveInfo resolved = intent != null ? context.getPackageManager().resolveActivity(intent, 0) : null;
        if (resolved != null)
            return resolved.loadLabel(context.getPackageManager()).toString();
        return context.getString(android.R.string.unknownName);
    }

    private LauncherActivityInfo resolve(Context context) {
        // LauncherApps resolution needs an explicit component. An implicit intent skips straight
        // to the package-manager fallbacks in the callers.
        if (intent == null || intent.getComponent() == null)
            return null;
        try {
            // Without a stored user, the intent is treated as belonging to the calling process's
            // own profile. Any exception from the lookup gives null.
            UserHandle user = getUser();
            return ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                    .resolveActivity(intent, user != null ? user : android.os.Process.myUserHandle());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Drawable getIcon(Context context) {
        Drawable result = null;
        if (icon != null)
            result = new BitmapDrawable(context.getResources(), icon);
        else {
            LauncherActivityInfo info = resolve(context);
            // Density 0 asks for the default density. The launcher icon already carries the
            // work-profile badge, which the package-manager fallback does not add.
            if (info != null)
                result = info.getBadgedIcon(0);
            else if (intent != null) {
                try {
                    result = context.getPackageManager().getActivityIcon(intent);
                } catch (Exception ignored) {
                }
            }
        }
        if (result instanceof AdaptiveIconDrawable)
            result = applyAdaptiveIcon(context, (AdaptiveIconDrawable) result, getActionLabel(context));
        return result;
    }

    @Override
    public final String getLabel(Context context) {
        return getActionLabel(context);
    }

    @Override
    public final boolean launch(Context context, View view) {
        if (intent == null)
            return false;
        Rect bounds = null;
        if (view != null) {
            // The view's on-screen bounds are passed as the source rectangle. For example, a 48x48
            // view at (100, 200) gives Rect(100, 200, 148, 248).
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            bounds = new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
        }
        // A copy is handed over, so nothing added during the launch ends up in the stored intent.
        return IntentLauncher.getInstance().startActivity(context, new Intent(intent), bounds, null);
    }

    @Override
    public final ComponentName getComponent(Context context) {
        return intent != null ? intent.getComponent() : null;
    }

    @Override
    public final UserHandle getUser() {
        return intent != null ? (UserHandle) intent.getParcelableExtra(IntentLauncher.EXTRA_USER) : null;
    }

    @Override
    public final int getKind() {
        return 1;
    }

    @Override
    public final void restore(Context context, JSONObject json) {
        // Cleared first, so a record whose intent fails to parse leaves intent null and the item
        // unavailable, instead of keeping an earlier intent.
        intent = null;
        try {
            intent = Intent.parseUri(json.getString("i"), 0);
            // The user profile is a Parcelable extra, which the URI does not keep.
            if (json.has("u")) {
                UserHandle user = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserForSerialNumber(json.getLong("u"));
                // A serial number with no matching user adds no user extra, so the item falls back
                // to the own profile.
                if (user != null)
                    intent.putExtra(IntentLauncher.EXTRA_USER, user);
            }
        } catch (JSONException | URISyntaxException e) {
            e.printStackTrace();
        }
        label = json.optString("l", null);
        String b = json.optString("b", null);
        if (b != null) {
            // If the bytes do not decode as an image, decodeByteArray returns null and the
            // resolved icon is used instead.
            byte[] data = Base64.decode(b, Base64.DEFAULT);
            icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }

    @Override
    public final void save(JSONObject json) {
        try {
            if (intent != null)
                json.put("i", intent.toUri(0));
            UserHandle user = getUser();
            // The serial number needs a UserManager, which is taken from ItemManager's application
            // context. If no ItemManager exists yet, the user is not saved and a later restore
            // gives the own profile.
            if (user != null && ItemManager.instance != null)
                json.put("u", ((UserManager) ItemManager.instance.appContext.getSystemService(Context.USER_SERVICE)).getSerialNumberForUser(user));
            if (label != null)
                json.put("l", label);
            if (icon != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect. NO_WRAP keeps the Base64
                // on one line, which the Base64.DEFAULT decoding in restore accepts.
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                json.put("b", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isAvailable(Context context) {
        return intent != null;
    }

    @Override
    public final void unpin(Context context) {
    }
}
