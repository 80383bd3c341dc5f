/*
 * Robolectric tests that drive the home-action picker of SettingsActivity and the Add shortcut
 * menu of MainActivity's panel, then check what each pick writes. Helpers register fake activities
 * in the shadow package manager, open the popup list, tap rows by index and read back the stored
 * "homeAction" string. LaunchAction.fromJson turns that string back into an action, whose launch
 * is checked against the next started component. Row indices shift with the registered activities,
 * so each test registers them before it opens the picker. Worker-thread loads are waited for by
 * polling with short sleeps and looper idles.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.ss.popuplauncher.ConfirmPinActivityTest;
import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;
import com.ss.popuplauncher.SettingsActivity;
import com.ss.popuplauncher.WallpaperActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import action.LaunchAction;
import app.popupmenu.PopupMenuHelper;
import prefs.PrefUtils;

/** The action picker of the home and screen-off preferences and what a pick stores (J16). */
@RunWith(RobolectricTestRunner.class)
public class ActionPickerTest {
    /**
     * The test application whose shadow package manager, preferences and started-activity record
     * all helpers share.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs main-looper tasks due within the next half second, so posted work such as showing a
     * popup or handling a click is done before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Registers an activity named pkg + ".A" with the given label and application flags. Its
     * filter always carries CATEGORY_DEFAULT, so queries limited to default-category activities
     * still find it; category may be null to add nothing else.
     */
    private void addActivity(String pkg, String label, int flags, String action, String category) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".A";
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        IntentFilter filter = new IntentFilter(action);
        if (category != null) filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, info.name), filter);
    }

    /**
     * Each call builds a new SettingsActivity and clicks its homeAction preference, so
     * PopupMenuHelper.currentPopup afterwards refers to the picker of this newest activity.
     */
    private SettingsActivity openHomeActionPicker() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        fragment.findPreference("homeAction").performClick();
        idle();
        return activity;
    }

    /**
     * Row texts come from String.valueOf of each adapter item, so the asserts compare against each
     * item's string form.
     */
    private static List<String> rows(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        return labels;
    }

    /**
     * Clicks with a null view and uses the position as the id, then idles so the click handler's
     * posted work runs.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, position);
        idle();
    }

    /**
     * Null means the key was never written, while an empty string is what No action stores.
     */
    private String stored() {
        return app.getSharedPreferences(PrefUtils.getPreferencesName(app), 0).getString("homeAction", null);
    }

    @Test
    public void pickerListsEveryChoiceAndStoresThePick() throws Exception {
        // zeta is registered before Alpha, but Alpha is listed first, so the shortcut rows are not
        // in registration order. The System Home row exists only because a HOME activity is
        // registered; without it, as in later tests, every row below moves up by one.
        addActivity("com.android.launcher", "System Home", ApplicationInfo.FLAG_SYSTEM, Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
        addActivity("com.example.zeta", "zeta", 0, Intent.ACTION_CREATE_SHORTCUT, null);
        addActivity("com.example.alpha", "Alpha", 0, Intent.ACTION_CREATE_SHORTCUT, null);
        openHomeActionPicker();

        ListView list = PopupMenuHelper.currentPopup.findViewById(R.id.listMenu);
        assertEquals(List.of("No action", "System Home", "Show wallpaper", "Open app", "Alpha", "zeta",
                "Popup widget", "More shortcuts"), rows(list));

        // The home app: its JSON is stored, and it starts that home.
        tap(list, 1);
        // The home entry is stored as JSON with "k" equal to 0.
        assertEquals(0, new JSONObject(stored()).getInt("k"));
        // A plain activity serves as the launch context, and its shadow records the home component
        // that the action starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LaunchAction.fromJson(app, new JSONObject(stored())).launch(activity, null));
        assertEquals(new ComponentName("com.android.launcher", "com.android.launcher.A"),
                shadowOf(activity).getNextStartedActivity().getComponent());

        // The app's own wallpaper screen.
        openHomeActionPicker();
        // Row 2 is Show wallpaper here because the System Home row is still present.
        tap(PopupMenuHelper.currentPopup.findViewById(R.id.listMenu), 2);
        assertTrue(LaunchAction.fromJson(app, new JSONObject(stored())).launch(activity, null));
        assertEquals(WallpaperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No action stores an empty value.
        openHomeActionPicker();
        tap(PopupMenuHelper.currentPopup.findViewById(R.id.listMenu), 0);
        // No action writes an empty string rather than removing the key.
        assertEquals("", stored());
    }

    @Test
    public void createShortcutResultBecomesAnIntentAction() throws Exception {
        addActivity("com.example.alpha", "Alpha", 0, Intent.ACTION_CREATE_SHORTCUT, null);
        // No home activity is registered, so Alpha sits at row 3.
        SettingsActivity activity = openHomeActionPicker();
        // Rows: No action, Show wallpaper, Open app, Alpha, ...
        tap(PopupMenuHelper.currentPopup.findViewById(R.id.listMenu), 3);
        // Tapping a shortcut provider starts it for a result with ACTION_CREATE_SHORTCUT,
        // addressed to its package.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, request.intent.getAction());
        assertEquals("com.example.alpha", request.intent.getComponent().getPackageName());

        Intent target = new Intent(Intent.ACTION_VIEW).setClassName("com.example.alpha", "com.example.alpha.Doc");
        Intent result = new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Doc");
        // Answers with the shortcut intent and name extras; the idle lets the result handler store
        // the new action.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();

        // The stored action has kind 1, takes its label from EXTRA_SHORTCUT_NAME and starts the
        // target component.
        LaunchAction action = LaunchAction.fromJson(app, new JSONObject(stored()));
        assertEquals(1, action.getKind());
        assertEquals("Doc", action.getLabel(app));
        assertTrue(action.launch(activity, null));
        // The start is read from the application's shadow, not the activity's.
        assertEquals(target.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void cancelledCreateShortcutKeepsTheStoredAction() {
        addActivity("com.example.alpha", "Alpha", 0, Intent.ACTION_CREATE_SHORTCUT, null);
        SettingsActivity activity = openHomeActionPicker();
        tap(PopupMenuHelper.currentPopup.findViewById(R.id.listMenu), 3);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel with null data writes nothing, so the key stays absent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(stored());
    }

    /** Installs a launcher app "Example" (com.example.app.A) in the package manager and LauncherApps. */
    private ActivityInfo addLauncherApp() throws Exception {
        addActivity("com.example.app", "Example", 0, Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName("com.example.app", "com.example.app.A"), 0);
        // Also registers the activity with LauncherApps, which the Open app grid reads.
        LauncherHost.addLauncherActivity(app, info);
        return info;
    }

    /** Taps the first app of the "Open app" grid once it has loaded. */
    private void pickFirstApp(androidx.fragment.app.FragmentActivity activity) throws Exception {
        // The dialog is found by its canonical class name used as the fragment tag.
        PopupDialogFragment dialog = (PopupDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PopupDialogFragment.class.getCanonicalName());
        // The app list loads on a worker thread.
        for (int i = 0; i < 100 && dialog.items.isEmpty(); i++) {
            // Polls for up to 100 rounds of 20 ms; the grid must then hold exactly the one app
            // from addLauncherApp.
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, dialog.gridAdapter.getCount());
        dialog.gridView.performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void panelOpenAppAddsATileThatStartsTheApp() throws Exception {
        ActivityInfo info = addLauncherApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The Add shortcut row is found by its label, so it does not depend on where it sits in
        // the More menu.
        activity.findViewById(R.id.btnMore).performClick();
        idle();
        ListView menu = PopupMenuHelper.currentPopup.findViewById(R.id.listMenu);
        tap(menu, rows(menu).indexOf(activity.getString(R.string.add_shortcut)));
        // Row 0 of the next list is Open app, the first entry as pinFromPanel asserts.
        tap(PopupMenuHelper.currentPopup.findViewById(R.id.listMenu), 0);
        pickFirstApp(activity);
        // The tile appears only after the panel reloads on a worker, so this polls up to 50 rounds
        // of 20 ms.
        for (int i = 0; i < 50 && shortcutTile(activity) == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Example", shortcutTile(activity).getLabel(activity));
        // handleClick returns true and starts the installed app's component.
        assertTrue(shortcutTile(activity).handleClick(activity, null));
        assertEquals(info.getComponentName(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void openAppPicksAnAppFromTheGrid() throws Exception {
        ActivityInfo info = addLauncherApp();
        SettingsActivity activity = openHomeActionPicker();
        // Rows: No action, Show wallpaper, Open app, ...
        tap(PopupMenuHelper.currentPopup.findViewById(R.id.listMenu), 2);
        pickFirstApp(activity);

        LaunchAction action = LaunchAction.fromJson(app, new JSONObject(stored()));
        assertEquals(1, action.getKind());
        assertEquals("Example", action.getLabel(app));
        assertTrue(action.launch(activity, null));
        assertEquals(info.getComponentName(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    /** Panel More menu → Add shortcut → a CREATE_SHORTCUT activity that answers with a pin request. */
    private MainActivity pinFromPanel(Runnable onAccept) throws Exception {
        // Alpha is the only shortcut provider, so it lands at row 1 of the panel's list.
        addActivity("com.example.alpha", "Alpha", 0, Intent.ACTION_CREATE_SHORTCUT, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.btnMore).performClick();
        idle();
        ListView menu = PopupMenuHelper.currentPopup.findViewById(R.id.listMenu);
        tap(menu, rows(menu).indexOf(activity.getString(R.string.add_shortcut)));
        ListView list = PopupMenuHelper.currentPopup.findViewById(R.id.listMenu);
        // The panel's list has no No action or wallpaper rows; it starts with Open app.
        assertEquals(List.of(activity.getString(R.string.open_app), "Alpha", "Popup widget", "More shortcuts"), rows(list));
        tap(list, 1);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ShortcutInfo info = new ShortcutInfo.Builder(app, "s1").setShortLabel("Docs")
                .setIntent(new Intent(Intent.ACTION_VIEW)).build();
        // The result carries a pin request in EXTRA_PIN_ITEM_REQUEST instead of the legacy extras.
        // The tests below show that onAccept runs when the panel accepts it, and that an exception
        // from it ends as a toast.
        Intent result = new Intent().putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, ConfirmPinActivityTest.pinRequest(info, onAccept));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The folder reloads on a worker thread.
        for (int i = 0; i < 50 && shortcutTile(activity) == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return activity;
    }

    /**
     * Returns the first panel item whose type is 2, or null. Every item is cast to AppInfo.
     */
    private static AppInfo shortcutTile(MainActivity activity) {
        for (Object item : activity.items)
            if (((AppInfo) item).getType() == 2) return (AppInfo) item;
        return null;
    }

    @Test
    public void panelAddShortcutPinsATile() throws Exception {
        // An array, so the lambda can record that acceptance ran.
        boolean[] accepted = {false};
        MainActivity activity = pinFromPanel(() -> accepted[0] = true);
        assertTrue(accepted[0]);
        assertEquals("Docs", shortcutTile(activity).getLabel(activity));
    }

    @Test
    public void refusedPinToastsAndAddsNothing() throws Exception {
        MainActivity activity = pinFromPanel(() -> {
            // The exception's message should become the toast text, and no tile is added.
            throw new SecurityException("not allowed");
        });
        assertEquals("not allowed", ShadowToast.getTextOfLatestToast());
        assertNull(shortcutTile(activity));
    }

    @Test
    public void unknownKindReadsAsNoAction() throws Exception {
        // An unknown kind and a null object both give null.
        assertNull(LaunchAction.fromJson(app, new JSONObject("{\"k\":9}")));
        assertNull(LaunchAction.fromJson(app, null));
    }
}
