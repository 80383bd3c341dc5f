/*
 * Reads and writes the app's named SharedPreferences file, always going through prefs(). Strings
 * and booleans use the plain getters. t() accepts either an Integer or a numeric String under a
 * key, which lets u() scale the grid row and w() choose the night mode. Writes use apply(), so
 * they are queued and may not be on disk when the call returns.
 */
package com.google.android.gms.internal.play_billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.color.DynamicColors;
import com.ss.popuplauncher.R;

import prefs.PrefUtils;

/**
 * The app's own static helpers for preferences, themes and view look-ups.
 */
public final class p0_2 {
    private static SharedPreferences prefs(Context context) {
        // The preferences are looked up by name from PrefUtils on every call; nothing is cached
        // here.
        return context.getSharedPreferences(PrefUtils.getPreferencesName(context), Context.MODE_PRIVATE);
    }

    public static String v(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void M(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean s(Context context, String key) {
        // A key that is absent reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void K(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reads an int that list preferences store as a string; an int value is taken as it is.
     */
    public static int t(int def, Context context, String key) {
        // getAll returns the raw stored object, so its type can be checked before converting; a
        // missing key gives null and falls through to def.
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            try {
                // A non-numeric string such as "abc" or "" yields def.
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * Height in pixels of one grid row for the iconSize preference.
     */
    public static int u(Context context) {
        // Multiplies before dividing so fractions survive the integer math. With a 100 px base,
        // iconSize 0 gives 300/4 = 75, the default 1 gives 100, and 2 gives 125.
        return context.getResources().getDimensionPixelSize(R.dimen.item_height_normal) * (t(1, context, "iconSize") + 3) / 4;
    }

    /**
     * Applies the theme preference: 0 follows the system, 1 is light, any other value is dark.
     */
    public static void w(Activity activity) {
        int theme = t(0, activity, "theme");
        // A stored "2", or any value other than 0 and 1, forces dark mode.
        int mode = theme == 0 ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : theme == 1 ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
        ((AppCompatActivity) activity).getDelegate().setLocalNightMode(mode);
    }

    /**
     * Applies the dynamic (wallpaper) colours where the device has them.
     */
    public static void b(Activity activity) {
        DynamicColors.applyIfAvailable(activity);
    }

    public static View p(View view, int id) {
        return view.findViewById(id);
    }
}
