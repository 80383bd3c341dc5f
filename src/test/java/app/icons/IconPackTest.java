/*
 * Robolectric tests of icon-pack support. setUp registers one fake pack in the shadow package
 * manager, found through the themes intent filter, plus three plain activities of test.app. It
 * gives the pack a Resources object that resolves only the names in NAMES, returns APPFILTER for
 * any XML, and records every drawable it hands out in loaded and drawables. Each test then checks
 * one area: the picker preference, the parsed theme info and composed icons, calendar icons that
 * follow the day, or themed and shaped app icons.
 */
package app.icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Process;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.ss.popuplauncher.R;
import com.ss.popuplauncher.preference.MyIconPackPreference;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.popup.AppEntry;
import app.util.DataUtils;
import backend.TaskHandler;
import compat.LauncherEntry;
import prefs.PrefUtils;

/** Icon packs (J25): the picker lists installed packs; the chosen pack maps, composes and dates icons. */
@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    static final String PACK = "test.iconpack";
    /**
     * Day of month taken at class load; the calendar tests expect the drawable named after it, for
     * example cal_14 on the 14th.
     */
    static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /**
     * Order matters: getIdentifier returns the base plus a name's index here, and
     * getDrawableForDensity maps an id back by the same index.
     */
    static final List<String> NAMES = Arrays.asList("appfilter", "back", "mask", "upon", "mapped", "cal_" + TODAY);
    /**
     * Appfilter of the fake pack. img2 "gone" has no entry in NAMES, so only "back" remains a
     * background; it also sets scale 0.5, one mapped component and one calendar prefix.
     */
    static final String APPFILTER = "<resources><iconback img1=\"back\" img2=\"gone\"/><iconmask img1=\"mask\"/>"
            + "<iconupon img1=\"upon\"/><scale factor=\"0.5\"/>"
            + "<item component=\"ComponentInfo{test.app/test.app.Main}\" drawable=\"mapped\"/>"
            + "<calendar component=\"ComponentInfo{test.app/.Cal}\" prefix=\"cal_\"/></resources>";

    private Context context;
    /**
     * Names of pack drawables in the order they were loaded; drawables holds the matching objects
     * at the same positions.
     */
    private final List<String> loaded = new ArrayList<>();
    private final List<Drawable> drawables = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The registry and DataUtils are static, so each test first clears what earlier tests left
        // behind.
        IconPackRegistry.iconPacks.clear();
        IconPackRegistry.loaded = IconPackRegistry.loading = false;
        IconPackRegistry.listener = null;
        DataUtils.iconTheme = null;
        // A fixed icon size, so composed icons can be checked at 192 pixels.
        DataUtils.iconSize = 192;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName theme = new ComponentName(PACK, PACK + ".Theme");
        pm.addActivityIfNotPresent(theme);
        // The pack is found through this intent filter; test.app has none, so it is never listed
        // as a pack.
        pm.addIntentFilterForActivity(theme, new IntentFilter("org.adw.launcher.THEMES"));
        for (String cls : new String[] {"test.app.Main", "test.app.Other", "test.app.Cal"}) {
            pm.addActivityIfNotPresent(new ComponentName("test.app", cls));
        }
        Resources base = context.getResources();
        // ShadowPackageManager hands out this Resources object for the pack's package name.
        ShadowPackageManager.resources.put(PACK, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // Example: "mask" is index 2 in NAMES, so its id is 0x7f7f0002. Unknown names or
                // other packages get 0, the value getIdentifier uses for not found.
                return PACK.equals(pkg) && NAMES.contains(name) ? 0x7f7f0000 + NAMES.indexOf(name) : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    org.xmlpull.v1.XmlPullParser p = Xml.newPullParser();
                    p.setInput(new StringReader(APPFILTER));
                    // The proxy forwards every call to the pull parser except close, which it
                    // answers itself because the pull parser has no such method.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {XmlResourceParser.class},
                            (proxy, m, args) -> m.getName().equals("close") ? null : m.invoke(p, args));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Drawable getDrawableForDensity(int id, int density, Theme theme) {
                // Every drawable request is recorded by name and answered with a fresh 192-pixel
                // bitmap, so tests can compare results by identity.
                loaded.add(NAMES.get(id - 0x7f7f0000));
                drawables.add(new BitmapDrawable(this, Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888)));
                return drawables.get(drawables.size() - 1);
            }
        });
    }

    private ListView openPicker(MyIconPackPreference preference) throws InterruptedException {
        preference.performClick();
        // The pack scan runs off the main thread. This polls up to 500 times 10 ms, then runs the
        // main looper so the dialog gets its list.
        for (int i = 0; i < 500 && !IconPackRegistry.loaded; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.list);
    }

    @Test
    public void pickerListsInstalledPacksAndStoresTheChoice() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreferenceManager manager = new PreferenceManager(activity);
        PreferenceScreen screen = manager.createPreferenceScreen(activity);
        MyIconPackPreference preference = new MyIconPackPreference(activity, null);
        preference.setKey("iconPack");
        screen.addPreference(preference);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(View.inflate(activity, R.layout.l_ip_layout_image_view, null)));

        ListView list = openPicker(preference);
        // "default" header, the one installed pack (test.app is no pack), "get more" footer
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(PACK, ((PackageInfo) list.getAdapter().getItem(1)).packageName);
        // Position 1 is the pack row: choosing it stores the package name and closes the dialog.
        list.performItemClick(null, 1, 0);
        assertEquals(PACK, preference.getSharedPreferences().getString("iconPack", null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Position 0 is the default row, which stores an empty string; setting that empty pack
        // clears iconTheme.
        openPicker(preference).performItemClick(null, 0, 0);
        assertEquals("", preference.getSharedPreferences().getString("iconPack", null));
        DataUtils.setIconPack(context, "");
        assertNull(DataUtils.iconTheme);
    }

    @Test
    public void packMapsAppfilterIconsAndComposesTheOthers() throws Exception {
        // iconTheme is read right afterwards, so setIconPack must finish parsing the appfilter
        // before it returns.
        DataUtils.setIconPack(context, PACK);
        IconThemeInfo theme = DataUtils.iconTheme;
        assertEquals(Arrays.asList("back"), theme.backgroundNames);
        assertEquals("mask", theme.maskName);
        assertEquals(0.5f, theme.scale, 0f);
        assertEquals("cal_", theme.calendarIconNames.get(new ComponentName("test.app", "test.app.Cal")));

        // A component listed in the appfilter gets its mapped drawable as it is, with no app icon
        // needed.
        Drawable mapped = IconThemeInfo.composeIcon(theme, context, null, new ComponentName("test.app", "test.app.Main"));
        assertEquals(Arrays.asList("mapped"), loaded);
        assertSame(drawables.get(0), mapped);

        loaded.clear();
        ComponentName other = new ComponentName("test.app", "test.app.Other");
        // An unlisted component is composed from the pack's mask, back and upon images over its
        // app icon, and the result is a bitmap at the 192 icon size.
        Drawable composed = IconThemeInfo.composeIcon(theme, context, appIcon(other), other);
        assertTrue(loaded.containsAll(Arrays.asList("mask", "back", "upon")));
        assertEquals(192, ((BitmapDrawable) composed).getBitmap().getWidth());
    }

    @Test
    public void calendarIconShowsTodaysDrawableAndReloadsNextDay() {
        DataUtils.setIconPack(context, PACK);
        // The component named in the calendar element gets a DatedComponentIcon instead of a fixed
        // drawable.
        DatedComponentIcon icon = (DatedComponentIcon) IconThemeInfo.composeIcon(DataUtils.iconTheme, context, null, new ComponentName("test.app", "test.app.Cal"));
        icon.prepare();
        // Before the first load the icon needs preloading; reloadDrawable then loads cal_ followed
        // by today's day.
        assertTrue(icon.needsPreload());
        assertTrue(icon.reloadDrawable());
        assertEquals(Arrays.asList("cal_" + TODAY), loaded);
        assertSame(drawables.get(0), icon.loadDrawable());
        assertFalse(icon.needsPreload());
        // 86400100 is one day in milliseconds plus 100, so the icon is refreshed within a day.
        assertTrue(icon.getCacheTime() <= 86400100L);

        // Example: on the 28th this sets 1 and on the 5th it sets 6; the result is never today.
        icon.day = TODAY % 28 + 1; // the icon was loaded on another day: past midnight it reloads
        assertTrue(icon.needsPreload());
        assertTrue(icon.reloadDrawable());
        // The reload fetches the drawable again, so loaded now holds two names.
        assertEquals(2, loaded.size());
    }

    @Test
    public void calendarAppIconFollowsTheDateFromItsMetaData() throws Exception {
        ComponentName cn = new ComponentName("test.app", "test.app.Cal");
        ActivityInfo info = context.getPackageManager().getActivityInfo(cn, 0);
        info.metaData = new android.os.Bundle();
        // The calendar meta-data points at an array resource, which the app's Resources below
        // answer with ids that follow the day index.
        info.metaData.putInt("com.google.android.calendar.dynamic_icons", 0x7f7d0001);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(info);
        Resources base = context.getResources();
        ShadowPackageManager.resources.put("test.app", new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public TypedArray obtainTypedArray(int id) {
                return new TypedArray(this) {
                    @Override
                    public int getResourceId(int index, int def) {
                        // Example: index 13 gives 0x7f7e000e, which getDrawableForDensity logs as
                        // day14, matching the 14th of the month.
                        return id == 0x7f7d0001 ? 0x7f7e0001 + index : def;
                    }

                    @Override
                    public void recycle() {
                    }
                };
            }

            @Override
            public Drawable getDrawableForDensity(int id, int density, Theme theme) {
                loaded.add("day" + (id - 0x7f7e0000));
                return new BitmapDrawable(this, Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888));
            }
        });

        // Because of the meta-data, loading this app's icon yields a CalendarIconDrawable, and
        // reloadDrawable picks today's entry.
        calendar.CalendarIconDrawable icon = (calendar.CalendarIconDrawable) appIcon(cn).loadIcon(context);
        assertTrue(icon.reloadDrawable());
        assertEquals(Arrays.asList("day" + TODAY), loaded);
        assertFalse(icon.needsPreload());
    }

    @Test
    public void shapeChoiceAndThemedIconsApplyToAppIcons() throws Exception {
        // The themed background is set before loading, so it can be checked by value below.
        action.LaunchAction.themedIconBackground = 0xff112233;
        android.content.SharedPreferences prefs = context.getSharedPreferences(PrefUtils.getPreferencesName(context), Context.MODE_PRIVATE);
        // adaptiveIcon 0 keeps the system mask, so the themed result stays an
        // AdaptiveIconDrawable; commit writes at once, so the next load sees the values.
        prefs.edit().putBoolean("themedIcon", true).putBoolean("forceThemedIcon", true).putInt("adaptiveIcon", 0).commit();
        AppEntry item = (AppEntry) appIcon(new ComponentName("test.app", "test.app.Other")).payload;
        Drawable themed = item.loadBadgedIcon(context);
        // A background in the themed colour shows that the themed path ran.
        assertEquals(0xff112233, ((ColorDrawable) ((AdaptiveIconDrawable) themed).getBackground()).getColor());

        prefs.edit().putInt("adaptiveIcon", 3).commit();
        Drawable shaped = item.loadBadgedIcon(context);
        // Shape 3 wraps the icon in ShapedIcon, a plain Drawable that keeps the adaptive icon's
        // intrinsic size.
        assertFalse(shaped instanceof AdaptiveIconDrawable);
        assertEquals(themed.getIntrinsicWidth(), shaped.getIntrinsicWidth());
    }

    private TaskHandler appIcon(ComponentName cn) throws Exception {
        ActivityInfo info = context.getPackageManager().getActivityInfo(cn, 0);
        // LauncherActivityInfo is built by reflection from the activity's info for the current
        // user.
        LauncherActivityInfo activity = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(info, new IncrementalStatesInfo(false, 0, 0), Process.myUserHandle())));
        AppEntry item = ReflectionHelpers.callConstructor(AppEntry.class);
        item.info = new LauncherEntry(activity);
        // The entry is wrapped in a TaskHandler of kind 13; tests read it back through payload or
        // load its icon with loadIcon.
        return new TaskHandler(13, item);
    }
}
