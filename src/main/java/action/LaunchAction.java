/*
 * Defines the stored, runnable action that the app's items share. Each subclass supplies its icon,
 * label, launch, component, user, availability and JSON fields, and the base class adds the kind
 * tag and maps it back to a subclass. A round trip goes through toJson, which writes "k" and then
 * calls save, and then fromJson, which picks the subclass from "k" and hands the same object to
 * restore. The class also holds the theme colours that icon code reads, and the filesDir layout of
 * the root folder. It has thin wrappers over LauncherUtils for the icon size and for icon shaping.
 */
package action;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileFilter;

import app.popup.ActionItem;
import app.popup.HomeActivityItem;
import app.popup.PinnedShortcutItem;
import util.LauncherUtils;

/**
 * An action the app stores as JSON and runs: kind 0 the system home, 1 an intent, 2 a pinned
 * shortcut, 3 the wallpaper screen. The JSON holds the kind under "k" plus what save writes.
 */
public abstract class LaunchAction {
    /**
     * Colours of the current theme for blended and themed icons; MainActivity keeps them up to date.
     * The light blend is the background of folder and category icons, translucent white until then.
     */
    public static int blendedColorLight = 0x66ffffff, blendedColorStrong, themedIconColor, themedIconBackground;

    /** Name of the root folder's directory in filesDir. */
    public static final String ROOT_FOLDER = "root";

    /** The entries of filesDir that a backup holds: the root folder and the shortcut files. */
    public static final FileFilter backupFilter = f -> f.getName().equals(ROOT_FOLDER) || f.getName().equals("shortcuts");

    public abstract Drawable getIcon(Context context);

    public abstract String getLabel(Context context);

    /** Runs the action; true if it was started. */
    public abstract boolean launch(Context context, View view);

    public abstract ComponentName getComponent(Context context);

    public abstract UserHandle getUser();

    public abstract int getKind();

    public abstract void restore(Context context, JSONObject json);

    public abstract void save(JSONObject json);

    public abstract boolean isAvailable(Context context);

    /** Releases what the action holds outside the app (a pinned shortcut) once it is no longer used. */
    public abstract void unpin(Context context);

    /**
     * "k" is written before save so that subclasses add their fields to the same object. A
     * JSONException from put is only printed, and save still runs.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("k", getKind());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save(json);
        return json;
    }

    /** Rebuilds an action from toJson's output; null for null JSON or an unknown kind. */
    public static LaunchAction fromJson(Context context, JSONObject json) {
        if (json == null)
            return null;
        LaunchAction action;
        // A missing or non-numeric "k" reads as -1 and falls to the default branch, so such JSON
        // yields null instead of throwing.
        switch (json.optInt("k", -1)) {
            case 0:
                action = new HomeActivityItem();
                break;
            case 1:
                action = new ActionItem();
                break;
            case 2:
                action = new PinnedShortcutItem();
                break;
            case 3:
                action = new androidx.fragment.app.WallpaperAction();
                break;
            default:
                return null;
        }
        // restore gets the whole JSON, "k" included, and runs on a fresh instance built by the
        // no-argument constructor.
        action.restore(context, json);
        return action;
    }

    /** The root folder's directory, created when absent. */
    public static File getRootFolder(Context context) {
        return getSubDir(context, ROOT_FOLDER);
    }

    /** A directory of filesDir, created when absent. */
    public static File getSubDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // The result of mkdirs is not checked, so the File is returned even when creation fails.
        // An existing entry of that name passes the exists test whatever it is.
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    /**
     * Forwards to LauncherUtils.getIconSize, so the value is the icon size, whatever the method's
     * name suggests.
     */
    public static int getDensity(Context context) {
        return LauncherUtils.getIconSize(context);
    }

    /**
     * Shaping is left to LauncherUtils.shapeIcon, and the label is passed along with the icon.
     */
    public static Drawable applyAdaptiveIcon(Context context, AdaptiveIconDrawable icon, String label) {
        return LauncherUtils.shapeIcon(context, icon, label);
    }
}
