/*
 * A notification listener service that works out per-package, per-user notification counts for
 * badge counters. The static instance and activeNotifications are read by getNotificationCount.
 * instance is set in onBind and cleared in onUnbind, which also clears activeNotifications. Posted
 * and removed notifications that pass the filter enqueue countUpdater on the worker queue, unless
 * updates are suspended. Bind and rebind schedule refreshTask one second later, and unbind cancels
 * pending work, resets the shared state and broadcasts, so receivers can refresh.
 */
package com.ss.launcher.counter;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.PostedTask;

import app.popup.ui.CountUpdateTask;

import java.util.LinkedList;

import worker.WorkerQueue;

public class NotiListener extends NotificationListenerService {
    public static NotiListener instance;
    public static StatusBarNotification[] activeNotifications;
    public static LinkedList defaultAppPackages;
    /**
     * Starts true, so notification callbacks enqueue nothing until the flag is cleared.
     */
    public static boolean updatesSuspended = true;
    public final WorkerQueue registry = new WorkerQueue();
    public final CountUpdateTask countUpdater = new CountUpdateTask(this);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scheduled on the main-looper handler after bind and rebind, and cancelled on rebind and
     * unbind.
     */
    public final PostedTask refreshTask = new PostedTask(15, this);

    /**
     * Counts the entries that share src's package and group key, including src itself when it is
     * in the array. TextUtils.equals treats two nulls as equal.
     */
    public static int countSameGroup(StatusBarNotification src, StatusBarNotification[] array) {
        int r = 0;

        for (StatusBarNotification n : array) {
            if (TextUtils.equals(src.getPackageName(), n.getPackageName()) &&
                    TextUtils.equals(src.getGroupKey(), n.getGroupKey()))
                r++;
        }
        return r;
    }

    /**
     * Sums the counts of matching clearable notifications. For example, two notifications for the
     * package with number 3 and number 0 give 3 + max(1, 0) = 4. Non-clearable entries and entries
     * from the "android" package are skipped. Returns 0 while the service is unbound.
     */
    public static int getNotificationCount(String packageName, UserHandle user) {
        int count = 0;

        // A local copy, so that onUnbind setting the field to null mid-loop cannot break the
        // iteration.
        StatusBarNotification[] array = activeNotifications;
        if (instance != null && array != null) {
            for (int i = 0; i < array.length; i++) {
                try {
                    StatusBarNotification n = array[i];
                    if (TextUtils.equals(n.getPackageName(), packageName)) {
                        UserHandle nUser = n.getUser();
                        // A notification with no user matches only a null user argument.
                        if (nUser != null ? nUser.equals(user) : user == null) {
                            boolean d = n.isClearable() && !"android".equals(n.getPackageName());
                            // a group summary counts only when the group has no other notifications
                            if ((n.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == Notification.FLAG_GROUP_SUMMARY)
                                d = d && countSameGroup(n, array) <= 1;
                            // A notification whose number field is 0 still counts as one.
                            if (d) count += Math.max(1, n.getNotification().number);
                        }
                    }
                } catch (Exception ignore) {}
            }

            // system dialers show their call notifications through telecom
            if (count == 0 && defaultAppPackages != null && defaultAppPackages.contains(packageName)) {
                // Recursive lookup for the telecom package with the same user.
                return getNotificationCount("com.android.server.telecom", user);
            }
        }
        return count;
    }

    /**
     * On Android 14 and later, the send explicitly allows a background activity start. Older
     * versions send without options.
     */
    public static void sendIntentInBackground(PendingIntent pendingIntent) throws PendingIntent.CanceledException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            pendingIntent.send(options.toBundle());
        } else {
            pendingIntent.send();
        }
    }

    /**
     * Rebuilds the list of system apps that handle ACTION_DIAL, without duplicates. With no bound
     * instance, the list is set to null instead.
     */
    public static void refreshDefaultAppPackages() {
        Context context = instance;
        if (context != null) {
            LinkedList packages = new LinkedList();
            for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0)) {
                if (ri != null && ri.activityInfo != null && ri.activityInfo.applicationInfo != null) {
                    if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM && !packages.contains(ri.activityInfo.applicationInfo.packageName))
                        packages.add(ri.activityInfo.applicationInfo.packageName);
                }
            }
            // The finished list replaces the field in one assignment, so readers never see a
            // partly built list.
            defaultAppPackages = packages;

            // SMS handlers are collected but not kept
            LinkedList smsPackages = new LinkedList();
            for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:000")), 0)) {
                if (ri != null && ri.activityInfo != null && ri.activityInfo.applicationInfo != null) {
                    if (!smsPackages.contains(ri.activityInfo.applicationInfo.packageName))
                        smsPackages.add(ri.activityInfo.applicationInfo.packageName);
                }
            }
        } else {
            // Without an instance, the dialer fallback is disabled along with the counts
            // themselves.
            defaultAppPackages = null;
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Set before refreshDefaultAppPackages, which returns nothing while instance is null.
        instance = this;
        refreshDefaultAppPackages();

        // This is the action NotiSwitchPreferenceX registers its receiver for.
        sendBroadcast(new Intent("com.ss.launcher.counter.ACTION_ON_BIND_UNBIND"));

        final long delay = 1000L;
        handler.postDelayed(refreshTask, delay);

        Log.d("NotiListener", "onBind called!");
        return super.onBind(intent);
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        boolean d = sbn.isClearable();
        // A non-clearable notification still counts as a change when it carries a media session,
        // although getNotificationCount does not count it.
        if (!d && sbn.getNotification().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) != null)
            d = true;

        if (!d || "android".equals(sbn.getPackageName())) return;

        if (!updatesSuspended)
            registry.enqueue(countUpdater);
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) return;

        boolean d = sbn.isClearable();
        if (!d && sbn.getNotification().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) != null)
            d = true;

        if (!d || "android".equals(sbn.getPackageName())) return;

        if (!updatesSuspended)
            registry.enqueue(countUpdater);
    }

    @Override
    public final void onRebind(Intent intent) {
        super.onRebind(intent);

        // The pending refresh is removed before reposting, so repeated rebinds leave only one
        // refresh queued.
        handler.removeCallbacks(refreshTask);

        final long delay = 1000L;
        handler.postDelayed(refreshTask, delay);

        Log.d("NotiListener", "onRebind called!");
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        handler.removeCallbacks(refreshTask);
        // Drops any count update still waiting in the queue.
        registry.remove(countUpdater);

        // Cleared before the refresh, so defaultAppPackages becomes null.
        instance = null;
        refreshDefaultAppPackages();

        // With this cleared, every getNotificationCount call returns 0 until the service binds
        // again.
        activeNotifications = null;

        // Receivers are told to update counts first, and are then told that the listener has
        // unbound.
        sendBroadcast(new Intent("com.ss.launcher.counter.ACTION_ON_UPDATE_COUNTS"));
        sendBroadcast(new Intent("com.ss.launcher.counter.ACTION_ON_BIND_UNBIND"));

        Log.d("NotiListener", "onUnbind called!");
        return super.onUnbind(intent);
    }
}
