/*
 * Exercises the launcher's main panel activity with real files under the root folder, a shadow
 * package manager and LauncherHost apps. Helpers set the scene before the panel opens (addFolder,
 * addSystemHome, addApp, openPanelWithApps), and idle settles it by draining the ItemManager
 * worker and the main looper twice, because loads pass back and forth between them. tap, press,
 * touch and select feed item clicks and raw motion events to the grid. Tests then check the
 * panel's fields, started intents, toasts and files on disk. Folders and apps must exist before
 * openPanel, and drags must start with press so the long press has fired.
 */
package com.ss.popuplauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.p0_2;
import com.google.android.material.color.MaterialColors;
import com.ss.view.AnimateGridView;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;

import action.LaunchAction;
import app.popup.AppCategory;
import app.popup.AppInfo;
import app.popup.AppItemView;
import app.popup.FileItem;
import app.popup.HomeActivityItem;
import app.popup.ItemManager;
import app.popup.LauncherHost;
import app.popup.StartupTask;
import app.util.DataUtils;
import compat.IntentLauncher;

/**
 * The panel (J1-J11, J18, the trial nag of J23): start, tiles, folders, Back, Home, search,
 * selection and paste, drag, preference changes, notices, screen off and the gesture Home.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registered by addSystemHome; the tests expect the {"k":0} action to start this component.
     */
    private static final ComponentName SYSTEM_HOME = new ComponentName("com.android.launcher", "com.android.launcher.Home");

    /** Lets the item worker finish its queue and the main looper run what it posted, twice over. */
    private void idle() {
        // Each round queues a latch on the item worker and waits up to five seconds for it, so
        // every earlier worker task has run, then advances the main looper by 500 ms. The second
        // round catches worker tasks that the first round's main-thread posts queued. A timed-out
        // wait is not reported, because the result of await is ignored.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ItemManager.getInstance(app).executor.enqueue(done::countDown);
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** A system home app besides this one, for the "system home" action ({"k":0}). */
    private void addSystemHome() {
        // Marked FLAG_SYSTEM and given a MAIN/HOME/DEFAULT filter, so the package manager resolves
        // it as a home activity beside this launcher.
        ActivityInfo info = new ActivityInfo();
        info.packageName = SYSTEM_HOME.getPackageName();
        info.name = SYSTEM_HOME.getClassName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(SYSTEM_HOME, filter);
    }

    /** A sub-folder of the root folder with the given label. */
    private void addFolder(String name, String label) {
        // Each folder is a directory under the root folder; the label is what tiles and position()
        // match, while folderPosition matches the directory name.
        FileItem folder = new FileItem(new File(LaunchAction.getRootFolder(app), name));
        folder.setLabel(label);
        assertTrue(folder.save());
    }

    /** The controller of the panel openPanel last opened. */
    private ActivityController<MainActivity> panel;

    /**
     * The controller is kept in panel so that tests can drive the lifecycle later, such as pause
     * and stop.
     */
    private MainActivity openPanel() {
        panel = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return panel.get();
    }

    /**
     * Each call takes the next intent off the application's queue, and returns null once it is
     * empty, so two calls never return the same intent.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherIntentOpensPanelAtTheBottomWithTheRootFolder() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The LAUNCHER intent goes through LaunchActivity, which must start MainActivity in a new
        // task and finish itself.
        LaunchActivity trampoline = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent started = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(trampoline.isFinishing());

        // The folder is added before openPanel, so the first load shows it. The tests treat
        // currentFolder.isAvailable as true at the root and false inside a sub-folder.
        addFolder("0", "Games");
        MainActivity activity = openPanel();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, activity.getWindow().getAttributes().gravity);
        assertTrue(activity.currentFolder.isAvailable(activity));
        assertEquals(activity.getString(R.string.app_name), activity.binding.title.getText().toString());
        // The reveal has shown the panel, and the grid holds the root folder's items.
        assertEquals(View.VISIBLE, activity.binding.layoutMain.getVisibility());
        assertEquals(1, activity.binding.gridView.getChildCount());
        assertEquals("Games", ((AppInfo) activity.binding.gridView.getItemAtPosition(0)).getName(activity));
        assertEquals(View.INVISIBLE, activity.binding.progressBar.getVisibility());
    }

    @Test
    public void searchFiltersAndBackClosesSearchThenHidesThePanel() {
        // In the trial, so no nag overlay (Robolectric cannot animate a view whose parent is the window).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = System.currentTimeMillis();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putLong("frt", System.currentTimeMillis()).commit();
        addFolder("0", "Games");
        addFolder("1", "Tools");
        MainActivity activity = openPanel();
        activity.binding.btnSearch.performClick();
        assertTrue(activity.searchState.active);
        assertEquals(View.VISIBLE, activity.binding.editText.getVisibility());

        // "too" matches Tools but not Games, and it matches despite the capital T.
        activity.binding.editText.setText("too");
        idle();
        assertEquals(1, activity.items.size());
        assertEquals("Tools", activity.items.get(0).getName(activity));
        // IME Done takes the first match (a folder opens) and closes the search.
        activity.binding.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertFalse(activity.searchState.active);
        // Done opened folder 1 (Tools); Back from there returns to the root.
        assertEquals("1", activity.currentFolder.getStorageFile().getName());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.currentFolder.isAvailable(activity));

        // With search open at the root, the first Back only closes the search.
        activity.binding.btnSearch.performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.searchState.active);
        // Back at the root hides the panel with the reverse reveal.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // revealRunning is true while the hiding animation runs; the idle lets it end, and the
        // task is then moved to the back.
        assertTrue(activity.revealRunning);
        // When the reveal ends, the task goes to the back.
        idle();
        assertFalse(activity.revealRunning);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void homePressRunsHomeActionOnlyWhenNothingToUndo() {
        addSystemHome();
        addFolder("0", "Games");
        // Sets the homeAction preference to {"k":0}, the system-home action.
        p0_2.M(app, "homeAction", "{\"k\":0}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

        // Each Home below is delivered as newIntent with skipNextHome set first. The first Home
        // only closes the search and the second only leaves the folder, so neither starts
        // anything.
        activity.binding.btnSearch.performClick();
        activity.skipNextHome = true;
        controller.newIntent(home);
        assertFalse(activity.searchState.active);
        assertNull(nextStarted());
        // From a folder, Home goes back to the root.
        tap(activity, 0);
        assertFalse(activity.currentFolder.isAvailable(activity));
        activity.skipNextHome = true;
        controller.newIntent(home);
        assertTrue(activity.currentFolder.isAvailable(activity));
        assertNull(nextStarted());

        // With nothing left to undo, Home runs the action, which starts SYSTEM_HOME and records
        // lastClickTime.
        activity.skipNextHome = true;
        controller.newIntent(home);
        assertEquals(SYSTEM_HOME, nextStarted().getComponent());
        assertTrue(activity.lastClickTime > 0);
    }

    @Test
    public void screenOffRunsTheScreenOffAction() {
        addSystemHome();
        p0_2.M(app, "screenOffAction", "{\"k\":0}");
        openPanel();
        // The screen-off broadcast makes the panel run screenOffAction, here the system home.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(SYSTEM_HOME, nextStarted().getComponent());
    }

    @Test
    public void iconSizeOrThemeChangeRecreatesThePanel() throws Exception {
        addFolder("0", "Games");
        // Besides the Games folder, the root's items file holds one entry with T 1, which the
        // panel shows as a category tile, so the grid has two tiles.
        DataUtils.writeJson(new org.json.JSONObject().put("i", new org.json.JSONArray().put(new org.json.JSONObject().put("T", 1).put("c", 105))),
                new File(LaunchAction.getRootFolder(app), FileItem.ITEMS_FILE));
        MainActivity activity = openPanel();
        assertEquals(Set.of(lightBlend(Color.WHITE)), iconBackgrounds(activity));
        // iconSize "2" must recreate the panel with fewer columns than before; getInstance returns
        // the new activity.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString("iconSize", "2").commit();
        idle();
        MainActivity recreated = MainActivity.getInstance();
        assertNotSame(activity, recreated);
        assertTrue(recreated.binding.gridView.getNumColumns() < activity.binding.gridView.getNumColumns());
        // A theme change recreates it too, dark now.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putString("theme", "2").commit();
        idle();
        assertNotSame(recreated, MainActivity.getInstance());
        assertTrue(DataUtils.isDarkTheme(MainActivity.getInstance()));
        // The folder and category icons are drawn again on the dark theme's light blend.
        assertEquals(Set.of(lightBlend(Color.BLACK)), iconBackgrounds(MainActivity.getInstance()));
    }

    /** The theme colour blended a tenth of the way to the dynamic-colour theme's primary colour. */
    private int lightBlend(int themeColor) {
        // Blends the given colour 10% toward colorPrimary of the dynamic-colour light theme;
        // Color.BLACK is only the fallback if the attribute is missing.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(app, R.style.Theme_Material3_DynamicColors_Light);
        return ColorUtils.blendARGB(themeColor, MaterialColors.getColor(wrapper, R.attr.colorPrimary, Color.BLACK), 0.1F);
    }

    /** The background colours of the tile icons in the panel's grid (a folder and a category). */
    private static Set<Integer> iconBackgrounds(MainActivity activity) {
        // Exactly two tiles are expected. The casts throw if an icon is not adaptive or its
        // background is not a plain colour, which fails the test.
        assertEquals(2, activity.binding.gridView.getChildCount());
        Set<Integer> colors = new HashSet<>();
        for (int i = 0; i < activity.binding.gridView.getChildCount(); i++) {
            AdaptiveIconDrawable icon = (AdaptiveIconDrawable) ((AppItemView) activity.binding.gridView.getChildAt(i)).icon.getDrawable();
            colors.add(((ColorDrawable) icon.getBackground()).getColor());
        }
        return colors;
    }

    @Test
    public void gestureNavigationNoticeShowsOnceAndUsageAccessOpensSettings() {
        // navigation_mode 2 is what isGestureNavigationEnabled reads as gesture navigation.
        // Opening the panel must show the notice fragment and set navigationModeChecked.
        Settings.Secure.putInt(app.getContentResolver(), "navigation_mode", 2);
        assertTrue(LaunchActivity.isGestureNavigationEnabled(app));
        MainActivity activity = openPanel();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NavigationModeAlertDlgFragment"));
        assertTrue(p0_2.s(app, "navigationModeChecked"));

        // The usage-access dialog is shown directly, and its positive button must start the usage
        // access settings screen.
        new MainActivity.RequestUsageAccessDlgFragment().show(activity.getSupportFragmentManager(), "usage");
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void gestureHomeRunsTheSystemHomeAfterALaunchAndOtherwiseOpensThePanel() {
        Settings.Secure.putInt(app.getContentResolver(), "navigation_mode", 2);
        // With gesture navigation and no recorded launch, the trampoline still opens the panel.
        LaunchActivity trampoline = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(trampoline).getNextStartedActivity().getComponent().getClassName());

        // After a launch from the panel (_llt_ since boot) with no homeAction set, the system home runs.
        addSystemHome();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putLong("_llt_", System.currentTimeMillis()).commit();
        // StartupTask runs synchronously here, so the intent it starts is already on the
        // trampoline's queue when it is read.
        new StartupTask(trampoline, 0).run();
        assertEquals(SYSTEM_HOME, shadowOf(trampoline).getNextStartedActivity().getComponent());
    }

    @Test
    public void noNagDuringTheTrial() {
        // An install time and frt of now put the app inside the trial, so no nag is shown;
        // anchorView stays null.
        long now = System.currentTimeMillis();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = now;
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putLong("frt", now).commit();
        assertNull(openPanel().anchorView);
    }

    @Test
    public void aFreshStartShowsTheNagThatOpensThePurchaseScreen() {
        // Nothing has written "frt": no start begins the trial by itself.
        MainActivity activity = openPanel();
        assertNotNull(activity.anchorView);
        activity.anchorView.performClick();
        assertEquals(PurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Type -1 marks a folder tile. It is found by directory name, so folders made with mkdirs and
     * no label work; an AssertionError is thrown if the folder is absent.
     */
    private int folderPosition(MainActivity activity, String name) {
        for (int i = 0; i < activity.items.size(); i++) {
            AppInfo item = activity.items.get(i);
            if (item.getType() == -1 && ((FileItem) item).file.getName().equals(name)) return i;
        }
        throw new AssertionError("no folder " + name);
    }

    /**
     * Grid children exist only for visible positions, so the child index is the position minus
     * getFirstVisiblePosition; the position must be on screen, or getChildAt returns null.
     */
    private void tap(MainActivity activity, int position) {
        AnimateGridView grid = activity.binding.gridView;
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        idle();
    }

    /**
     * One pointer at cell.left + dx across and the cell's vertical centre, in screen coordinates
     * as getBoundsOnScreen returns them. dx picks the spot within the cell, for example 2 for the
     * left edge or width * 3 / 4 for the right part. recycle returns the event to the pool.
     */
    private static void touch(MainActivity activity, int action, Rect cell, int dx) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, cell.left + dx, cell.centerY(), 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds a finger on the cell at position until the grid's long press fires. */
    private static Rect press(MainActivity activity, int position) {
        AnimateGridView grid = activity.binding.gridView;
        Rect cell = DataUtils.getBoundsOnScreen(grid.getChildAt(position - grid.getFirstVisiblePosition()));
        touch(activity, MotionEvent.ACTION_DOWN, cell, cell.width() / 2);
        // A second of looper time is well past the platform's long-press timeout, so the grid's
        // long press fires while the finger stays down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return cell;
    }

    @Test
    public void folderTapOpensItBackGoesUpAndRecreationKeepsIt() {
        // The folder is created with mkdirs and has no label, so it is found by name.
        File root = LaunchAction.getRootFolder(app);
        assertTrue(new File(root, "0").mkdirs());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        tap(activity, folderPosition(activity, "0"));
        assertEquals(new File(root, "0"), activity.currentFolder.getStorageFile());
        assertEquals(View.INVISIBLE, activity.binding.progressBar.getVisibility());

        // After recreate the new activity must still show folder 0, and Back returns to the root.
        controller.recreate();
        idle();
        activity = controller.get();
        assertEquals(new File(root, "0"), activity.currentFolder.getStorageFile());
        activity.binding.btnBack.performClick();
        assertEquals(root, activity.currentFolder.getStorageFile());
    }

    @Test
    public void cutAndPasteMovesAFolderIntoAnother() {
        File root = LaunchAction.getRootFolder(app);
        assertTrue(new File(root, "0").mkdirs() && new File(root, "1").mkdirs());
        MainActivity activity = openPanel();
        // A long press held still selects the item.
        Rect cell = press(activity, folderPosition(activity, "0"));
        // Lifting the finger where it went down, after the long press, leaves the item selected
        // and shows the selection toolbar.
        touch(activity, MotionEvent.ACTION_UP, cell, cell.width() / 2);
        idle();
        assertTrue(activity.isMultiSelect());
        assertEquals(View.VISIBLE, activity.binding.layoutToolbar.getVisibility());
        // At the root the toolbar cuts (copy is false). Opening folder 1 and pasting moves
        // directory 0 into it and empties the clipboard.
        activity.binding.btnCopyCut.performClick();
        assertEquals(1, activity.pendingActions.items.size());
        assertFalse(activity.pendingActions.copy);

        tap(activity, folderPosition(activity, "1"));
        activity.binding.btnPaste.performClick();
        idle();
        assertTrue(activity.pendingActions.items.isEmpty());
        assertTrue(new File(root, "1/0").isDirectory());
        assertFalse(new File(root, "0").exists());
    }

    @Test
    public void pasteIntoTheCutFolderItselfIsRefused() {
        addFolder("0", "Games");
        MainActivity activity = openPanel();
        // The only folder is cut and then opened; pasting into itself must toast cannot_paste and
        // keep the item on the clipboard.
        Rect cell = press(activity, 0);
        touch(activity, MotionEvent.ACTION_UP, cell, cell.width() / 2);
        idle();
        activity.binding.btnCopyCut.performClick();
        tap(activity, 0);
        activity.binding.btnPaste.performClick();
        assertEquals(activity.getString(R.string.cannot_paste), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.pendingActions.items.size());
    }

    @Test
    public void pinnedShortcutTileRunsItsActionAndRecordsTheLaunch() {
        addSystemHome();
        MainActivity activity = openPanel();
        // accept adds a shortcut tile (type 2). The loop keeps the last such position, and -1 if
        // there is none.
        activity.accept(new HomeActivityItem());
        idle();
        int position = -1;
        for (int i = 0; i < activity.items.size(); i++) {
            if (activity.items.get(i).getType() == 2) position = i;
        }
        tap(activity, position);
        // Tapping the tile runs its action, which starts SYSTEM_HOME, and the launch time is saved
        // as _llt_ in the default preferences.
        assertEquals(SYSTEM_HOME, nextStarted().getComponent());
        assertTrue(activity.lastClickTime > 0);
        assertEquals(activity.lastClickTime, app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).getLong("_llt_", 0));
    }

    @Test
    public void dragReordersTheItemsAndSavesTheOrder() {
        File root = LaunchAction.getRootFolder(app);
        assertTrue(new File(root, "0").mkdirs() && new File(root, "1").mkdirs());
        MainActivity activity = openPanel();
        // Folder 1 is dragged to 2 px inside the left edge of folder 0's cell, so it takes folder
        // 0's place, to, instead of dropping into it.
        int to = folderPosition(activity, "0");
        Rect target = DataUtils.getBoundsOnScreen(activity.binding.gridView.getChildAt(to));
        press(activity, folderPosition(activity, "1"));
        assertFalse(activity.dragController.finished);
        // The left quarter of a folder cell is a place in the list, not a drop into the folder.
        touch(activity, MotionEvent.ACTION_MOVE, target, 2);
        idle();
        assertEquals(to, folderPosition(activity, "1"));
        touch(activity, MotionEvent.ACTION_UP, target, 2);
        idle();
        assertTrue(activity.dragController.finished);

        // A FileItem over the root, after runAction and an idle, has its children filled from
        // disk. Both it and a fresh panel must list folder 1 at to, so the new order was saved.
        FileItem reread = new FileItem(root);
        reread.runAction(activity, null, false);
        idle();
        assertEquals("1", ((FileItem) reread.getChildren().get(to)).file.getName());
        assertEquals(to, folderPosition(openPanel(), "1"));
    }

    /** An app with a launcher activity, as the package manager and LauncherApps list it. */
    private void addApp(String pkg) {
        // Registered with the package manager and, through LauncherHost, with the LauncherApps
        // list the item manager loads.
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        LauncherHost.addLauncherActivity(app, info);
    }

    /** A panel with the apps com.example.a and b and the folder Games at the root. */
    private MainActivity openPanelWithApps() {
        // Waits up to 100 idle rounds until the item manager has loaded with exactly both apps;
        // the panel opened afterwards must show three tiles at the root.
        addApp(A);
        addApp(B);
        addFolder("0", "Games");
        ItemManager manager = ItemManager.getInstance(app);
        for (int i = 0; i < 100 && !(manager.loaded && manager.items.size() == 2); i++) idle();
        MainActivity activity = openPanel();
        assertEquals(3, activity.items.size());
        return activity;
    }

    private static final String A = "com.example.a", B = "com.example.b";

    /** The tile with the label, or of the app of the package. */
    private static int position(MainActivity activity, String label) {
        for (int i = 0; i < activity.items.size(); i++) {
            AppInfo item = activity.items.get(i);
            if (label.equals(item.getName(activity)) || item.getId().startsWith(label + "/")) return i;
        }
        throw new AssertionError("no tile " + label);
    }

    @Test
    public void appTileTapStartsTheAppForItsUser() {
        MainActivity activity = openPanelWithApps();
        // Tapping B must start B's launcher activity with CATEGORY_LAUNCHER and the current user
        // in IntentLauncher.EXTRA_USER.
        tap(activity, position(activity, B));
        Intent started = nextStarted();
        assertEquals(new ComponentName(B, B + ".Main"), started.getComponent());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(Process.myUserHandle(), started.getParcelableExtra(IntentLauncher.EXTRA_USER));
    }

    @Test
    public void aLaunchFollowedByStopHidesThePanelTwoSecondsLater() {
        MainActivity activity = openPanelWithApps();
        tap(activity, position(activity, A));
        assertNotNull(nextStarted());
        // After a launch and stop, the task is still in front at 1900 ms and moved back by 2100
        // ms, which bounds the delay between the two.
        panel.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    /** Robolectric's LauncherApps refuses startAppDetailsActivity; this one records it. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * Static, so they keep the last call even across tests.
         */
        static ComponentName details;
        static UserHandle detailsUser;

        @Implementation
        @Override
        protected void startAppDetailsActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
            details = component;
            detailsUser = user;
        }
    }

    /**
     * A long press followed by a release in place, which selects the tile.
     */
    private static void select(MainActivity activity, int position) {
        Rect cell = press(activity, position);
        touch(activity, MotionEvent.ACTION_UP, cell, cell.width() / 2);
    }

    @Test
    @Config(shadows = RecordingLauncherApps.class)
    public void appInfoShowsForExactlyOneSelectedAppAndOpensItsDetails() {
        MainActivity activity = openPanelWithApps();
        // With A selected, App info shows. Tapping B adds it, so two are selected and App info
        // hides. Tapping B again removes it, and App info shows again.
        select(activity, position(activity, A));
        idle();
        assertEquals(View.VISIBLE, activity.binding.btnAppInfo.getVisibility());
        tap(activity, position(activity, B));
        assertEquals(View.GONE, activity.binding.btnAppInfo.getVisibility());
        tap(activity, position(activity, B));
        assertEquals(View.VISIBLE, activity.binding.btnAppInfo.getVisibility());

        // App info must open A's details for the current user and leave selection mode.
        activity.binding.btnAppInfo.performClick();
        assertEquals(new ComponentName(A, A + ".Main"), RecordingLauncherApps.details);
        assertEquals(Process.myUserHandle(), RecordingLauncherApps.detailsUser);
        assertFalse(activity.isMultiSelect());
    }

    @Test
    public void copyPastesIntoAFolderRemoveTakesOutAndCancelEmptiesTheClipboard() {
        MainActivity activity = openPanelWithApps();
        // The root accepts a category tile, and loadItems plus idle reloads the tiles before the
        // category is opened.
        assertTrue(activity.currentFolder.canDrop(activity, new AppCategory(105, activity.currentFolder)));
        activity.loadItems();
        idle();
        // In the "All apps" category the toolbar copies: the category keeps its apps.
        tap(activity, position(activity, activity.getString(R.string.all_apps)));
        select(activity, position(activity, A));
        tap(activity, position(activity, B));
        activity.binding.btnCopyCut.performClick();
        assertTrue(activity.pendingActions.copy);
        assertEquals(2, activity.pendingActions.items.size());
        // Pasting the two copied apps into Games gives it two tiles. The All apps category must
        // still list both, because the apps were copied, not cut.
        activity.binding.btnBack.performClick();
        idle();
        tap(activity, position(activity, "Games"));
        activity.binding.btnPaste.performClick();
        idle();
        assertEquals(2, activity.items.size());
        assertTrue(activity.pendingActions.items.isEmpty());
        activity.binding.btnBack.performClick();
        idle();
        tap(activity, position(activity, activity.getString(R.string.all_apps)));
        assertEquals(2, activity.items.size());

        // Remove takes the checked app out of the folder, as stored.
        activity.binding.btnBack.performClick();
        idle();
        tap(activity, position(activity, "Games"));
        select(activity, position(activity, A));
        activity.binding.btnRemove.performClick();
        idle();
        // Reads Games from disk through a new FileItem; only B's entry must remain after the
        // remove.
        FileItem games = new FileItem(new File(LaunchAction.getRootFolder(app), "0"));
        games.loadItems(app);
        assertEquals(1, games.items.size());
        assertTrue(games.items.get(0).getId().startsWith(B));

        // Cancel empties the clipboard and brings the normal toolbar back.
        select(activity, 0);
        activity.binding.btnCopyCut.performClick();
        assertEquals(View.VISIBLE, activity.binding.btnCancel.getVisibility());
        activity.binding.btnCancel.performClick();
        assertTrue(activity.pendingActions.items.isEmpty());
        assertEquals(View.VISIBLE, activity.binding.btnMore.getVisibility());
    }

    /**
     * Indexes the grid's children directly, so the position is taken to be a child index; that
     * holds while the grid shows its first row.
     */
    private static Rect cellOf(MainActivity activity, int position) {
        return DataUtils.getBoundsOnScreen(activity.binding.gridView.getChildAt(position));
    }

    @Test
    public void holdOverAFolderDropsTheTileInItAndHoldOverBackMovesItUpAfterARestart() {
        MainActivity activity = openPanelWithApps();
        Rect folder = cellOf(activity, position(activity, "Games"));
        press(activity, position(activity, A));
        // The right part of a folder cell opens the folder; held on, the tile takes a place there.
        touch(activity, MotionEvent.ACTION_MOVE, folder, folder.width() * 3 / 4);
        idle();
        assertEquals("0", activity.currentFolder.getStorageFile().getName());
        touch(activity, MotionEvent.ACTION_MOVE, folder, folder.width() * 3 / 4 + 1);
        idle();
        touch(activity, MotionEvent.ACTION_UP, folder, folder.width() * 3 / 4);
        idle();
        assertEquals(1, activity.items.size());

        // After a restart the folder still holds it; held over Back, it goes up to the root again.
        activity = openPanel();
        tap(activity, position(activity, "Games"));
        assertEquals(1, activity.items.size());
        Rect cell = press(activity, 0);
        Rect back = DataUtils.getBoundsOnScreen(activity.binding.btnBack);
        touch(activity, MotionEvent.ACTION_MOVE, back, back.width() / 2);
        idle();
        assertTrue(activity.currentFolder.isAvailable(activity));
        touch(activity, MotionEvent.ACTION_MOVE, cell, 2);
        idle();
        touch(activity, MotionEvent.ACTION_UP, cell, 2);
        idle();
        // After another restart the root shows three tiles again, and Games is empty.
        activity = openPanel();
        assertEquals(3, activity.items.size());
        tap(activity, position(activity, "Games"));
        assertTrue(activity.items.isEmpty());
    }

    @Test
    public void emptyActionPreferencesRunNothing() {
        addSystemHome();
        // Empty strings for both actions: neither a Home press nor screen off may start anything
        // or set lastClickTime.
        p0_2.M(app, "homeAction", "");
        p0_2.M(app, "screenOffAction", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        activity.skipNextHome = true;
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(nextStarted());
        assertEquals(0, activity.lastClickTime);
    }

    @Test
    public void removedShortcutTileLeavesNoShortcutFile() throws InterruptedException {
        // accept adds one shortcut file; after selecting and removing the tile, the test polls up
        // to 50 times until the shortcuts folder is empty.
        MainActivity activity = openPanel();
        activity.accept(new HomeActivityItem());
        idle();
        File dir = LaunchAction.getSubDir(app, "shortcuts");
        assertEquals(1, dir.list().length);
        select(activity, 0);
        idle();
        activity.binding.btnRemove.performClick();
        for (int i = 0; i < 50 && dir.list().length > 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(activity.items.isEmpty());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void aPurchaseTheStoreReportsRemovesTheNag() throws Exception {
        // The nag shows first. With a lifetime purchase reported by the billing hook,
        // PurchaseActivity is built from the intent the nag started, and a pause and resume lets
        // the panel check again and drop anchorView. The finally block clears the hook, so other
        // tests see no purchase.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        assertNotNull(activity.anchorView);
        BillingClient.setPurchasesForTest(List.of(new Purchase("{\"productId\":\"lifetime\",\"purchaseToken\":\"t\"}", "")));
        try {
            activity.anchorView.performClick();
            Robolectric.buildActivity(PurchaseActivity.class, nextStarted()).setup();
            controller.pause().resume();
            idle();
            assertNull(activity.anchorView);
        } finally {
            BillingClient.setPurchasesForTest(null);
        }
    }

    @Test
    public void aPurchaseMadeBeforeTheStartShowsNoNag() throws Exception {
        // A purchase reported before the panel opens means the first start already shows no nag.
        BillingClient.setPurchasesForTest(List.of(new Purchase("{\"productId\":\"lifetime\",\"purchaseToken\":\"t\"}", "")));
        try {
            MainActivity activity = openPanel();
            assertNull(activity.anchorView);
        } finally {
            BillingClient.setPurchasesForTest(null);
        }
    }
}
