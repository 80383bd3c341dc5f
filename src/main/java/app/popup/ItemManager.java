/*
 * Process-wide holder of the installed-app list and its icon cache, created through getInstance
 * and rebuilt when the application context changes. Apps enter through putItem, fed by package
 * lookups in addPackageItems, and leave through removePackageItems; both change the list and the
 * key map together under the instance lock. Icons are cached on the main thread by component key.
 * Changes to icon preferences, badge counts or loading stamp lastUpdateTime and post every
 * registered callback again on the main handler. The constructor also wires the badge-count
 * receivers and observers, the launcher package callback, the preference listener and a background
 * load thread.
 */
package app.popup;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.p0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import badge.CounterObserver;
import app.popup.ui.CounterReceiver;
import app.popup.ui.CounterUpdateThread;
import app.popup.ui.MailCounter;
import badge.SamsungBadges;
import clipboard.ItemClipboard;
import core.BadgeListener;
import compat.IntentLauncher;
import compat.LauncherEntry;
import app.icons.PackageCallback;
import observer.ChangeObserver;
import prefs.PrefUtils;
import settings.Settings;
import tasks.DialogTask;
import app.util.DataUtils;
import worker.WorkerQueue;

public final class ItemManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set only by getInstance; read directly by clearCache.
     */
    public static ItemManager instance;

    /**
     * Stamped whenever icons or contents change, before the callbacks are posted again.
     */
    public long lastUpdateTime;
    public long lastLoadTime;
    public boolean loaded;
    /** Time of the last notification recount (BackgroundTask 1). */
    public long lastCheckTime;
    public final MailCounter badgeCounts = new MailCounter();
    public final LoadTask refreshTask = new LoadTask(this, 0);
    public final LinkedList<Object> pending = new LinkedList<>();
    /**
     * items and itemsByKey hold the same entries, keyed by component name; every change to them
     * takes this object's lock.
     */
    public final ArrayList<AppEntry> items = new ArrayList<>();
    public final HashMap<String, AppEntry> itemsByKey = new HashMap<>();
    /**
     * Keyed by component name; a key can map to null when loadBadgedIcon returned null, and
     * containsKey still counts that key as cached.
     */
    public final HashMap<String, Drawable> iconCache = new HashMap<>();
    public final ShortcutLoadTask resetTask = new ShortcutLoadTask(1, this);
    /**
     * Runnables posted again on the main handler by runPendingCallbacks; touched only on the main
     * thread.
     */
    public final LinkedList<Runnable> callbacks = new LinkedList<>();
    public final LinkedList<Object> queue = new LinkedList<>();
    public boolean threadStarted = false;
    /** Set once the app picker has posted its one badge recount after loading. */
    public boolean loadStarted;
    public boolean reloadPending = false;
    public long firstInstallTime = 0;
    public final Context appContext;
    public final Handler handler;
    public final WorkerQueue executor;
    public final ItemClipboard cache;
    /** Posted on every badge-count update while a panel is started. */
    public final BadgeListener countListener = new BadgeListener(this);
    public PackageCallback callback;
    public final com.google.android.material.datepicker.d_2 iconLoader;

    public ItemManager(Context context) {
        super();
        Context applicationContext = context.getApplicationContext();
        appContext = applicationContext;
        handler = new Handler(Looper.getMainLooper());
        executor = new WorkerQueue(handler);
        executor.priority = 10;
        badgeCounts.context = applicationContext;
        badgeCounts.enabled = false;
        Handler counterHandler = new Handler(Looper.getMainLooper());
        badgeCounts.handler = counterHandler;
        String manufacturer = Build.MANUFACTURER;
        // On one manufacturer, matched case-insensitively, a counter thread is started and a
        // content observer registered; if registration throws, the observer is set back to null.
        if (manufacturer != null && "samsung".compareToIgnoreCase(manufacturer) == 0) {
            SamsungBadges.context = applicationContext;
            Thread thread = SamsungBadges.thread = new CounterUpdateThread(1, counterHandler);
            try {
                thread.start();
            } catch (NullPointerException ignored) {
            }
            SamsungBadges.observer = new ChangeObserver(counterHandler, counterHandler);
            try {
                applicationContext.getContentResolver().registerContentObserver(SamsungBadges.contentUri, true, SamsungBadges.observer);
            } catch (Exception e) {
                SamsungBadges.observer = null;
            }
        }
        // flag 2 is Context.RECEIVER_EXPORTED
        CounterReceiver receiver = badgeCounts.receiver;
        // The same receiver listens for two counter broadcast actions.
        applicationContext.registerReceiver(receiver, new IntentFilter("com.ss.launcher.counter.ACTION_ON_UPDATE_COUNTS"), 2);
        applicationContext.registerReceiver(receiver, new IntentFilter("com.ss.launcher.counter.ACTION_ON_UPDATE_SEC_BADGE_COUNTS"), 2);
        if (badgeCounts.enabled) {
            if (badgeCounts.observer == null) {
                badgeCounts.observer = new CounterObserver(badgeCounts, badgeCounts.handler);
            }
            badgeCounts.registerObserver();
        }
        cache = new ItemClipboard();
        int iconSizeSetting = Settings.getIconSize(appContext);
        // A setting of zero or below falls back to 192.
        DataUtils.iconSize = iconSizeSetting <= 0 ? 192 : iconSizeSetting;
        DataUtils.setIconPack(appContext, p0_2.v(appContext, "iconPack", null));

        // Registered here and unregistered in getInstance when the instance is replaced, together
        // with the package callback.
        appContext.getSharedPreferences(PrefUtils.getPreferencesName(appContext), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);

        LauncherApps launcher = ((LauncherApps) appContext.getSystemService(Context.LAUNCHER_APPS_SERVICE));
        launcher.registerCallback(callback = new PackageCallback(1, this));

        com.google.android.material.datepicker.d_2 current = com.google.android.material.datepicker.d_2.i;
        if (current == null || (Context) current.a != appContext.getApplicationContext()) {
            com.google.android.material.datepicker.d_2.i = new com.google.android.material.datepicker.d_2(appContext, 1);
        }
        iconLoader = com.google.android.material.datepicker.d_2.i;

        if (!threadStarted) {
            threadStarted = true;
            // The initial load runs on its own thread at maximum priority, so the constructor
            // returns without waiting for it.
            Thread ti = new Thread(new LoadTask(this, 1));
            ti.setPriority(Thread.MAX_PRIORITY);
            ti.start();
        }
    }

    public static void removePackageItems(ItemManager itemManager, String str, UserHandle handle) {
        synchronized (itemManager) {
            // A null or empty package name removes nothing.
            if (str != null) {
                if (str.length() != 0) {
                    boolean matches;
                    // Walks backwards so that removing index i does not shift entries still to be
                    // visited.
                    for (int i = itemManager.items.size() - 1; i >= 0; i--) {
                        AppEntry entry = itemManager.items.get(i);
                        LauncherEntry target = entry.info;
                        IntentLauncher launcher = IntentLauncher.getInstance();
                        UserHandle user;
                        // A null handle means the launcher's default user; only entries of that
                        // exact package and user are removed, along with their key and cached
                        // icon.
                        if (handle == null) {
                            user = launcher.defaultUser;
                        } else {
                            user = handle;
                        }
                        LauncherActivityInfo info = target.activityInfo;
                        if (info.getComponentName().getPackageName().equals(str) && info.getUser().equals(user)) {
                            matches = true;
                        } else {
                            matches = false;
                        }
                        if (matches) {
                            itemManager.items.remove(i);
                            itemManager.itemsByKey.remove(entry.getComponentName());
                            itemManager.iconCache.remove(entry.getComponentName());
                        }
                    }
                }
            }
        }
    }

    public static boolean isIconPack(ItemManager itemManager, String str) {
        // TextUtils.equals treats two nulls as equal, so a null name also matches when the lookup
        // returns null.
        return TextUtils.equals(str, p0_2.v(itemManager.appContext, "iconPack", null));
    }

    public static void notifyRefresh(ItemManager itemManager) {
        itemManager.handler.post(new androidx.activity.PostedTask(20, itemManager.badgeCounts));
        itemManager.lastUpdateTime = System.currentTimeMillis();
        itemManager.runPendingCallbacks();
    }

    public static void addPackageItems(ItemManager itemManager, String str, UserHandle handle) {
        if (str != null) {
            if (str.length() != 0) {
                // Each activity the package has for that user goes through putItem, which replaces
                // any entry with the same key.
                ArrayList<LauncherEntry> targets = (ArrayList<LauncherEntry>) IntentLauncher.getInstance()
                        .getActivityList(itemManager.appContext, str, handle);
                java.util.Iterator<LauncherEntry> it = targets.iterator();
                while (it.hasNext()) {
                    itemManager.putItem(it.next());
                }
            }
        }
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException();
        }
    }

    public static ItemManager getInstance(Context context) {
        // A different application context makes the old instance stale: its preference listener
        // and package callback are unregistered before a new instance is built, so the old one
        // stops receiving events.
        if (instance != null && instance.appContext != context.getApplicationContext()) {
            ItemManager old = instance;
            Context oldContext = old.appContext;
            oldContext.getSharedPreferences(PrefUtils.getPreferencesName(oldContext), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(old);
            LauncherApps launcherApps = (LauncherApps) oldContext.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            PackageCallback oldCallback = old.callback;
            if (oldCallback != null) {
                launcherApps.unregisterCallback(oldCallback);
            }
            instance = null;
        }

        if (instance == null) {
            instance = new ItemManager(context);
        }

        return instance;
    }

    public final synchronized void putItem(LauncherEntry target) {
        String key;
        AppEntry entry = new AppEntry();
        entry.info = target;
        key = entry.getComponentName();
        // A duplicate key replaces the old entry: it is dropped from both collections, and a task
        // for its key is posted before the task for the new entry, so the main thread sees the
        // removal before the addition.
        AppEntry itemRemove = itemsByKey.remove(key);
        if (itemRemove != null) {
            items.remove(itemRemove);
            handler.post(new DialogTask(this, 5, key));
        }
        items.add(entry);
        itemsByKey.put(key, entry);
        handler.post(new DialogTask(this, 6, entry));
    }

    public final void checkHandlerThread() {
        // Throws unless called on the worker queue's own thread, compared by thread id.
        if (Thread.currentThread().getId() != ((Thread) executor.thread).getId()) {
            throw new IllegalThreadStateException();
        }
    }

    public final long getTrialTimeLeft() {
        long firstRunTime;
        // The install time is looked up once and kept; if the lookup fails it stays 0.
        if (firstInstallTime == 0) {
            try {
                firstInstallTime = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        try {
            firstRunTime = appContext.getSharedPreferences(PrefUtils.getPreferencesName(appContext), Context.MODE_PRIVATE).getLong("frt", 0);
        } catch (Exception exc) {
            firstRunTime = 0;
        }
        // 1296000000 ms = 15 days
        long elapsed = System.currentTimeMillis() - Math.min(firstInstallTime, firstRunTime);
        // The window counts from the earlier of install time and the stored "frt" time. Example:
        // an earliest time 5 days ago gives elapsed 432000000 and returns 864000000, which is 10
        // days left. A start in the future or more than 15 days back returns -1, and so does a
        // missing "frt", since 0 makes elapsed the whole current time.
        if (elapsed < 0 || elapsed > 1296000000) {
            return -1;
        }
        return 1296000000 - elapsed;
    }

    public final Drawable getIcon(Context context, String str) {
        checkMainThread();
        // Main thread only. A miss builds the badged icon from the entry and caches it; a key with
        // no entry is not cached and returns null.
        if (!iconCache.containsKey(str)) {
            AppEntry entry;
            synchronized (this) {
                // Only the map read is locked, because putItem and removePackageItems change
                // itemsByKey under this lock.
                entry = itemsByKey.get(str);
            }
            if (entry != null) {
                iconCache.put(str, entry.loadBadgedIcon(context));
            }
        }
        return iconCache.get(str);
    }

    public final Drawable getCachedIcon(String str) {
        checkMainThread();
        return iconCache.get(str);
    }

    public final void reloadIconPack() {
        DataUtils.setIconPack(appContext, p0_2.v(appContext, "iconPack", null));
        synchronized (this) {
            // Drops only app icons; the next getIcon rebuilds each one with the new icon pack.
            java.util.Iterator<AppEntry> it = items.iterator();
            while (it.hasNext()) {
                iconCache.remove(it.next().getComponentName());
            }
        }
    }

    public final void runPendingCallbacks() {
        checkMainThread();
        java.util.Iterator<Runnable> it = callbacks.iterator();
        while (it.hasNext()) {
            Runnable runnable = it.next();
            if (runnable != null) {
                // Removing before posting keeps at most one pending copy of each runnable, so
                // several refreshes in a row run it once.
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            }
        }
    }

    public final void removeCallback(Runnable runnable) {
        checkMainThread();
        if (callbacks.size() > 0) {
            // Loops until remove returns false, so duplicate registrations are all removed.
            while (callbacks.remove(runnable)) {
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // A null key, which Android sends when preferences are cleared, is ignored.
        if (str == null) {
            return;
        }
        // Any of the four icon-appearance keys drops the cached app icons and notifies listeners
        // the same way notifyRefresh does, without the badge task.
        if (str.equals("iconPack") || str.equals("adaptiveIcon") || str.equals("themedIcon") || str.equals("forceThemedIcon")) {
            reloadIconPack();
            lastUpdateTime = System.currentTimeMillis();
            runPendingCallbacks();
        }
    }

    /**
     * Main thread, after a badge recount: drops the cached tile icons of folders and categories
     * (every key that is not an app), whose contents and dots follow the counts.
     */
    public static void clearCache() {
        ItemManager manager = instance;
        // Does nothing until an instance exists.
        if (manager != null)
            synchronized (manager) {
                manager.iconCache.keySet().removeIf(key -> !manager.itemsByKey.containsKey(key));
            }
    }

    /**
     * Main thread, at the end of the first load: everything shown so far is outdated.
     */
    public final void finishLoading() {
        lastUpdateTime = System.currentTimeMillis();
        runPendingCallbacks();
    }

}
