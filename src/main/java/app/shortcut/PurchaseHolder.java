/*
 * Wraps one ShortcutInfo and turns it into a small JSON record that identifies the shortcut again
 * later.
 */
package app.shortcut;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.popup.ItemManager;

/**
 * Holds one ShortcutInfo (typed Object, as callers cast it) and writes it as the JSON that
 * compat.IntentLauncher.load reads back: package "p", id "i", and for another profile its user
 * serial number "u".
 */
public final class PurchaseHolder {
    public final Object shortcutInfo;

    public PurchaseHolder(ShortcutInfo shortcutInfo) {
        this.shortcutInfo = shortcutInfo;
    }

    public final JSONObject toJson() {
        ShortcutInfo info = (ShortcutInfo) shortcutInfo;
        JSONObject json = new JSONObject();
        try {
            json.put("p", info.getPackage());
            json.put("i", info.getId());
            UserHandle user = info.getUserHandle();
            // The serial number needs a context; the item model's, which the app always has.
            if (user != null && !user.equals(Process.myUserHandle()) && ItemManager.instance != null) {
                Context context = ItemManager.instance.appContext;
                // A serial number is stored rather than the UserHandle, since it is a plain long
                // that fits in JSON.
                json.put("u", ((UserManager) context.getSystemService(Context.USER_SERVICE)).getSerialNumberForUser(user));
            }
        } catch (JSONException e) {
            // On a JSON error the object is returned with whatever keys were already put.
            e.printStackTrace();
        }
        return json;
    }
}
