/*
 * Launcher item that stands for an installed app by storing only a component key and looking up
 * the live AppEntry in ItemManager.itemsByKey whenever it needs a label, icon, user or component.
 * Icon loading goes through load, which answers at once from ItemManager's icon cache or queues
 * updateListener on the worker queue; update cancels that queued work for the callback load
 * stored. The key is saved under "d" by saveState and read back by restoreState, and isValid
 * resolves it again through the package manager. When no entry matches the key, most lookups
 * return null or false instead of failing.
 */
package app.popup;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.UserHandle;
import android.view.View;

import com.ss.popuplauncher.MainActivity;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import compat.IntentLauncher;
import compat.LauncherEntry;
import app.util.DataUtils;

public final class BadgeItem extends AppInfo {
    /**
     * One queued task per item, so the executor can remove exactly this one when update cancels.
     */
    public final IconUpdateTask updateListener = new IconUpdateTask(this);
    public ItemStore tag;
    public String componentKey;

    /**
     * Set by load to the application context and the callback that the queued icon update reports
     * to.
     */
    public Context context;
    public IconLoadTask iconCallback;

    @Override
    public final boolean isIconOutdated(Context context) {
        return false;
    }

    @Override
    public final void launch(MainActivity mainActivity) {
    }

    @Override
    public final void update(Context context, IconLoadTask iconCallback) {
        // Only the callback stored by load cancels the queued icon update; any other
        // callback is ignored.
        if (iconCallback == this.iconCallback) {
            ItemManager.getInstance(context).executor.remove(updateListener);
            this.iconCallback = null;
        }
    }

    @Override
    public final Drawable getIcon(Context context, boolean smallIcon) {
        final Drawable icon;

        // A key with no matching entry gives a null icon, and then nothing is posted.
        AppEntry item = getItem(context);

        if (item != null) {
            icon = item.loadBadgedIcon(context);
        } else {
            icon = null;
        }

        // Only small icons are handed to a task on the main handler together with this item and
        // the context.
        if (icon != null && smallIcon) {
            ItemManager.getInstance(context).handler.post(new androidx.emoji2.text.IconCacheWriter(this, context, icon, 1));
        }
        return icon;
    }

    public final AppEntry getItem(Context context) {
        ItemManager itemManager = ItemManager.getInstance(context);
        return itemManager.itemsByKey.get(componentKey);
    }

    @Override
    public final ComponentName getComponent(MainActivity mainActivity) {
        AppEntry item = getItem(mainActivity);
        return (item != null ? item.info.getComponentName() : null);
    }

    @Override
    public final ItemStore getSource() {
        return tag;
    }

    @Override
    public final String getId() {
        return componentKey;
    }

    @Override
    public final String getTitle(Context context) {
        AppEntry item = getItem(context);
        return (item != null ? item.getDefaultLabel() : null);
    }

    @Override
    public final String getName(Context context) {
        AppEntry item = getItem(context);
        return (item != null ? item.getDefaultLabel() : context.getString(android.R.string.unknownName));
    }

    @Override
    public final String getSecondaryLabel(Context context) {
        // Returns null for English locales; for any other language, for example "de", it returns
        // the entry's localized label, or null if the entry is missing.
        return (Locale.getDefault().getLanguage().equals("en") ? null : (getItem(context) != null ? getItem(context).getLocalizedLabel(context) : null));
    }

    public final int getPriority() {
        return 0;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final UserHandle getUser(MainActivity mainActivity) {
        AppEntry item = getItem(mainActivity);
        return (item != null ? item.info.getUser() : null);
    }


    @Override
    public final boolean showsBadge(Context context) {
        if (componentKey == null) {
            return false;
        } else {
            AppEntry item = getItem(context);
            // Shows the badge only when the entry exists and its notification count is positive.
            return item != null && item.notificationCount > 0;
        }
    }

    @Override
    public final boolean isValid(Context context) {
        boolean pinnable = true;
        LauncherEntry info = null;

        if (componentKey != null) {
            ComponentName componentName;
            UserHandle userHandle = null;

            // A key of the form "component:userId" carries a user: the first field is unflattened
            // as the component and the second is parsed as an integer id, so the colon must not be
            // at index 0.
            if (componentKey.indexOf(":") > 0) {
                String[] fields = componentKey.split(":");
                componentName = ComponentName.unflattenFromString(fields[0]);
                IntentLauncher launcher = IntentLauncher.getInstance();

                int userId = Integer.parseInt(fields[1]);
                // The id is written into a Parcel, rewound and read back with
                // UserHandle.readFromParcel, turning the bare int into a UserHandle; a key without
                // a colon leaves the user null.
                Parcel obtain = Parcel.obtain();
                obtain.setDataPosition(0);
                obtain.writeInt(userId);
                obtain.setDataPosition(0);
                userHandle = UserHandle.readFromParcel(obtain);
                obtain.recycle();
            } else {
                componentName = ComponentName.unflattenFromString(componentKey);
            }

            try {
                // A missing activity or a null on the way is swallowed and leaves info null, so
                // the item reports itself invalid.
                ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, 0);
                info = IntentLauncher.getInstance().resolveActivity(context, activityInfo, userHandle);
            } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
            }
        }

        if (info == null) {
            pinnable = false;
        }

        return pinnable;
    }

    @Override
    public final boolean handleClick(Context context, View view) {
        AppEntry item = getItem(context);
        if (item == null) {
            return false;
        }
        IntentLauncher launcher = IntentLauncher.getInstance();
        ComponentName componentName = item.info.getComponentName();
        UserHandle user = item.info.getUser();
        android.content.Intent intent = IntentLauncher.createIntent(componentName, user);
        // The clip-reveal animation starts from the tile's full bounds, and the tile's screen
        // bounds go to the launcher call.
        ActivityOptions options = ActivityOptions.makeClipRevealAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        return IntentLauncher.getInstance().startActivity(context, intent, DataUtils.getBoundsOnScreen(view), options.toBundle());
    }

    @Override
    public final void load(Context context, IconLoadTask iconCallback) {
        // With no entry the callback is answered at once with no icon and no badge, and no
        // callback is stored, so a later update cancels nothing.
        if (getItem(context) == null) {
            iconCallback.onIconLoaded(this, null, false);
        } else {
            // The queued work keeps the application context rather than the caller's.
            this.context = context.getApplicationContext();
            this.iconCallback = iconCallback;
            Drawable icon = ItemManager.getInstance(context).getCachedIcon(componentKey);
            if (icon == null) {
                // On a cache miss the update task is queued; on a hit the cached icon and the
                // current badge state are reported right away.
                ItemManager.getInstance(context).executor.enqueue(updateListener, 0, false);
            } else {
                iconCallback.onIconLoaded(this, icon, showsBadge(context));
            }
        }
    }

    @Override
    public final void restoreState(Context context, JSONObject state) {
        super.restoreState(context, state);
        try {
            // A missing "d" key leaves componentKey null, and so does a read error, which is
            // ignored.
            componentKey = state.has("d") ? state.getString("d") : null;
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void saveState(JSONObject state) {
        super.saveState(state);
        try {
            // A null key is not written, so restoreState reads it back as null.
            if (componentKey != null) {
                state.put("d", componentKey);
            }
        } catch (JSONException ignored) {
        }
    }

    @Override
    public final void setSource(ItemStore tag) {
        this.tag = tag;
    }
}
