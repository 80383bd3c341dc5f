/*
 * Builds and drives the notification panel for one launcher entry. The constructor copies the
 * matching notifications from NotiListener's static snapshot into notifications, behind a null
 * first row. createContentView inflates a notification's own RemoteViews and caches the result in
 * headerViews by key, and isDark tells from that view's first text which background it expects.
 * dismiss runs the exit animation once, guarded by dismissed, before AnimationEndListener removes
 * the window and the two RefreshReceiver fields.
 */
package app.popup.ui;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.ss.launcher.counter.NotiListener;
import com.ss.popuplauncher.R;
import com.ss.view.AnimateListView;

import java.util.ArrayList;
import java.util.HashMap;

import app.popup.PanelCallback;
import compat.LauncherEntry;

/**
 * The notification panel of one app (AppCategory type 109): a launch row, then the app's
 * notifications. Row 0 of notifications is a null placeholder for the launch row.
 */
public final class NotiList {
    public final Activity activity;
    public final LauncherEntry target;
    public final PanelCallback callback;
    /**
     * A mixed list: a null at index 0, then StatusBarNotification entries; NotiSwipeListener
     * removes entries from it by position.
     */
    public final ArrayList notifications = new ArrayList();
    public final HashMap<String, View> headerViews = new HashMap<>();
    public final BroadcastReceiver countsReceiver = new RefreshReceiver(this, 0);
    public final BroadcastReceiver dismissReceiver = new RefreshReceiver(this, 1);
    /**
     * May stay null, and createContentView then builds with the activity instead.
     */
    public ContextThemeWrapper context;
    public KeyBackLayout rootView;
    public AnimateListView listView;
    public boolean dismissed;

    public NotiList(Activity activity, LauncherEntry target, PanelCallback callback) {
        this.activity = activity;
        this.target = target;
        this.callback = callback;
        // Loaded once here, so the panel shows the snapshot as it was when the panel was built.
        loadNotifications();
    }

    /**
     * Appends the launch-row placeholder and the target app's notifications for its user, by the
     * rule NotiListener counts them: clearable, and a group summary only when alone.
     */
    public final void loadNotifications() {
        // The placeholder goes in even when nothing else does, so the list always has at least one
        // row.
        notifications.add(null);
        StatusBarNotification[] array = NotiListener.activeNotifications;
        if (NotiListener.instance == null || array == null) {
            return;
        }
        String packageName = target.getComponentName().getPackageName();
        for (StatusBarNotification n : array) {
            // Package, user and clearable must all match, so the same app's notifications in
            // another profile, and non-clearable ones, stay out.
            if (TextUtils.equals(n.getPackageName(), packageName) && n.getUser().equals(target.getUser()) && n.isClearable()) {
                if ((n.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0 || NotiListener.countSameGroup(n, array) <= 1) {
                    notifications.add(n);
                }
            }
        }
    }

    /**
     * Builds the notification's content view from its RemoteViews and caches it under the key;
     * null when the notification has no view that can be built here.
     */
    public final ViewGroup createContentView(StatusBarNotification sbn) {
        Context ctx = context != null ? context : activity;
        try {
            // A restricted context of the posting package lets recoverBuilder rebuild the
            // notification's builder from that package's data.
            Context appContext = ctx.createPackageContext(sbn.getPackageName(), Context.CONTEXT_RESTRICTED);
            RemoteViews views = Notification.Builder.recoverBuilder(appContext, sbn.getNotification()).createContentView();
            FrameLayout frame = new FrameLayout(ctx);
            // apply inflates the remote layout with the frame as its parent, and the frame becomes
            // the cached view.
            frame.addView(views.apply(ctx, frame));
            headerViews.put(sbn.getKey(), frame);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** True when the first text of the view is light, i.e. the content is drawn for a dark background. */
    public static boolean isDark(ViewGroup group) {
        TextView text = firstText(group);
        // For example, white text has luminance 1.0, so the result is true. Black text has 0.0 and
        // gives false, as does a view with no TextView.
        return text != null && ColorUtils.calculateLuminance(text.getCurrentTextColor()) > 0.5;
    }

    /**
     * Depth-first search in child order, returning the view itself when it is a TextView.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Plays the exit animation once; AnimationEndListener then removes the window and the
     * receivers. Further calls (Back down and up, receivers, clicks) do nothing.
     */
    public final void dismiss() {
        if (dismissed || rootView == null) {
            return;
        }
        // Set before the animation starts, so any call during the animation returns early.
        dismissed = true;
        Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.l_kit_exit_popup_menu);
        anim.setAnimationListener(new AnimationEndListener(this));
        // The first child of rootView is animated, not the root itself.
        rootView.getChildAt(0).startAnimation(anim);
    }
}
