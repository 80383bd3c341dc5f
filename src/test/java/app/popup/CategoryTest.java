/*
 * Robolectric tests of ItemManager's app model and of what each numbered AppCategory type lists.
 * setUp clears the singleton, installs four apps with chosen flags, platform categories and
 * install and update times relative to now, then waits until the manager has loaded all four. Each
 * test builds a category over the storage folder, runs its action on the worker and reads the
 * children's labels, which Robolectric reports as package names. Other tests cover usage-access
 * gating, the prompts MainActivity shows, the tile icon, and notification dots driven by
 * NotiListener.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.ss.launcher.counter.NotiListener;
import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import util.LauncherUtils;

/** The app model from LauncherApps and the rules of each category type (J12, J13). */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    /**
     * One hour in milliseconds, used for the install and update offsets from now.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test, so the installs in setUp and the usage stats share one time base.
     */
    private final long now = System.currentTimeMillis();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the worker (and the main looper) until done reports true. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void addApp(String pkg, String label, int flags, int category, long installed, long updated) {
        LauncherHost.installApp(app, pkg, label, flags, category, installed, updated);
    }

    @Before
    public void setUp() throws InterruptedException {
        // Clears the singleton so getInstance builds a new model from the apps below, instead of
        // reusing one from an earlier test.
        ItemManager.instance = null;
        // Fresh is installed and updated 1 h ago; Old is a game installed 72 h ago and updated 2 h
        // ago; Stale is updated 30 h ago; Maps is a system app in the maps category, 72 h old.
        addApp("com.example.fresh", "Fresh", 0, ApplicationInfo.CATEGORY_UNDEFINED, now - HOUR, now - HOUR);
        addApp("com.example.old", "Old", 0, ApplicationInfo.CATEGORY_GAME, now - 72 * HOUR, now - 2 * HOUR);
        addApp("com.example.stale", "Stale", 0, ApplicationInfo.CATEGORY_UNDEFINED, now - 72 * HOUR, now - 30 * HOUR);
        addApp("com.google.maps", "Maps", ApplicationInfo.FLAG_SYSTEM, ApplicationInfo.CATEGORY_MAPS, now - 72 * HOUR, now - 72 * HOUR);
        ItemManager manager = ItemManager.getInstance(app);
        // Waits for both the loaded flag and all four items, since loading happens on a worker.
        await(() -> manager.loaded && manager.items.size() == 4);
    }

    /** Lists the category the way the panel opens it: runAction on the worker; labels (Robolectric gives the package name). */
    private List<String> open(int type) throws InterruptedException {
        AppCategory category = new AppCategory(type, new FileItem(LauncherUtils.getStorageFile(app)));
        boolean[] done = new boolean[1];
        // The callback flips done once the worker has filled the children.
        category.runAction(app, () -> done[0] = true, false);
        await(() -> done[0]);
        List<String> labels = new ArrayList<>();
        for (AppInfo item : category.getChildren())
            labels.add(item.getLabel(app));
        return labels;
    }

    @Test
    public void packageRemovalUpdatesTheModel() throws InterruptedException {
        ItemManager manager = ItemManager.getInstance(app);
        // Items are keyed as package/activity class.
        assertTrue(manager.itemsByKey.containsKey("com.example.old/com.example.old.Main"));
        long before = manager.lastUpdateTime;
        // The 5 ms pause makes a strictly later lastUpdateTime measurable.
        Thread.sleep(5);
        // The removal callback is delivered on the main looper, hence the idle before the checks.
        shadowOf(app.getSystemService(LauncherApps.class)).notifyPackageRemoved("com.example.old");
        idle();
        assertFalse(manager.itemsByKey.containsKey("com.example.old/com.example.old.Main"));
        assertEquals(3, manager.items.size());
        assertTrue(manager.lastUpdateTime > before);
        // Type 105 lists every remaining app.
        assertEquals(List.of("com.example.fresh", "com.example.stale", "com.google.maps"), open(105));
    }

    @Test
    public void timeWindowsKeepTheLastDay() throws InterruptedException {
        // Type 101 keeps only Fresh, installed 1 h ago. Type 102 also keeps Old, updated 2 h ago,
        // but drops Stale, updated 30 h ago.
        assertEquals(List.of("com.example.fresh"), open(101));
        assertEquals(List.of("com.example.fresh", "com.example.old"), open(102));
    }

    @Test
    public void flagsPackagesAndPlatformCategories() throws InterruptedException {
        // Maps is the only app with FLAG_SYSTEM and a com.google package, and types 103 and 104
        // each give only Maps. A platform category value such as CATEGORY_GAME selects by that
        // category.
        assertEquals(List.of("com.google.maps"), open(103));
        assertEquals(List.of("com.google.maps"), open(104));
        assertEquals(List.of("com.example.old"), open(ApplicationInfo.CATEGORY_GAME));
        assertEquals(List.of("com.example.fresh", "com.example.old", "com.example.stale", "com.google.maps"), open(110));
        assertEquals(List.of(), open(106));
    }

    @Test
    public void mostUsedNeedsUsageAccessAndSortsByForegroundTime() throws InterruptedException {
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // Maps has 5000 ms of foreground time and Stale has 1000 ms; Fresh and Old have no stats.
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.stale").setFirstTimeStamp(now - 2 * HOUR).setLastTimeStamp(now - HOUR)
                .setTotalTimeInForeground(1000).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.google.maps").setFirstTimeStamp(now - 2 * HOUR).setLastTimeStamp(now - HOUR)
                .setTotalTimeInForeground(5000).build());
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With usage access set to ignored, type 108 lists nothing.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(List.of(), open(108));
        // Without access, a load that no view waits for only makes the placeholder.
        AppCategory mostUsed = new AppCategory(108, new FileItem(LauncherUtils.getStorageFile(app)));
        // Even with a null callback, load sets the placeholder icon.
        mostUsed.load(app, null);
        assertTrue(mostUsed.icon != null);

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With access allowed, the order is by foreground time, highest first: Maps (5000) before
        // Stale (1000).
        assertEquals(List.of("com.google.maps", "com.example.stale"), open(108));
    }

    @Test
    public void openingPromptsForTheAccessTheTypeNeeds() {
        // Usage access is denied, so opening type 108 should show the usage-access dialog, and
        // type 109 the listener dialog.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.setFolder(new AppCategory(108, activity.currentFolder));
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MainActivity.RequestUsageAccessDlgFragment") != null);
        activity.setFolder(new AppCategory(109, activity.currentFolder.copyFor(activity)));
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("turn_on_listener_dlg") != null);
    }

    @Test
    public void tileShowsAGridOfTheFirstIcons() throws InterruptedException {
        AppCategory category = new AppCategory(105, new FileItem(LauncherUtils.getStorageFile(app)));
        // The layout gives the view a size, so the icon can be drawn at 100×100.
        AppItemView view = new AppItemView(new ContextThemeWrapper(app, R.style.Theme_PopupLauncher), 1);
        view.layout(0, 0, 100, 100);
        view.item = category;
        category.load(app, view.iconCallback);
        // The placeholder comes at once, the 2x2 grid icon from the worker.
        assertTrue(view.icon.getDrawable() instanceof AdaptiveIconDrawable);
        Drawable placeholder = view.icon.getDrawable();
        await(() -> view.icon.getDrawable() != placeholder);
        assertTrue(view.icon.getDrawable() instanceof AdaptiveIconDrawable);
    }

    private StatusBarNotification notify(NotiListener listener, String pkg) {
        // Builds a notification on channel "c", with a small icon set.
        Notification n = new Notification.Builder(app, "c").setContentTitle("t").setSmallIcon(R.drawable.ic_settings).build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0L);
        // Adding to the shadow's active list makes getActiveNotifications return it.
        shadowOf(listener).addActiveNotification(sbn);
        return sbn;
    }

    /** Package of each tile in the panel grid, mapped to whether its dot shows. */
    private static TreeMap<String, Boolean> dots(MainActivity activity) {
        TreeMap<String, Boolean> dots = new TreeMap<>();
        for (int i = 0; i < activity.binding.gridView.getChildCount(); i++) {
            AppItemView tile = (AppItemView) activity.binding.gridView.getChildAt(i);
            dots.put(((AppInfo) tile.item).getLabel(activity), tile.dot.getVisibility() == View.VISIBLE);
        }
        return dots;
    }

    @Test
    public void postedAndRemovedNotificationsMoveTheDotsAndTheNotificationsCategoryUnbindClearsThem() throws InterruptedException {
        NotiListener listener = Robolectric.setupService(NotiListener.class);
        // The notification is posted before the bind, so Fresh's first dot comes from the active
        // notifications at bind time.
        notify(listener, "com.example.fresh");
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE);
        listener.onBind(bind);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Type 110 lists all four apps, so every tile is in the grid.
        activity.setFolder(new AppCategory(110, activity.currentFolder));
        await(() -> Boolean.TRUE.equals(dots(activity).get("com.example.fresh")));
        assertEquals("{com.example.fresh=true, com.example.old=false, com.example.stale=false, com.google.maps=false}",
                dots(activity).toString());

        listener.onNotificationPosted(notify(listener, "com.example.old"));
        await(() -> dots(activity).get("com.example.old"));
        // The first active notification is Fresh's, the one added first. Cancelling it and then
        // reporting the removal should clear its dot.
        StatusBarNotification gone = listener.getActiveNotifications()[0];
        listener.cancelNotification(gone.getKey());
        listener.onNotificationRemoved(gone);
        await(() -> !dots(activity).get("com.example.fresh"));

        // The open "with notifications" category follows too.
        activity.setFolder(new AppCategory(109, activity.currentFolder.copyFor(activity)));
        // Type 109 shows only apps with active notifications, now only Old; a new posting adds
        // Fresh's tile.
        await(() -> dots(activity).keySet().equals(Set.of("com.example.old")));
        listener.onNotificationPosted(notify(listener, "com.example.fresh"));
        await(() -> dots(activity).toString().equals("{com.example.fresh=true, com.example.old=true}"));
        // After the unbind, reopening type 110 shows all four tiles with no dots.
        listener.onUnbind(bind);
        activity.setFolder(new AppCategory(110, activity.currentFolder.copyFor(activity)));
        await(() -> dots(activity).size() == 4 && !dots(activity).containsValue(true));
    }
}
