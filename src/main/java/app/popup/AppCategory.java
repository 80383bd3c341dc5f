/*
 * Models a virtual folder whose children are apps picked by a category code: a platform
 * ApplicationInfo category or one of the custom codes 101 to 110. load gives an IconLoadTask a
 * cached or placeholder icon, and once ItemManager has loaded it adds the observer to the
 * manager's executor; calling update with that same listener removes it again. getIcon and
 * showsBadge first run needsRefresh and invalidate, then loadItems. loadItems fills items from the
 * manager's app list, recent usage stats or the stored shortcut file, and stamps loadedTime. The
 * type is saved under the JSON key "c", and the id is the parent's source key plus the type.
 */
package app.popup;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.drawable.AlertDialogBase;
import common.DrawUtils;
import app.popup.ui.ItemClickHandler;
import app.popup.ui.KeyBackLayout;
import app.popup.ui.KeyListener;
import app.popup.ui.NotificationAccessDialog;
import app.popup.ui.NotificationAdapter;
import app.popup.ui.NotiList;
import app.popup.ui.NotiSwipeListener;
import panel.PanelClickListener;

import com.ss.launcher.counter.NotiListener;
import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;
import com.ss.view.AnimateListView;

import comparators.UsageStatsComparator;
import mapper.ItemIdMapper;
import compat.IntentLauncher;
import compat.LauncherEntry;
import compat.AppOpsHelper;
import action.LaunchAction;
import util.LauncherUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppCategory extends AppInfo implements ItemStore {
    /**
     * Lists the custom codes for all apps, app search, notifications, most used, recently
     * installed and recently updated first, then the platform categories, and ends with system
     * apps, Google apps, work apps and shortcuts.
     */
    public static final int[] categoryCodes = {105, 110, 109, 108, 101, 102, ApplicationInfo.CATEGORY_GAME,
            ApplicationInfo.CATEGORY_AUDIO, ApplicationInfo.CATEGORY_VIDEO, ApplicationInfo.CATEGORY_IMAGE,
            ApplicationInfo.CATEGORY_SOCIAL, ApplicationInfo.CATEGORY_NEWS, ApplicationInfo.CATEGORY_MAPS,
            ApplicationInfo.CATEGORY_PRODUCTIVITY, ApplicationInfo.CATEGORY_ACCESSIBILITY, 103, 104, 106, 107};

    // category type (an ApplicationInfo category or one of the custom codes 101-110)
    public int type = ApplicationInfo.CATEGORY_UNDEFINED;
    /**
     * Cached result of getSourceKey(). restoreState and setSource clear it, so getId rebuilds
     * it from the current parent and type.
     */
    public String key;
    /**
     * The store whose getSourceKey prefixes this category's key; getSource and copyFor both return
     * it.
     */
    public ItemStore parent;

    /**
     * Filled only by loadItems and emptied by invalidate; getChildren hands out this same list,
     * not a copy.
     */
    public final ArrayList<AppInfo> items = new ArrayList<>();
    /**
     * Set together with loadedTime at the end of loadItems, even when a missing permission leaves
     * items empty; invalidate is the only place that clears it.
     */
    public boolean loaded;
    public long loadedTime;
    /**
     * load adds this to the manager's executor, and update removes it, but only for the same
     * listener.
     */
    public final CategoryObserver observer = new CategoryObserver(this);
    /**
     * The task passed to the latest load that got past the permission check; update compares
     * against it by identity.
     */
    public IconLoadTask listener;
    public Context appContext;
    /**
     * Placeholder icon, built lazily once and reused by load both when permission is missing and
     * when the icon cache has nothing.
     */
    public AdaptiveIconDrawable icon;
    /**
     * Time of the last cache write queued by getIcon; isIconOutdated trusts the icon only while
     * loadedTime is not later than this.
     */
    public long lastUpdated;

    /**
     * The parent must be non-null here, because the key is built from parent.getSourceKey().
     */
    public AppCategory(int type, ItemStore parent) {
        this.type = type;
        this.parent = parent;
        // The key is computed only after type and parent are assigned, because getSourceKey reads
        // both.
        this.key = getSourceKey();
    }

    /**
     * Leaves parent null and type undefined; restoreState sets the type and setSource the parent,
     * and getId must wait for a parent because getSourceKey dereferences it.
     */
    public AppCategory() {
    }

    @Override
    public String getSourceKey() {
        // For example, a parent key "P" with type 108 gives "P:108".
        return parent.getSourceKey() + ":" + type;
    }

    @Override
    public String getSecondaryLabel(Context context) {
        return null;
    }

    public String getDisplayTitle(Context context) {
        return getTitle(type, context, null);
    }

    @Override
    public void update(Context context, IconLoadTask listener) {
        // Only the listener registered by load detaches the observer. A call with any
        // other listener does nothing.
        if (listener == this.listener) {
            ItemManager.getInstance(context).executor.remove(observer);
            this.listener = null;
        }
    }

    @Override
    public Drawable getIcon(Context context, boolean forceLoad) {
        // A stale list is dropped and reloaded before the grid icon is drawn, so the icon reflects
        // the current children.
        if (needsRefresh(context)) invalidate(context);
        loadItems(context);

        int systemScale = LauncherUtils.getIconSize(context);
        AdaptiveIconDrawable drawable = IconHelper.createGridIcon(context, items, systemScale, LaunchAction.blendedColorLight);

        // Only refreshable types are written to the icon cache, which matches load reading the
        // cache only for those types.
        if (forceLoad && isRefreshable()) {
            lastUpdated = System.currentTimeMillis();
            ItemManager.getInstance(context).handler.post(new androidx.emoji2.text.IconCacheWriter(this, context, drawable, 2));
        }

        return drawable;
    }

    @Override
    public ComponentName getComponent(MainActivity context) {
        return null;
    }

    @Override
    public UserHandle getUser(MainActivity context) {
        return null;
    }

    @Override
    public boolean showsBadge(Context context) {
        if (needsRefresh(context)) invalidate(context);
        loadItems(context);

        // Returns true at the first child that shows a badge; an empty list returns false, as when
        // permission is missing or the manager has not loaded.
        for (AppInfo item : items) {
            if (item.showsBadge(context))
                return true;
        }
        return false;
    }

    @Override
    public int getType() {
        // Categories report 1, while showMenu treats children of type 0 as BadgeItem entries.
        return 1;
    }

    @Override
    public String getId() {
        // Lazily rebuilds the key after restoreState or setSource cleared it.
        if (key == null)
            key = getSourceKey();

        return key;
    }

    @Override
    public String getName(Context context) {
        // Unlike getTitle and getDisplayTitle, which pass null, this falls back to the system
        // unknown-name string when no title is found.
        return AppCategory.getTitle(type, context, context.getString(android.R.string.unknownName));
    }

    /**
     * Custom codes 101 to 110 map to string resources, for example 108 to most_used; codes below
     * 101 ask the platform for its category title and use def if that is null; any code above 110
     * returns def.
     */
    public static String getTitle(int category, Context context, String def) {
        switch (category) {
            case 101:
                return context.getString(R.string.recently_installed);
            case 102:
                return context.getString(R.string.recently_updated);
            case 103:
                return context.getString(R.string.system_apps);
            case 104:
                return context.getString(R.string.google_apps);
            case 105:
                return context.getString(R.string.all_apps);
            case 106:
                return context.getString(R.string.work_apps);
            case 107:
                return context.getString(R.string.shortcuts);
            case 108:
                return context.getString(R.string.most_used);
            case 109:
                return context.getString(R.string.notifications);
            case 110:
                return context.getString(R.string.app_search);
            default: {
                if (category < 101) {
                    CharSequence title = ApplicationInfo.getCategoryTitle(context, category);
                    return title != null ? title.toString() : def;
                } else
                    return def;
            }
        }
    }

    @Override
    public File getStorageFile() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public boolean isValid(Context context) {
        return true;
    }

    @Override
    public boolean handleClick(Context context, View v) {
        ((MainActivity) context).setFolder(this);
        // Opens this category as a folder in the activity and returns false instead of launching
        // anything.
        return false;
    }

    @Override
    public void launch(MainActivity context) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isIconOutdated(Context context) {
        // The icon is outdated unless the list is loaded, the type is refreshable and no reload
        // happened after the last cache write. For example, loadedTime 1000 and lastUpdated 1200
        // go on to check the children, but a reload at 1500 makes it outdated straight away.
        if (loaded && isRefreshable() && loadedTime <= lastUpdated) {
            // only the first four items are checked
            int count = Math.min(4, items.size());
            for (int i = 0; i < count; i++) {
                if (items.get(i).isIconOutdated(context))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public void runAction(Context context, Runnable runnable, boolean atFront) {
        // Wraps the runnable in a DelayedAction and enqueues it with -1, at the front or back of
        // the executor queue depending on atFront.
        ItemManager.getInstance(context).executor.enqueue(new DelayedAction(this, context, runnable, 0), -1, atFront);
    }

    @Override
    public ItemStore copyFor(MainActivity context) {
        // Returns the parent store instead of a copy of this category.
        return parent;
    }

    @Override
    public void restoreState(Context context, JSONObject json) {
        super.restoreState(context, json);
        // Clearing the key before the type changes makes getId rebuild it with the restored type.
        key = null;

        try {
            type = json.getInt("c");
        } catch (JSONException e) {
            // A missing or non-integer "c" value leaves the type undefined.
            type = ApplicationInfo.CATEGORY_UNDEFINED;
        }
    }

    @Override
    public void saveState(JSONObject json) {
        super.saveState(json);

        try {
            // Written under "c", the key restoreState reads back.
            json.put("c", type);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void loadState(Context context, HashSet<FileShortcut> items) {
    }

    @Override
    public void open(MainActivity context) {
        // Opening queues a CategoryAction with mode 0; isFavorite uses mode 1 for notifications.
        ItemManager.getInstance(context).executor.add(new CategoryAction(this, context, 0));
    }

    @Override
    public String getTitle(Context context) {
        return AppCategory.getTitle(type, context, null);
    }


    @Override
    public ItemStore getSource() {
        return parent;
    }

    @Override
    public void setSource(ItemStore source) {
        parent = source;
        // The cached key is built from the parent, so it is cleared for getId to rebuild.
        key = null;
    }

    @Override
    public void setKey(String key) {
    }

    @Override
    public void collectItems(MainActivity context, ArrayList output) {
    }

    @Override
    public ArrayList<AppInfo> getChildren() {
        return items;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isDirty() {
        // Always reports dirty.
        return true;
    }

    @Override
    public boolean canMove(MainActivity context, AppInfo item) {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean canDrop(Context context, AppInfo item) {
        return false;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public boolean isFavorite(MainActivity context) {
        // Only the notifications category queues a CategoryAction with mode 1 and returns true;
        // every other type returns false with no side effect.
        if (type == 109) {
            ItemManager.getInstance(context).executor.add(new CategoryAction(this, context, 1));
            return true;
        } else
            return false;
    }

    @Override
    public boolean hasPendingUpdate(MainActivity context) {
        return true;
    }

    @Override
    public boolean matches(AppInfo item) {
        return false;
    }

    @Override
    public CharSequence getSubtitle(MainActivity context) {
        return null;
    }

    @Override
    public boolean showMenu(Activity activity, AppInfo item, View view) {
        // For the notifications category and an app child that has notifications, builds a
        // notification panel and adds it as a window; in every other case the child handles the
        // click itself.
        if (type == 109 && item.getType() == 0) {
            AppEntry app = ((BadgeItem) item).getItem(activity);
            // The same notificationCount > 0 test selects apps into category 109 in loadItems.
            if (app.notificationCount > 0) {
                Drawable appIcon = ItemManager.getInstance(activity).getCachedIcon(app.getComponentName());
                // The panel gets a PanelCallback holding this category and the activity, plus the
                // app's cached icon, default label and launch text further down.
                NotiList panel = new NotiList(activity, app.info, new PanelCallback(this, activity));
                String title = app.getDefaultLabel();
                String launchText = activity.getString(R.string.launch_app);
                ArrayList notifications = panel.notifications;
                Activity owner = panel.activity;
                StatusBarNotification last;
                ViewGroup contentView;

                // with several notifications, the panel theme follows the last one's content
                if (notifications.size() > 1
                        && (last = (StatusBarNotification) notifications.get(notifications.size() - 1)) != null
                        && (contentView = panel.createContentView(last)) != null) {
                    panel.context = NotiList.isDark(contentView)
                            ? new ContextThemeWrapper(owner, android.R.style.Theme_DeviceDefault)
                            : new ContextThemeWrapper(owner, android.R.style.Theme_DeviceDefault_Light);
                } else {
                    panel.context = owner;
                }

                (panel.rootView = new KeyBackLayout(panel.context, panel)).requestFocus();
                panel.rootView.setOnClickListener(new PanelClickListener(panel, 0));

                ViewGroup content = (ViewGroup) View.inflate(panel.context, R.layout.l_lk_noti_panel, null);
                content.getLayoutTransition().enableTransitionType(4);

                // The panel is as wide as the popup menu width dimension, and one popup margin is
                // applied on all four sides.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(owner.getResources()
                        .getDimensionPixelSize(R.dimen.l_kit_popupmenu_width), -2);
                params.addRule(14);
                params.addRule(12);
                int margin = owner.getResources().getDimensionPixelSize(R.dimen.l_kit_popupmenu_margin);
                params.bottomMargin = margin;
                params.topMargin = margin;
                params.rightMargin = margin;
                params.leftMargin = margin;
                panel.rootView.addView(content, params);

                // The list view is looked up only after the inflated content is added to the root,
                // because it lives inside that layout.
                panel.listView = (AnimateListView) panel.rootView.findViewById(R.id.listItems);
                panel.rootView.setOnKeyListener(new KeyListener(0));

                // Only a non-floating activity pads the root by the system insets; floating
                // windows keep the panel unpadded.
                if (!owner.getWindow().isFloating()) {
                    Rect rect = new Rect();
                    DrawUtils.getSystemInsets(owner, rect);
                    panel.rootView.setPadding(rect.left, rect.top, rect.right, rect.bottom);
                }

                TextView titleView = (TextView) panel.rootView.findViewById(R.id.textTitle);
                titleView.setText(title);
                panel.rootView.findViewById(R.id.btnClearAll).setOnClickListener(new PanelClickListener(panel, 1));

                // When the title text colour is dark, with luminance below 0.5, the first child's
                // background gets a colour filter and the list gets a one-pixel divider.
                if (DrawUtils.getLuminance(titleView.getTextColors().getDefaultColor()) < 0.5F) {
                    panel.rootView.getChildAt(0).getBackground().setColorFilter(-536870912, PorterDuff.Mode.SRC_ATOP);
                    panel.listView.setDivider(new ColorDrawable(1302372512));
                    panel.listView.setDividerHeight(1);
                }

                panel.listView.setOnSwipeListener(new NotiSwipeListener(panel));
                panel.listView.setSwipeColor(-769226);
                panel.listView.setItemIdMapper(new ItemIdMapper(12));
                panel.listView.setVerticalFadingEdgeEnabled(true);
                panel.listView.setOnItemClickListener(new ItemClickHandler(0, panel));
                // The adapter shows the panel's notification list with the app icon and launch
                // text, in the panel's themed context.
                panel.listView.setAdapter(new NotificationAdapter(panel, panel.context, notifications, appIcon, launchText));

                // The window fills the screen. A floating owner adds extra flags and a 0.3 dim;
                // otherwise the activity's own flags are copied as the next lines show.
                WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
                windowParams.width = -1;
                windowParams.height = -1;
                windowParams.flags = 256;
                if (owner.getWindow().isFloating()) {
                    windowParams.flags |= 0x80000002;
                    windowParams.dimAmount = 0.3F;
                } else {
                    // carry over the activity's fullscreen, system bar and layout flags
                    WindowManager.LayoutParams attributes = owner.getWindow().getAttributes();
                    windowParams.flags |= attributes.flags & 0x400;
                    windowParams.flags |= attributes.flags & 0x80000000;
                    windowParams.flags |= attributes.flags & 0x200;
                    windowParams.layoutInDisplayCutoutMode = 1;
                    windowParams.systemUiVisibility |= 0x700;
                }
                windowParams.format = -3;
                windowParams.windowAnimations = 0;

                (!owner.getWindow().isFloating() ? owner.getWindowManager()
                        : (WindowManager) panel.rootView.getContext().getSystemService(Context.WINDOW_SERVICE))
                        .addView(panel.rootView, windowParams);
                // The panel is added invisible, and PanelJob 18 is posted to the root's message
                // queue to run after the add.
                panel.rootView.setVisibility(View.INVISIBLE);
                panel.rootView.post(new androidx.activity.PanelJob(18, panel));

                IntentFilter filter = new IntentFilter("com.ss.launcher.counter.ACTION_ON_UPDATE_COUNTS");
                // The panel's count-update and dismiss receivers are registered on the owning
                // activity under the counter broadcast actions.
                owner.registerReceiver(panel.countsReceiver, filter, 2);
                IntentFilter dismissFilter = new IntentFilter("com.ss.launcher.counter.NotificationsPanel.ACTION_DISMISS");
                owner.registerReceiver(panel.dismissReceiver, dismissFilter, 2);
                // Returns false after showing the panel, the same result as handleClick.
                return false;
            }
        }
        return item.handleClick(activity, view);
    }

    // true while the usage access or notification listener this category depends on is missing
    public final boolean needsPermission(Context context) {
        // Every type other than most used and notifications needs no permission.
        boolean res = false;
        if (type == 108) {
            int mode = AppOpsHelper.checkOp((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE), AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName());
            res = mode != AppOpsManager.MODE_ALLOWED;
        } else if (type == 109)
            res = NotiListener.instance == null;

        return res;
    }

    @Override
    public void load(Context context, IconLoadTask listener) {
        // Without the needed access, only the placeholder is reported; no listener is stored and
        // no observer is added, so a later update with this listener does nothing.
        if (needsPermission(context)) {
            Drawable drawable;
            if (icon == null)
                icon = IconHelper.createPlaceholder(context, LaunchAction.blendedColorLight);

            drawable = icon;

            if (listener != null)
                listener.onIconLoaded(this, drawable, false);
            return;
        }

        // The application context is kept, and the listener is stored so update can match it
        // later.
        appContext = context.getApplicationContext();
        this.listener = listener;

        Drawable drawable = null;
        ItemManager instance = ItemManager.getInstance(context);

        if (listener != null) {
            // Only refreshable types look up the icon cache by getId; a miss, or a non-refreshable
            // type, reports the placeholder.
            if (isRefreshable())
                drawable = instance.getCachedIcon(getId());
            if (drawable != null)
                listener.onIconLoaded(this, drawable, false);
            else {
                if (icon == null)
                    icon = IconHelper.createPlaceholder(context, LaunchAction.blendedColorLight);

                drawable = icon;
                listener.onIconLoaded(this, drawable, false);
            }
        }

        // The observer is added only once the manager has loaded; before that this call only
        // reports an icon.
        if (instance.loaded)
            instance.executor.add(observer);
    }

    /**
     * Always false for a list that is not loaded. Most used expires one day after loading,
     * notifications expire when the manager's lastCheckTime is newer, and every type expires when
     * lastUpdateTime is newer; for example, loadedTime 1000 with lastUpdateTime 2000 returns true.
     */
    public final boolean needsRefresh(Context context) {
        ItemManager instance = ItemManager.getInstance(context);
        // The manager's handler-thread check runs before the timestamps are read; invalidate makes
        // the same call.
        instance.checkHandlerThread();

        boolean res = false;
        if (loaded) {
            if (type == 108)
                res |= loadedTime + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis();
            else if (type == 109)
                res |= loadedTime < ItemManager.getInstance(context).lastCheckTime;

            res |= (loadedTime < ItemManager.getInstance(context).lastUpdateTime);
        }

        return res;
    }

    public final void loadItems(Context context) {
        // Returns without marking the list loaded, so a later call tries again once the manager
        // has loaded.
        if (!ItemManager.getInstance(context).loaded)
            return;

        // Rebuilds only after invalidate or on first use; otherwise the loaded list is kept.
        if (!loaded) {
            items.clear();

            // When permission is missing, items stays empty but is still marked loaded, so nothing
            // is rebuilt until invalidate runs.
            if (!needsPermission(context)) {
                ItemManager instance = ItemManager.getInstance(context);
                ArrayList<AppInfo> found = new ArrayList<>(instance.items.size());

                // Shortcuts come from the stored item file rather than the app list, and are
                // sorted with SwitchFunction mode 0.
                if (type == 107) {
                    // The storage file path is parsed into a store whose loadState fills a
                    // HashSet, so equal shortcuts collapse into one entry.
                    ItemStore handler = IconHelper.parseSource(LauncherUtils.getStorageFile(context).getAbsolutePath());
                    HashSet<FileShortcut> list = new HashSet<>();
                    handler.loadState(context, list);

                    found.addAll(list);
                    found.sort(Comparator.comparing(new SwitchFunction(0, context)));
                } else if (type == 108) {
                    // The usage access mode is checked again here before usage stats are queried.
                    int mode = AppOpsHelper.checkOp((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE), AppOpsManager.OPSTR_GET_USAGE_STATS,
                            Process.myUid(), context.getPackageName());

                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

                        if (usm != null) {
                            long end = System.currentTimeMillis();
                            // Looks back seven days; for example, end minus 604,800,000 ms.
                            long start = end - (DateUtils.DAY_IN_MILLIS * 7);
                            List<UsageStats> q = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, start, end);

                            if (q.size() > 0) {
                                // The stats are ordered with UsageStatsComparator mode 2 before
                                // packages are picked in that order.
                                q.sort(new UsageStatsComparator(2));

                                for (UsageStats item : q) {
                                    // The launcher's own package is skipped.
                                    if (!context.getPackageName().equals(item.getPackageName())) {
                                        // Each launchable activity of the package becomes a
                                        // BadgeItem keyed by component and user; entries already
                                        // in found are skipped through contains.
                                        ArrayList<LauncherEntry> resolved = (ArrayList<LauncherEntry>) IntentLauncher.getInstance().getActivityList(context, item.getPackageName(), null);
                                        for (LauncherEntry info : resolved) {
                                            ComponentName name = info.activityInfo.getComponentName();
                                            UserHandle u = info.activityInfo.getUser();
                                            String key = LauncherUtils.buildKey(name, u);

                                            BadgeItem appItem = new BadgeItem();
                                            appItem.componentKey = key;
                                            appItem.tag = this;

                                            if (!found.contains(appItem)) found.add(appItem);
                                        }

                                        // The limit is checked only after a whole package is
                                        // added, so the list can pass 15; for example, 14 entries
                                        // plus a package with three activities gives 17.
                                        if (found.size() >= 15)
                                            break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ArrayList<AppEntry> items;
                    // This local items is the manager's app list and hides the field inside this
                    // branch; the field is used again below when found is added.
                    items = instance.items;

                    for (int i = 0; i < items.size(); i++) {
                        AppEntry it = items.get(i);
                        boolean ok = false;

                        if (type == 101) {
                            long now = System.currentTimeMillis();
                            long time = 0L;
                            try {
                                time = context.getPackageManager().getPackageInfo(it.info.getComponentName().getPackageName(), 0).firstInstallTime;
                            } catch (Exception ignored) {
                            }
                            // A failed lookup leaves time at 0, so now minus 0 is far above one
                            // day and the app is left out; otherwise, an app installed 3 hours ago
                            // passes.
                            ok = now - time < DateUtils.DAY_IN_MILLIS;
                        } else if (type == 102) {
                            long now = System.currentTimeMillis();
                            long time = 0L;
                            try {
                                time = context.getPackageManager().getPackageInfo(it.info.getComponentName().getPackageName(), 0).lastUpdateTime;
                            } catch (Exception ignored) {
                            }
                            ok = now - time < DateUtils.DAY_IN_MILLIS;
                        } else if (type == 103) {
                            try {
                                // Any lookup failure leaves ok false, so the app is not listed as
                                // a system app.
                                ok = (context.getPackageManager().getPackageInfo(it.info.getComponentName().getPackageName(), 0).applicationInfo.flags
                                        & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
                            } catch (Exception ignored) {
                            }
                        } else if (type == 104) {
                            ok = it.info.getComponentName().getPackageName().startsWith("com.google.");
                        } else if (type == 106) {
                            // Work apps are entries whose user differs from the first UserHandle
                            // in the manager's pending list; if that list is empty, none match.
                            LinkedList users = ItemManager.getInstance(context).pending;
                            UserHandle user = users.size() > 0 ? (UserHandle) users.get(0) : null;

                            if (user != null && it.info != null)
                                ok = !user.equals(it.info.getUser());
                        } else if (type == 109) {
                            // This is the notifications category: apps with notificationCount > 0.
                            ok = it.notificationCount > 0;
                        } else if (type == 105 || type == 110) {
                            // All apps and app search accept every entry.
                            ok = true;
                        } else {
                            // Any other code is compared with the platform category of the entry's
                            // application.
                            ok = it.info.activityInfo.getApplicationInfo().category == type;
                        }

                        if (ok) {
                            String key = it.getComponentName();

                            BadgeItem appItem = new BadgeItem();
                            appItem.componentKey = key;
                            appItem.tag = this;
                            found.add(appItem);
                        }
                    }

                    // All filtered categories share the SwitchFunction mode 1 ordering.
                    found.sort(Comparator.comparing(new SwitchFunction(1, context)));
                }

                // The field items receives the collected entries here, outside the filtering
                // branch.
                items.addAll(found);
            }

            loaded = true;
            // loadedTime is the timestamp that needsRefresh and isIconOutdated compare against.
            loadedTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean applyToItems(MainActivity context, List items) {
        return false;
    }

    @Override
    public boolean moveItems(MainActivity context, LinkedList src) {
        return false;
    }

    public final void invalidate(Context context) {
        ItemManager.getInstance(context).checkHandlerThread();

        // Clearing loaded makes the next loadItems rebuild the list from scratch.
        loaded = false;
        items.clear();
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    public final boolean isRefreshable() {
        // Recently installed, recently updated, shortcuts and notifications neither read nor write
        // the icon cache.
        return type != 101 && type != 102
                && type != 107 && type != 109;
    }

    @Override
    public void refresh(MainActivity context) {
        // Most used asks for usage access when it is not allowed; app search resets the search;
        // notifications asks for listener access when no listener instance exists.
        if (type == 108) {
            int mode = AppOpsHelper.checkOp((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE), AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), context.getPackageName());

            if (mode != AppOpsManager.MODE_ALLOWED)
                new MainActivity.RequestUsageAccessDlgFragment().show(context.getSupportFragmentManager(),
                        "MainActivity.RequestUsageAccessDlgFragment");
        } else if (type == 110)
            context.resetSearch();
        else if (type == 109) {
            if (NotiListener.instance == null) {
                AlertDialogBase builder = new AlertDialogBase(context);

                PackageManager pm = context.getPackageManager();
                String label = "";
                try {
                    // The label stays empty if the app's own info cannot be found; it is passed to
                    // the dialog and the fallback toast.
                    label = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                NotificationAccessDialog dlg = new NotificationAccessDialog();
                dlg.label = label;
                dlg.builder = builder;
                try {
                    // If the dialog cannot be shown, the listener settings screen opens with a
                    // toast naming the label; if that also throws, the toast shows the exception
                    // message.
                    dlg.show(context.getSupportFragmentManager(), "turn_on_listener_dlg");
                } catch (Exception e) {
                    Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

                    try {
                        context.startActivity(i);
                        Toast.makeText(context, context.getString(R.string.l_lk_turn_on_listener, label), Toast.LENGTH_LONG).show();
                    } catch (Exception e2) {
                        Toast.makeText(context, e2.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

}
