/*
 * Exercises directory-backed folders under Robolectric. Before each test, two fake launcher apps
 * are registered and the shared ItemManager is polled until it holds both. Each test opens a
 * FileItem through runAction and waits on its completion callback before reading getChildren. The
 * first test checks that a fresh FileItem over the same directory reads back a written order. The
 * second checks that a reset pass deletes shortcut files while the one a folder refers to
 * survives.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import action.LaunchAction;
import app.util.DataUtils;
import util.LauncherUtils;

/** The root folder and directory-backed folders: default list, new folder, order, removal, orphan shortcut files (J12, J15). */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 200 times. Each round sleeps 10 ms of real time so background work can progress,
     * then advances the main looper by 100 ms so posted callbacks run. If the condition still
     * fails after that, assertTrue fails the test.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Registers pkg with both the shadow PackageManager and LauncherApps, with one activity named
     * pkg.Main.
     */
    private void addApp(String pkg) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        LauncherHost.addLauncherActivity(app, info);
    }

    @Before
    public void setUp() throws InterruptedException {
        // Registered b before a, so the a-then-b list expected later doesn't simply follow
        // registration order.
        addApp("com.example.b");
        addApp("com.example.a");
        ItemManager manager = ItemManager.getInstance(app);
        // ItemManager is a shared instance, so folders must not be read until its load has
        // finished and seen both apps.
        await(() -> manager.loaded && manager.items.size() == 2);
    }

    /**
     * The callback flips a one-element array because a lambda may only capture effectively final
     * locals. Children of type -1 are then listed by name and all others by getId.
     */
    private List<String> open(FileItem folder) throws InterruptedException {
        boolean[] done = new boolean[1];
        folder.runAction(app, () -> done[0] = true, false);
        await(() -> done[0]);
        List<String> ids = new ArrayList<>();
        for (AppInfo item : folder.getChildren())
            ids.add(item.getType() == -1 ? item.getName(app) : item.getId());
        return ids;
    }

    @Test
    public void rootListsAllAppsUntilItsOrderIsWritten() throws InterruptedException {
        FileItem root = new FileItem(LauncherUtils.getStorageFile(app));
        assertEquals(List.of("com.example.a/com.example.a.Main", "com.example.b/com.example.b.Main"), open(root));

        // New folder (menu "new folder"): appended, then the grid order is reversed by a drag.
        FileItem games = new FileItem(new File(root.file, "0"));
        games.setLabel("Games");
        games.order = -1;
        assertTrue(root.canDrop(app, games));
        List<AppInfo> reordered = new ArrayList<>(root.getChildren());
        java.util.Collections.reverse(reordered);
        // Reversing [a, b, Games] gives [Games, b, a]; applyToItems is what writes that order for
        // the root.
        assertTrue(root.applyToItems(null, reordered));

        // A new FileItem over the same directory must show the written order, so the order was
        // persisted and not only held in memory.
        FileItem again = new FileItem(LauncherUtils.getStorageFile(app));
        assertEquals(List.of("Games", "com.example.b/com.example.b.Main", "com.example.a/com.example.a.Main"), open(again));
        assertTrue(again.isAvailable(app));
        assertFalse(games.isAvailable(app));
        assertFalse(games.matches(again));
        // getSourceKey must round-trip through IconHelper.parseSource to an equal FileItem.
        assertEquals(games, IconHelper.parseSource(games.getSourceKey()));
        // A path with a colon that is no "path:type" is a plain folder path.
        File colon = new File(root.file, "a:b");
        // The directory has to exist for the check below, so mkdirs must succeed.
        assertTrue(colon.mkdirs());
        assertEquals(new FileItem(colon), IconHelper.parseSource(colon.getPath()));
    }

    @Test
    public void prunesShortcutFilesNoFolderRefersTo() throws Exception {
        // Shortcut files "1" and "2" are written as empty JSON; only "1" is referred to by the
        // FileShortcut dropped below, so the reset must delete "2" and keep "1".
        File shortcuts = LaunchAction.getSubDir(app, "shortcuts");
        DataUtils.writeJson(new JSONObject(), new File(shortcuts, "1"));
        DataUtils.writeJson(new JSONObject(), new File(shortcuts, "2"));
        FileItem root = new FileItem(LauncherUtils.getStorageFile(app));
        open(root);
        FileShortcut kept = new FileShortcut();
        kept.fileName = "1";
        kept.order = -1;
        assertTrue(root.canDrop(app, kept));

        ItemManager manager = ItemManager.getInstance(app);
        long before = manager.lastUpdateTime;
        // The 5 ms pause lets a later update time differ from the captured one even at millisecond
        // resolution.
        Thread.sleep(5);
        manager.executor.submit(manager.resetTask, -1, true);
        await(() -> !new File(shortcuts, "2").exists());
        // Waiting for lastUpdateTime to advance confirms the reset pass has finished, not only
        // that file "2" has gone.
        await(() -> manager.lastUpdateTime > before);
        assertTrue(new File(shortcuts, "1").exists());
    }
}
