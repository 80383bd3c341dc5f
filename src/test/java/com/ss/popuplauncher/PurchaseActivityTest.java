/*
 * Tests the purchase screen and the settings entry that leads to it, with the billing client
 * reporting whatever purchase list a test sets through BillingClient.setPurchasesForTest. That
 * list is held outside any one activity, so each test sets it before opening a screen and the
 * @After method clears it. open() builds PurchaseActivity and drains the main looper, so views and
 * the helper's d() result are read only after queued work has run. The last test drives
 * SettingsActivity through a trial period and then a reported purchase, checking the purchase
 * entry's summary each time.
 */
package com.ss.popuplauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import android.content.Intent;

import androidx.preference.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The purchase screen over the billing stand-in, which offers nothing and owns nothing. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    /**
     * Runs after every test so a purchase list set here cannot carry into a later test that
     * expects none.
     */
    @After
    public void clearPurchases() {
        BillingClient.setPurchasesForTest(null);
    }

    private static PurchaseActivity open() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // Setup can post work to the main looper; idling runs it, so the prices and the helper
        // state are final before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(PurchaseActivity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pricesReadUnknownAndATapLeavesTheAppUnpaid() {
        PurchaseActivity activity = open();
        // With no purchases set, both prices read "?" and the yearly text is built from that same
        // "?".
        assertEquals("?", text(activity, R.id.textYearlyPrice));
        assertEquals("?", text(activity, R.id.textLifetimePrice));
        assertEquals(activity.getString(R.string.yearly_text1, "?"), text(activity, R.id.yearlyText1));

        activity.findViewById(R.id.layoutLifetime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap leaves a notice dialog showing, and d() stays false afterwards.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertFalse(activity.billingHelper.d());
    }

    @Test
    public void onlyAPurchasedPurchaseCounts() throws Exception {
        // A purchase whose JSON carries purchaseState 4 leaves d() false, while the same purchase
        // with no purchaseState field makes it true.
        BillingClient.setPurchasesForTest(List.of(new Purchase(
                "{\"productId\":\"lifetime\",\"purchaseToken\":\"t1\",\"purchaseState\":4}", "")));
        assertFalse(open().billingHelper.d());

        BillingClient.setPurchasesForTest(List.of(new Purchase(
                "{\"productId\":\"lifetime\",\"purchaseToken\":\"t1\"}", "")));
        assertTrue(open().billingHelper.d());
    }

    private static Preference purchaseEntry(SettingsActivity activity) {
        return ((SettingsActivity.SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings)).findPreference("purchase");
    }

    @Test
    public void settingsEntryFollowsTheTrialAndThePurchaseAndOpensThisScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // 108 hours is 4.5 days; the install time and the stored "frt" value are both set to this
        // moment, and the summary is then expected to read 10 days left.
        long start = System.currentTimeMillis() - 108L * 3600 * 1000; // 4.5 days ago
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = start;
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putLong("frt", start).commit();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Preference entry = purchaseEntry(controller.get());
        assertEquals(app.getString(R.string.days_left, 10L), entry.getSummary().toString());

        // Moving "frt" 12 more days back puts the start 16.5 days ago; after pause and resume the
        // summary changes to the plain purchase text.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putLong("frt", start - 12L * 86400000).commit();
        controller.pause().resume();
        assertEquals(app.getString(R.string.purchase_summary), entry.getSummary().toString());

        // The entry opens this screen; a purchase the store reports shows there, then in settings.
        entry.performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
        BillingClient.setPurchasesForTest(List.of(new Purchase(
                "{\"productId\":\"yearly\",\"purchaseToken\":\"t1\",\"acknowledged\":true}", "")));
        // The purchase list is set before this activity is built, so it sees the acknowledged
        // yearly purchase; resuming settings afterwards must then show the purchased summary.
        Robolectric.buildActivity(PurchaseActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
        assertEquals(app.getString(R.string.purchased), entry.getSummary().toString());
    }
}
