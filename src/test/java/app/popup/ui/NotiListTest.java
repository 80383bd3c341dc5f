/*
 * Tests the notification panel opened for an app in category 109. setUp installs the app, adds two
 * auto-cancel notifications to a shadow NotiListener, binds the listener and drops the ItemManager
 * singleton. A new manager then loads and records a check time with those counts. open() loads the
 * category and calls showMenu on its first child, then finds the panel by scanning window views
 * for an attached KeyBackLayout. Tests drive the panel's rows, swipe, buttons and back key, then
 * check started or broadcast intents and how many notifications the listener still holds.
 */
package app.popup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ss.launcher.counter.NotiListener;
import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.popup.AppCategory;
import app.popup.AppInfo;
import app.popup.FileItem;
import app.popup.ItemManager;
import app.popup.LauncherHost;
import util.LauncherUtils;

/** The notification panel of an app in the "with notifications" category (J14). */
@RunWith(RobolectricTestRunner.class)
public class NotiListTest {
    private static final String MAIL = "com.example.mail";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp and unbound in unbind after every test; post adds to this listener's
     * shadow.
     */
    private NotiListener listener;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private StatusBarNotification post(int id) {
        // Each content intent gets the id as request code and in its action, so the started
        // activity can be traced to the tapped row. FLAG_IMMUTABLE meets recent Android's rule
        // that a PendingIntent declare its mutability.
        PendingIntent open = PendingIntent.getActivity(app, id, new Intent(MAIL + ".OPEN" + id), PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(app, "c").setContentTitle("Mail " + id)
                .setSmallIcon(R.drawable.ic_settings).setContentIntent(open).setAutoCancel(true).build();
        StatusBarNotification sbn = new StatusBarNotification(MAIL, MAIL, id, null, 0, 0, n, Process.myUserHandle(), null, id);
        shadowOf(listener).addActiveNotification(sbn);
        return sbn;
    }

    @Before
    public void setUp() throws InterruptedException {
        ActivityInfo info = new ActivityInfo();
        info.packageName = MAIL;
        info.name = MAIL + ".Main";
        info.nonLocalizedLabel = "Mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAIL;
        PackageInfo pi = new PackageInfo();
        pi.packageName = MAIL;
        pi.applicationInfo = info.applicationInfo;
        pi.activities = new ActivityInfo[]{info};
        shadowOf(app.getPackageManager()).installPackage(pi);
        LauncherHost.addLauncherActivity(app, info);

        listener = Robolectric.setupService(NotiListener.class);
        post(1);
        post(2);
        // Both notifications exist before onBind, so the listener sees them when it is bound.
        listener.onBind(new Intent(NotificationListenerService.SERVICE_INTERFACE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clearing the static instance makes the getInstance call below build a manager that loads
        // after the listener has its notifications.
        ItemManager.instance = null;
        ItemManager manager = ItemManager.getInstance(app);
        // lastCheckTime above zero shows the manager has run at least one check.
        await(() -> manager.loaded && manager.lastCheckTime > 0);
    }

    @After
    public void unbind() {
        listener.onUnbind(new Intent(NotificationListenerService.SERVICE_INTERFACE));
    }

    /** Taps the app in category 109 the way the panel does, and returns the panel it opened. */
    private NotiList open(MainActivity activity) throws InterruptedException {
        AppCategory category = new AppCategory(109, new FileItem(LauncherUtils.getStorageFile(app)));
        boolean[] done = new boolean[1];
        category.runAction(app, () -> done[0] = true, false);
        await(() -> done[0]);
        AppInfo item = category.getChildren().get(0);
        assertFalse(category.showMenu(activity, item, null));
        idle();
        // The panel isn't reachable through the activity, so all window views are searched for an
        // attached KeyBackLayout, whose owner is the NotiList.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof KeyBackLayout && view.isAttachedToWindow()) {
                return ((KeyBackLayout) view).owner;
            }
        }
        throw new AssertionError("no notification panel");
    }

    @Test
    public void tapOnANotificationSendsItsIntentAndClosesThePanel() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotiList panel = open(activity);
        // Two notifications are expected to give three adapter rows.
        assertEquals(3, panel.listView.getAdapter().getCount());

        // The tapped row's id is read from the panel's own list, so the check doesn't depend on
        // the order in which notifications were posted.
        int id = ((StatusBarNotification) panel.notifications.get(1)).getId();
        panel.listView.performItemClick(null, 1, panel.listView.getAdapter().getItemId(1));
        idle();
        assertEquals(MAIL + ".OPEN" + id, shadowOf(app).getNextStartedActivity().getAction());
        // Auto-cancel removed the tapped notification, so one of two remains; the panel must also
        // have closed.
        assertEquals(1, listener.getActiveNotifications().length);
        assertFalse(panel.rootView.isAttachedToWindow());
    }

    @Test
    public void countUpdatesRefreshTheListSwipeDismissesAndClearAllEmptiesIt() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotiList panel = open(activity);
        // The listener is told of the third notification directly; the panel must then grow to
        // four rows.
        listener.onNotificationPosted(post(3));
        await(() -> panel.listView.getAdapter().getCount() == 4);
        // A finger drags row 1 sideways past a quarter of the width: it slides out and its notification goes.
        View row = panel.listView.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int w = panel.listView.getWidth();
        panel.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The finger starts at x = 10, moves w/8 and then w/2 to the side. With w = 400, it goes
        // 10, 60, 210: a travel of 200, past the quarter width of 100.
        panel.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + w / 8f, y, 0));
        panel.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + w / 2f, y, 0));
        panel.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10 + w / 2f, y, 0));
        idle();
        assertEquals(3, panel.listView.getAdapter().getCount());
        // Three notifications minus the swiped one leave two.
        assertEquals(2, listener.getActiveNotifications().length);

        panel.rootView.findViewById(R.id.btnClearAll).performClick();
        idle();
        assertEquals(0, listener.getActiveNotifications().length);
        assertFalse(panel.rootView.isAttachedToWindow());
    }

    @Test
    public void replyActionSendsTheTypedText() throws InterruptedException {
        // FLAG_MUTABLE is needed because the typed reply is filled into this broadcast's intent
        // when it is sent.
        PendingIntent reply = PendingIntent.getBroadcast(app, 9, new Intent(MAIL + ".REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification n = new Notification.Builder(app, "c").setContentTitle("Mail 4").setSmallIcon(R.drawable.ic_settings)
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new RemoteInput.Builder("text").build()).build()).build();
        shadowOf(listener).addActiveNotification(new StatusBarNotification(MAIL, MAIL, 4, null, 0, 0, n, Process.myUserHandle(), null, 4));
        // This notification is added after bind, so onRebind is called for the listener to read
        // it.
        listener.onRebind(new Intent(NotificationListenerService.SERVICE_INTERFACE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotiList panel = open(activity);
        // Row 3 is built with getView rather than read from the list's children, so the test
        // doesn't depend on which rows are on screen.
        View row = panel.listView.getAdapter().getView(3, null, panel.listView);
        View action = ((ViewGroup) row.findViewById(R.id.layoutActions)).getChildAt(0);
        assertEquals(View.VISIBLE, action.getVisibility());

        action.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("On my way");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> (MAIL + ".REPLY").equals(i.getAction())).findFirst().get();
        // RemoteInput.getResultsFromIntent reads the reply back under the key "text" given to the
        // RemoteInput.
        assertEquals("On my way", RemoteInput.getResultsFromIntent(sent).getCharSequence("text").toString());
    }

    @Test
    public void backClosesThePanelOnce() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotiList panel = open(activity);
        panel.rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both down and up are sent, as a real key press would be. The panel must close without
        // dismissing either notification.
        panel.rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(panel.rootView.isAttachedToWindow());
        assertEquals(2, listener.getActiveNotifications().length);
    }
}
