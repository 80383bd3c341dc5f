/*
 * Tests the settings screen and the dialogs its preferences open, using Robolectric activity
 * controllers and the latest shown dialog or popup. Each test builds SettingsActivity, gets the
 * preference fragment through fragment(), which drains the main looper first, and then clicks
 * preferences or dialog rows. Results are checked in three places: the preferences file named by
 * PrefUtils.getPreferencesName, the intent the activity starts next, and the preference's summary
 * or icon. Several tests need the looper idled after each click, because dialogs, list taps and
 * recreation are posted rather than run at once.
 */
package com.ss.popuplauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.ss.popuplauncher.preference.AdaptiveIconPreference;

import prefs.PrefUtils;

/** The settings screen (J19) and its list-preference dialog (J20). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Idling first lets the pending fragment transaction commit; without it, findFragmentById can
     * still return null.
     */
    static SettingsActivity.SettingsFragment fragment(SettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void opensWithToolbarAndPreferencesAndUpGoesBack() {
        // With its home entry disabled this app is not the default home.
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Disabling LaunchActivity takes away the app's only HOME activity, so the defaultHome
        // entry stays in the list.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, LaunchActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = fragment(activity);
        assertEquals(activity.getTitle(), ((CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout)).getTitle());
        assertNotNull(fragment.findPreference("backup"));
        assertNotNull(fragment.findPreference("defaultHome"));

        // Clicking defaultHome must start an intent with the system home settings action.
        fragment.onPreferenceTreeClick(fragment.findPreference("defaultHome"));
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A one-element array lets the anonymous callback set a flag the test can read afterwards.
        boolean[] back = {false};
        activity.getOnBackPressedDispatcher().addCallback(new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back[0] = true;
            }
        });
        // The up arrow has to go through the back dispatcher; the callback added last runs first,
        // so it records the press.
        activity.onSupportNavigateUp();
        assertTrue(back[0]);
    }

    @Test
    public void defaultHomeEntryIsHiddenWhenAlreadyDefault() {
        // LaunchActivity is the only HOME activity here, so this app is the default home.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNull(fragment(activity).findPreference("defaultHome"));
    }

    @Test
    public void themeChangeRecreatesOtherKeysDoNot() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        // A change to a key other than theme must not recreate the screen, while the theme change
        // further down leaves the activity destroyed once the looper has run.
        activity.getSharedPreferences(PrefUtils.getPreferencesName(activity), 0).edit().putString("iconSize", "2").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isDestroyed());
        activity.getSharedPreferences(PrefUtils.getPreferencesName(activity), 0).edit().putString("theme", "2").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void listPreferenceStoresTheTappedEntryAndShowsIt() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Tapping row 2 of the theme dialog must write "2", close the dialog and set the summary
        // to the entry text at index 2.
        ListPreference theme = fragment(activity).findPreference("theme");
        theme.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", activity.getSharedPreferences(PrefUtils.getPreferencesName(activity), 0).getString("theme", null));
        assertFalse(dialog.isShowing());
        assertEquals(theme.getEntries()[2], theme.getSummary());
    }

    @Test
    public void notificationAccessSwitchOpensTheListenerSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clicking the switch does not check it; it opens a dialog whose positive button leads to
        // the notification listener settings.
        androidx.preference.SwitchPreference access = fragment(activity).findPreference("notiListener");
        access.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(access.isChecked());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tapOnPreferenceWithoutKeyIsLeftToTheDefault() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A preference with no key is not handled here, so onPreferenceTreeClick returns false and
        // the default behaviour applies.
        Preference link = new Preference(activity);
        assertFalse(fragment(activity).onPreferenceTreeClick(link));
    }

    @Test
    public void adaptiveIconPickerShowsTheStoredShapeStoresTheTappedOneAndCancelStoresNothing() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The stored shape is 1 before the screen opens, so the preference must show
        // iconDrawables[1] from the start.
        context.getSharedPreferences(PrefUtils.getPreferencesName(context), 0).edit().putInt("adaptiveIcon", 1).commit();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = fragment(activity);
        // Scrolling to the preference makes the list bind its view, which is needed before
        // shape.icon can be read.
        fragment.scrollToPreference("adaptiveIcon");
        shadowOf(Looper.getMainLooper()).idle();
        AdaptiveIconPreference shape = fragment.findPreference("adaptiveIcon");
        assertSame(shape.iconDrawables[1], shape.icon.getDrawable());
        shape.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the picker and leaves the stored value at 1; getValue is passed 0 as the
        // value to use when nothing is stored.
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, shape.getValue(0));

        shape.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        android.view.ViewGroup frame = dialog.findViewById(R.id.frameContent);
        // The grid is taken as the last child of frameContent; it must hold 7 shapes, and tapping
        // index 3 stores 3, closes the dialog and swaps the icon.
        GridView grid = (GridView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(7, grid.getCount());
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, context.getSharedPreferences(PrefUtils.getPreferencesName(context), 0).getInt("adaptiveIcon", 0));
        assertSame(shape.iconDrawables[3], shape.icon.getDrawable());
    }

    @Test
    public void actionEntriesShowTheirExplanationThenThePickedAction() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = fragment(activity);
        // Before any pick, the summary is the explanatory text; choosing popup row 1 replaces it
        // with that row's label.
        Preference screenOff = fragment.findPreference("screenOffAction");
        assertEquals(activity.getString(R.string.screen_off_action_summary), screenOff.getSummary());
        screenOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows: No action, Show wallpaper, ...
        ListView menu = app.popupmenu.PopupMenuHelper.currentPopup.findViewById(R.id.listMenu);
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getAdapter().getItem(1).toString(), screenOff.getSummary());
    }
}
