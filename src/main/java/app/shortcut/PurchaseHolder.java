package app.shortcut;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;
import android.os.Parcel;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Holds one ShortcutInfo (typed Object as callers cast it) and writes it as JSON: package "p",
 * id "i", user id "u".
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
            json.put("u", userId(info.getUserHandle()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The pinned shortcut toJson wrote, looked up again; null when it is gone or unreadable. */
    public static PurchaseHolder fromJson(Context context, JSONObject json) {
        try {
            // UserHandle is parcelled as its id, so the id is turned back into a UserHandle.
            Parcel parcel = Parcel.obtain();
            parcel.writeInt(json.getInt("u"));
            parcel.setDataPosition(0);
            UserHandle user = UserHandle.readFromParcel(parcel);
            parcel.recycle();
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery()
                    .setPackage(json.getString("p"))
                    .setShortcutIds(Collections.singletonList(json.getString("i")))
                    .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED | LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST);
            List<ShortcutInfo> list = ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).getShortcuts(query, user);
            return list != null && !list.isEmpty() ? new PurchaseHolder(list.get(0)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static int userId(UserHandle user) {
        Parcel parcel = Parcel.obtain();
        UserHandle.writeToParcel(user != null ? user : Process.myUserHandle(), parcel);
        parcel.setDataPosition(0);
        int id = parcel.readInt();
        parcel.recycle();
        return id;
    }
}
