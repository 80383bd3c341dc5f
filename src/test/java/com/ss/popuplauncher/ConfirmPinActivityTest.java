package com.ss.popuplauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import action.LaunchAction;
import app.util.DataUtils;

/** Pin requests from other apps: confirm adds the shortcut to the folder, failures toast (J17). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPinActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean[] accepted = {false};

    /**
     * A pin request as the system hands it over, answering for one shortcut; accept runs
     * onAccept, which may throw.
     */
    public static LauncherApps.PinItemRequest pinRequest(ShortcutInfo info, Runnable onAccept) throws Exception {
        Class<?> inner = Class.forName("android.content.pm.IPinItemRequest");
        Object binder = Proxy.newProxyInstance(inner.getClassLoader(), new Class<?>[] {inner}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getShortcutInfo": return info;
                case "isValid": return true;
                case "accept": onAccept.run(); return true;
                default: return null;
            }
        });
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
        assertEquals("Docs", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File dir = LaunchAction.getSubDir(app, "shortcuts");
        // The folder loads on the worker thread before the shortcut is added.
        for (int i = 0; i < 100 && (dir.list() == null || dir.list().length == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(accepted[0]);
        assertEquals(1, dir.list().length);
        JSONObject json = DataUtils.readJsonFile(new File(dir, dir.list()[0]));
        assertEquals(2, json.getInt("k"));
        assertEquals("s1", json.getJSONObject("d").getString("i"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableRequestToastsAndFinishes() {
        Intent intent = new Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT);
        ConfirmPinActivity activity = Robolectric.buildActivity(ConfirmPinActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
