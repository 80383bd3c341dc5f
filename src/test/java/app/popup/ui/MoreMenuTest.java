/*
 * Drives MainActivity's More menu under Robolectric. Each test builds the activity, advances the
 * main looper so loads and animations settle, clicks btnMore and taps a row of
 * PopupMenuHelper.currentPopup matched by its text. Assertions then read the storage directory,
 * the latest dialog or toast, the next started intent, or the activity's items. Folders are seeded
 * by saving FileItems into the root folder before the activity is built. Apps are seeded by
 * listing launcher activities and waiting for the shared ItemManager to load them.
 */
package app.popup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ss.popuplauncher.MainActivity;
import com.ss.popuplauncher.R;
import com.ss.popuplauncher.SettingsActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.popup.AppCategory;
import app.popup.AppInfo;
import app.popup.FileItem;
import app.popup.ItemManager;
import app.popup.PanelFragment;
import app.popup.LauncherHost;
import app.popupmenu.PopupMenuHelper;

/** More menu: "New folder" takes the first free hex name; "Add apps" sets the folder's apps (J8). */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    /**
     * 500 ms is long enough that a menu row's click, which waits for the popup's exit animation,
     * has been delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps More, then the menu row labelled label. */
    private static void chooseMenu(MainActivity activity, int label) {
        activity.findViewById(R.id.btnMore).performClick();
        idle();
        chooseRow(activity.getString(label));
    }

    /** Taps the row labelled text in the popup that shows. */
    private static void chooseRow(CharSequence text) {
        // Reads currentPopup at call time, so this must follow the idle that lets the menu appear.
        ListView list = PopupMenuHelper.currentPopup.findViewById(R.id.listMenu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // contentEquals compares characters whatever the CharSequence type, so a styled row
            // label still matches.
            if (text.toString().contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Fails when no row has that label, rather than letting the test go on with the menu still
        // open.
        throw new AssertionError("no menu entry " + text);
    }

    @Test
    public void newFolderTakesFirstFreeHexName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        File dir = activity.currentFolder.getStorageFile();
        // Names "0" and "1" are taken, so the first free hex name is "2".
        assertTrue(new File(dir, "0").mkdirs() && new File(dir, "1").mkdirs());

        chooseMenu(activity, R.string.new_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editText);
        assertEquals(activity.getString(R.string.new_folder), name.getText().toString());
        name.setText("Games");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The folder's directory is named "2", not after the typed label "Games".
        assertTrue(new File(dir, "2").isDirectory());
    }

    @Test
    public void allHexNamesTakenShowsNotice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        File dir = activity.currentFolder.getStorageFile();
        // Every name from 0 to ff exists, so instead of a dialog the menu must show the
        // no_more_folders toast.
        for (int i = 0; i < 256; i++) {
            new File(dir, Integer.toHexString(i)).mkdirs();
        }
        chooseMenu(activity, R.string.new_folder);
        assertEquals(activity.getString(R.string.no_more_folders), ShadowToast.getTextOfLatestToast());
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Unlike FolderTest, this lists the activity only in LauncherApps, not in the PackageManager.
     */
    private static void addApp(String pkg) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = pkg + ".Main";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        LauncherHost.addLauncherActivity(app, info);
    }

    /**
     * Depth-first search returning the first ListView found, so the dialog's list is located by
     * type rather than by id.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    @Test
    public void addAppsUncheckedAppLeavesFolder() throws InterruptedException {
        addApp("com.example.a");
        addApp("com.example.b");
        ItemManager manager = ItemManager.getInstance(RuntimeEnvironment.getApplication());
        await(() -> manager.loaded && manager.items.size() == 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the manager and then the activity, because the activity's items fill in after
        // the shared load.
        await(() -> activity.items.size() == 2);

        chooseMenu(activity, R.string.add_apps);
        PanelFragment fragment = (PanelFragment) activity.getSupportFragmentManager().findFragmentByTag(PanelFragment.class.getCanonicalName());
        // Both apps start checked in the panel's selection.
        assertEquals(2, fragment.selectedIds.size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        // Tapping row 1 unchecks it, leaving one selected id.
        list.performItemClick(null, 1, 1);
        assertEquals(1, fragment.selectedIds.size());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.items.size() == 1);
        // After confirming, the folder holds exactly the app that stayed checked.
        assertEquals(fragment.selectedIds.iterator().next(), ((AppInfo) activity.items.get(0)).getId());
    }

    private static MainActivity openPanel(int items) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for both the item list and the grid's child views, since tap looks children up by
        // position.
        await(() -> activity.items.size() == items && activity.binding.gridView.getChildCount() == items);
        return activity;
    }

    private static void tap(MainActivity activity, int position) {
        // Passes the child view at that position so the click arrives as if made on the tile
        // itself.
        activity.binding.gridView.performItemClick(activity.binding.gridView.getChildAt(position), position, position);
        idle();
    }

    private static File folder(String name, String label, int order) {
        FileItem folder = new FileItem(new File(action.LaunchAction.getRootFolder(RuntimeEnvironment.getApplication()), name));
        folder.setLabel(label);
        folder.order = order;
        // save must succeed, or the activity built afterwards would not find the folder.
        assertTrue(folder.save());
        return folder.file;
    }

    @Test
    public void selectNeedsItemsSortOrdersByLabelAndSettingsOpens() throws InterruptedException {
        MainActivity activity = openPanel(0);
        chooseMenu(activity, R.string.select_items);
        // With no items, "Select items" only shows the no_items toast and multi-select stays off.
        assertEquals(activity.getString(R.string.no_items), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isMultiSelect());

        // Beta has order 0 and Alpha order 1, so Beta is first until Sort orders the tiles by
        // label.
        folder("0", "Beta", 0);
        folder("1", "Alpha", 1);
        MainActivity panel = openPanel(2);
        chooseMenu(panel, R.string.select_items);
        assertTrue(panel.isMultiSelect());
        // Unchecking the last checked tile leaves the empty selection.
        tap(panel, 0);
        // The second tap unchecks the only checked tile.
        tap(panel, 0);
        assertFalse(panel.isMultiSelect());

        assertEquals("Beta", panel.items.get(0).getName(panel));
        chooseMenu(panel, R.string.sort);
        // Sorting finishes asynchronously, so the first tile's label is polled.
        await(() -> "Alpha".equals(panel.items.get(0).getName(panel)));
        chooseMenu(panel, R.string.settings);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void editLabelRenamesTheFolderAndAnEmptyLabelGivesTheDefaultName() throws InterruptedException {
        File dir = folder("0", "Games", 0);
        MainActivity activity = openPanel(1);
        // Tapping the folder opens it, so the title shows its label and Edit label applies to it.
        tap(activity, 0);
        // First a real label, then an empty one, which must fall back to the new_folder string.
        for (String label : new String[] {"Tools", ""}) {
            chooseMenu(activity, R.string.edit_label);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editText)).setText(label);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(label.isEmpty() ? activity.getString(R.string.new_folder) : label, activity.binding.title.getText().toString());
        }
        // A fresh FileItem over the directory reads the default name, so the rename was saved to
        // storage and not only shown.
        assertEquals(activity.getString(R.string.new_folder), new FileItem(dir).getName(activity));
        activity.binding.btnBack.performClick();
        // After going back, the parent lists the folder under its new name.
        await(() -> activity.items.size() == 1 && activity.getString(R.string.new_folder).equals(activity.items.get(0).getName(activity)));
    }

    @Test
    public void newCategoryAddsTheChosenTypeAndAddShortcutOpensThePicker() throws InterruptedException {
        MainActivity activity = openPanel(0);
        chooseMenu(activity, R.string.new_category);
        chooseRow(activity.getString(R.string.all_apps));
        await(() -> activity.items.size() == 1);
        // The All apps row is expected to add an AppCategory whose type is 105.
        assertEquals(105, ((AppCategory) activity.items.get(0)).type);

        ComponentName maker = new ComponentName("com.example.s", "com.example.s.MakeShortcut");
        ActivityInfo info = new ActivityInfo();
        info.packageName = maker.getPackageName();
        info.name = maker.getClassName();
        info.nonLocalizedLabel = "Direct dial";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        // The activity answers ACTION_CREATE_SHORTCUT, so the shortcut picker lists it by its
        // label "Direct dial".
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maker, new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        chooseMenu(activity, R.string.add_shortcut);
        chooseRow("Direct dial");
        // Picking it starts that exact component with ACTION_CREATE_SHORTCUT.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, started.getAction());
        assertEquals(maker, started.getComponent());
    }
}
