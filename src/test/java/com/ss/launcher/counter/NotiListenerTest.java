/*
 * Checks NotiListener's static badge counts. Notifications go into the shadow before binding, and
 * onBind plus a second of main-looper time lets the listener read them. Counts are then queried
 * per package and user. After onUnbind, the counts read zero.
 */
package com.ss.launcher.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Badge counts come from the bound listener: clearable notifications per app and user. */
@RunWith(RobolectricTestRunner.class)
public class NotiListenerTest {
    /**
     * Only the ongoing flag varies; package, id and the current user fill the rest, with a fixed
     * post time of 0.
     */
    private static StatusBarNotification post(String pkg, int id, boolean ongoing) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle("t").setOngoing(ongoing).build();
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, n, Process.myUserHandle(), null, 0L);
    }

    @Test
    public void countsClearableNotificationsOnceBound() {
        NotiListener listener = Robolectric.setupService(NotiListener.class);
        shadowOf(listener).addActiveNotification(post("com.example.mail", 1, false));
        shadowOf(listener).addActiveNotification(post("com.example.mail", 2, false));
        // The ongoing music notification isn't clearable, so music counts 0 while mail counts its
        // 2.
        shadowOf(listener).addActiveNotification(post("com.example.music", 3, true));
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE);

        listener.onBind(bind);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UserHandle me = Process.myUserHandle();
        assertEquals(2, NotiListener.getNotificationCount("com.example.mail", me));
        assertEquals(0, NotiListener.getNotificationCount("com.example.music", me));
        // A broadcast with this action must have been sent once the counts were built.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ss.launcher.counter.ACTION_ON_UPDATE_COUNTS".equals(i.getAction())));

        listener.onUnbind(bind);
        // Right after onUnbind, with no looper time, mail already reads 0.
        assertEquals(0, NotiListener.getNotificationCount("com.example.mail", me));
    }
}
