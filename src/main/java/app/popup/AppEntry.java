/*
 * List entry for one launcher activity in one user profile, supplying a key, a badged icon and two
 * labels from its LauncherEntry. The primary label is the activity's own label. In a non-English
 * locale, the secondary label is the English one, looked up once from the app's resources and
 * cached. The icon goes through the icon theme when one is set, then through CachedDrawable
 * preparation or adaptive shaping, and finally gets the profile badge.
 */
package app.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;

import java.util.Locale;

import app.drawable.CachedDrawable;
import app.icons.IconThemeInfo;
import backend.TaskHandler;
import base.ListEntry;
import compat.LauncherEntry;
import effects.IconTransform;
import app.util.DataUtils;
import util.LauncherUtils;

/**
 * List entry for a LauncherEntry activity; its labels come from that activity's info.
 */
public final class AppEntry extends ListEntry {

    /**
     * Must be set before any method is called, since every lookup reads the component, user or
     * activity info from it.
     */
    public LauncherEntry info;
    /** Notifications of this app as last counted (BackgroundTask); above 0 shows the dot. */
    public int notificationCount;
    /**
     * Null means not yet looked up. Once set, the value is kept for the life of the entry.
     */
    public String cachedLabel;

    protected AppEntry() {
        super(null);
    }

    /**
     * Despite the name, returns a string key rather than a ComponentName.
     */
    public final String getComponentName() {
        // The key combines component and user, so the same activity in another profile gets a
        // different key.
        String id = LauncherUtils.buildKey(info.getComponentName(), info.getUser());
        return id;
    }

    /**
     * With an icon theme, the theme composes the icon and any exception falls back to the plain
     * icon. Without a theme, the plain icon is loaded directly.
     */
    public final Drawable loadBadgedIcon(final Context context) {
        Drawable icon = null;
        // A single TaskHandler for this entry serves both as the loader handed to the theme and as
        // the source of the plain icon.
        TaskHandler load = new TaskHandler(13,this);
        ComponentName activityComponent = info.getComponentName();
        IconThemeInfo iconTheme = DataUtils.iconTheme;
        if (iconTheme!=null) {
            if (iconTheme == null) {
                icon = IconThemeInfo.composeIcon(null, context, load, activityComponent);
            } else {
                try {
                    icon = IconThemeInfo.composeIcon(iconTheme, context, load, activityComponent);
                } catch (Exception ignored) {
                    icon = load.loadIcon(context);
                }
            }
        }
        else
            icon = load.loadIcon(context);
        // A CachedDrawable gets a new transform and is prepared. An adaptive icon is shaped
        // instead, never both.
        if (icon instanceof CachedDrawable) {
            CachedDrawable cached = ((CachedDrawable) icon);
            // The transform is replaced on every load, so a cached drawable does not keep the
            // transform set on it before.
            cached.transform = new IconTransform(14);
            cached.prepare();
            if (cached.needsPreload())
                cached.reloadDrawable();
        }
        else if (icon instanceof AdaptiveIconDrawable)
            icon = LauncherUtils.shapeIcon(context,(AdaptiveIconDrawable)icon, getLocalizedLabel(context));
        UserHandle user = info.getUser();
		// The profile badge is added only when the user is known; a failure keeps the unbadged
		// icon.
		if (icon!=null && user!=null) {
			try {
				// getUserBadgedIcon leaves icons of the calling user's own profile unbadged, so
				// only other profiles get a badge.
				icon = context.getPackageManager().getUserBadgedIcon(icon, user);
			} catch(Exception e) {
			}
		}
        return icon;
    }

    @Override
    public String getLabel(Context context) {
        // The primary label is the one the system resolves for the current locale.
        return getDefaultLabel();
    }

    @Override
    public String getSecondaryLabel(Context context) {
        // In English this would repeat the primary label, so no secondary label is returned.
        if (Locale.getDefault().getLanguage().equals("en"))
            return null;
        // For example, in a German locale the primary label is the German one and this returns the
        // English one, or null when the lookup failed.
        return getLocalizedLabel(context);
    }

    public final String getDefaultLabel() {
        // replaceAll removes every U+FEFF anywhere in the label, not only a leading one.
        String label = info.activityInfo.getLabel().toString();
        // BOM 문자 제거
        if (label!=null && label.contains("\ufeff"))
            label = label.replaceAll("\ufeff", "");
        return label;
    }

    /**
     * Despite the name, this reads the activity's label from its own package under Locale.ENGLISH
     * and caches it per instance.
     */
    public final String getLocalizedLabel(Context context) {
        // In English the default label is returned without touching the cache, so the cache is
        // filled only in other locales.
        if (Locale.getDefault().getLanguage().equals("en"))
            return getDefaultLabel();
        if (cachedLabel == null) {
            try {
                ComponentName name = info.getComponentName();
                // CONTEXT_IGNORE_SECURITY allows another package's resources to be loaded to read
                // its label. A missing package throws and ends as the cached failure.
                Context packageContext = context.createPackageContext(name.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);

                Resources r = packageContext.getResources();
                Configuration configuration = r.getConfiguration();
                // The configuration is copied so that the package's own Resources stay unchanged.
                configuration = new Configuration(configuration);
                configuration.setLocale(Locale.ENGLISH);
                r = packageContext.createConfigurationContext(configuration).getResources();

                ActivityInfo ai = context.getPackageManager().getActivityInfo(name, 0);
                // The activity's label resource is used first, then the application's. If both are
                // 0, getString throws, and the failure is cached as "".
                int resultId = ai.labelRes != 0 ? ai.labelRes : ai.applicationInfo.labelRes;
                // The id is resolved against the English-configured Resources, so an app without
                // English strings gives the label from its default resources.
                String result = r.getString(resultId);

                // BOM 문자 제거
                if (result != null && result.contains("\ufeff"))
                    result = result.replaceAll("\ufeff", "");
                cachedLabel = result;
            }
            catch(Exception e) {
            }
            // An empty cachedLabel marks a failed lookup. It is never retried and is returned as
            // null.
            if (cachedLabel == null)
                cachedLabel = ""; // 널인경우 재시도 방지를 위해서 빈값 설정
        }
        String label = TextUtils.isEmpty(cachedLabel) ? null : cachedLabel;
        return label;
    }
}
