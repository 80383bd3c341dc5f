package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;

import com.ss.popuplauncher.MainActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import base.ListEntry;

// 아이템의 기본 클래스
public abstract class AppInfo extends ListEntry {
    /**
     * Saved under "O"; 0 when absent.
     */
    public int order = 0;
    /**
     * Upper-cased label text that matchesQuery searches; null until the next search needs it.
     */
    public Object searchMatch;

    public abstract String getId();
    public abstract int getType();

    public abstract ItemStore getSource();
    public abstract void setSource(ItemStore source);

    public abstract boolean isValid(Context context);

    /** True while the icon last built for this item may no longer show its contents. */
    public abstract boolean isIconOutdated(Context context);

    /** True while the item shows the notification dot. */
    public abstract boolean showsBadge(Context context);

    public abstract String getName(Context context);
    @Override
    public String getLabel(Context context) {
        return getName(context);
    }
    /**
     * Own title, or null when the item has none.
     */
    public String getTitle(Context context) {
        return null;
    }
    /**
     * True when the label or the secondary label contains the upper-cased query.
     */
    public boolean matchesQuery(Context context, String upperQuery) {
        if (searchMatch == null) {
            String label = getLabel(context);
            String second = getSecondaryLabel(context);
            searchMatch = ((label != null ? label : "") + "\n" + (second != null ? second : "")).toUpperCase(Locale.getDefault());
        }
        return ((String) searchMatch).contains(upperQuery);
    }
    public abstract boolean handleClick(Context context, View iconView);
    public abstract void launch(MainActivity activity);
    public abstract ComponentName getComponent(MainActivity activity);
    public abstract UserHandle getUser(MainActivity activity);

    public abstract Drawable getIcon(Context context, boolean badge);

    public abstract void load(Context context, IconLoadTask callback);
    public abstract void update(Context context, IconLoadTask callback);

    // "T": 종류, "O": 순서
    public void saveState(JSONObject json) {
        // Each key has its own try, so a failure on "T" still lets "O" be written.
        try {
            json.put("T", getType());
        } catch(JSONException e) {
        }
        try {
            json.put("O", this.order);
        } catch(JSONException e) {
        }
    }

    public void restoreState(Context context, JSONObject json) {
        try {
            // A missing or non-int "O" falls back to 0. "T" is not read back here.
            this.order = json.has("O") ? json.getInt("O") : 0;
        } catch(JSONException e) {
            this.order = 0;
        }
    }

    /**
     * Equality uses getId alone, so items of different subclasses with the same id are equal, and
     * two null ids are equal as well.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof AppInfo)
            return TextUtils.equals(getId(), ((AppInfo)obj).getId());
        return super.equals(obj);
    }

    @Override
    public final int hashCode() {
        // Matches equals: a null id hashes to 0.
        String id = getId();
        return (id!=null)?id.hashCode():0;
    }
}
