/*
 * Tests the activity that answers pin-shortcut requests from other apps. pinRequest builds a real
 * LauncherApps.PinItemRequest around a dynamic proxy of its hidden binder interface, so the
 * activity reads the ShortcutInfo and calls accept just as it would with a system request. The
 * tests press the dialog's OK and then poll the shortcuts folder or the root folder's items file,
 * because the work finishes on the item worker thread. SlowLauncherApps holds the app list back to
 * check a pin confirmed before that list has loaded.
 */
package com.ss.popuplauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Looper;
import android.os.UserHandle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import action.LaunchAction;
import app.popup.FileItem;
import app.popup.ItemManager;
import app.popup.LauncherHost;
import app.util.DataUtils;

/** Pin requests from other apps: confirm adds the shortcut to the folder, failures toast (J17). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPinActivityTest {
    /**
     * A one-element array, so the onAccept lambdas can record that accept reached the proxy.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean[] accepted = {false};

    /**
     * A pin request as the system hands it over, answering for one shortcut; accept runs
     * onAccept, which may throw.
     */
    public static LauncherApps.PinItemRequest pinRequest(ShortcutInfo info, Runnable onAccept) throws Exception {
        // IPinItemRequest is not public API, so it is looked up by name. The proxy answers
        // getShortcutInfo with info and isValid with true, runs onAccept for accept and returns
        // true, and returns null for any other method.
        Class<?> inner = Class.forName("android.content.pm.IPinItemRequest");
        Object binder = Proxy.newProxyInstance(inner.getClassLoader(), new Class<?>[] {inner}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getShortcutInfo": return info;
                case "isValid": return true;
                case "accept": onAccept.run(); return true;
                default: return null;
            }
        });
        // The constructor taking the binder and a request type is not accessible, so setAccessible
        // opens it; REQUEST_TYPE_SHORTCUT makes this a shortcut request rather than a widget one.
        java.lang.reflect.Constructor<LauncherApps.PinItemRequest> ctor =
                LauncherApps.PinItemRequest.class.getDeclaredConstructor(inner, int.class);
        ctor.setAccessible(true);
        return ctor.newInstance(binder, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT);
    }

    @Test
    public void okAddsTheShortcutToTheRootFolder() throws Exception {
        ShortcutInfo info = new ShortcutInfo.Builder(app, "s1").setShortLabel("Docs")
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
        ConfirmPinActivity activity = Robolectric.buildActivity(ConfirmPinActivity.class, new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT)
                .putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, pinRequest(info, () -> accepted[0] = true))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the shortcut's short label in R.id.text.
        assertEquals("Docs", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 100 times, each a 20 ms sleep plus 100 ms of looper time, until a file
        // appears in the shortcuts folder.
        File dir = LaunchAction.getSubDir(app, "shortcuts");
        // The folder loads on the worker thread before the shortcut is added.
        for (int i = 0; i < 100 && (dir.list() == null || dir.list().length == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(accepted[0]);
        assertEquals(1, dir.list().length);
        // The saved shortcut file must hold k equal to 2 and, under d, i equal to the shortcut id
        // s1.
        JSONObject json = DataUtils.readJsonFile(new File(dir, dir.list()[0]));
        assertEquals(2, json.getInt("k"));
        assertEquals("s1", json.getJSONObject("d").getString("i"));
        assertTrue(activity.isFinishing());
    }

    /** A system app list that answers only once the test lets it. */
    @Implements(LauncherApps.class)
    public static class SlowLauncherApps extends ShadowLauncherApps {
        /**
         * Static, so every instance of this shadow waits on the same latch, which the test
         * releases once. The ten-second timeout keeps the call from hanging forever, and its
         * result is ignored, so the list is answered after the timeout either way.
         */
        static final CountDownLatch answer = new CountDownLatch(1);

        @Implementation
        @Override
        protected List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return super.getActivityList(packageName, user);
        }
    }

    @Test
    @Config(shadows = SlowLauncherApps.class)
    public void okBeforeTheAppListHasLoadedAddsTheShortcutToTheFullRoot() throws Exception {
        // Clears the shared ItemManager so that the manager this test gets starts out unloaded;
        // the two installed apps give its list something to load.
        ItemManager.instance = null;
        LauncherHost.installApp(app, "com.example.a", "A", 0, 0, 0L, 0L);
        LauncherHost.installApp(app, "com.example.b", "B", 0, 0, 0L, 0L);
        ShortcutInfo info = new ShortcutInfo.Builder(app, "s1").setShortLabel("Docs")
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
        Robolectric.buildActivity(ConfirmPinActivity.class, new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT)
                .putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, pinRequest(info, () -> accepted[0] = true))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ItemManager manager = ItemManager.getInstance(app);
        // The worker and the main thread finish what the OK started while the list is still loading.
        CountDownLatch drained = new CountDownLatch(1);
        // The latch task is queued behind the work the OK started. Once it runs, all of that work
        // has run, and loaded still being false shows it all finished before the app list arrived.
        manager.executor.enqueue(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.loaded);

        // Releasing the list lets loading finish; the test then polls until the root folder's
        // items file exists.
        SlowLauncherApps.answer.countDown();
        File items = new File(LaunchAction.getRootFolder(app), FileItem.ITEMS_FILE);
        for (int i = 0; i < 100 && !items.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(accepted[0]);
        JSONArray saved = DataUtils.readJsonFile(items).getJSONArray("i");
        // Counts saved items by their T value, which indexes an array of three, so a T outside 0
        // to 2 throws. [2, 0, 1] means two items with T 0 and one with T 2.
        int[] kinds = new int[3];
        for (int i = 0; i < saved.length(); i++) kinds[saved.getJSONObject(i).getInt("T")]++;
        // Both apps (T 0) stay beside the shortcut (T 2).
        assertEquals("[2, 0, 1]", java.util.Arrays.toString(kinds));
    }

    @Test
    public void unreadableRequestToastsAndFinishes() {
        // No EXTRA_PIN_ITEM_REQUEST at all: the activity must toast R.string.failed and finish.
        Intent intent = new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT);
        ConfirmPinActivity activity = Robolectric.buildActivity(ConfirmPinActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
