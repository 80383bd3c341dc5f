/*
 * Drives the edit dialogs of the app's own preference classes inside a running SettingsActivity
 * and checks that a value is stored only on OK and then shown as the summary. Each test adds a
 * preference to the settings screen, clicks it open, edits the dialog's views, presses a button
 * and reads the stored value back. Robolectric holds posted work on the paused main looper, so
 * each click is followed by idling it. A reopened preference gives a new dialog, so its views must
 * be looked up again.
 */
package com.ss.preferencex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.tuner.TunerView;

import com.ss.popuplauncher.R;
import com.ss.popuplauncher.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The edit dialogs of the kit preferences: OK stores, Cancel stores nothing, bad input is dropped. */
@RunWith(RobolectricTestRunner.class)
public class NumberPreferenceTest {
    private SettingsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the key before attaching, so the value is stored under that key. Attaching to the
     * fragment's screen gives the preference the manager without which getSharedPreferences and
     * the persisted getters have nothing to read.
     */
    private <T extends Preference> T add(T preference, String key) {
        preference.setKey(key);
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        fragment.getPreferenceScreen().addPreference(preference);
        return preference;
    }

    /**
     * Idles after the click so any posted step of showing the dialog has run, then takes the
     * latest shown dialog; the cast fails if the preference shows some other kind of dialog.
     */
    private AlertDialog open(Preference preference) {
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * getButton only works on a shown dialog; idling lets work posted by the click finish before
     * the caller asserts.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void numberDialogKeepsTunerInStepAndStoresOnOkOnly() {
        // An empty attribute set, so the preference starts from its defaults and nothing is stored
        // under n yet.
        IntegerPreference number = add(new IntegerPreference(activity, Robolectric.buildAttributeSet().build()), "n");
        AlertDialog dialog = open(number);
        EditText value = dialog.findViewById(R.id.editValue);
        TunerView tuner = dialog.findViewById(R.id.tuner);
        assertEquals("0", value.getText().toString());

        value.setText("42");
        // Typing moves the tuner at once, with no idling, and moving the tuner rewrites the text:
        // text 42 becomes position 42, and position 60 becomes text 60.
        assertEquals(42f, tuner.getPosition(), 0f);
        tuner.setPosition(60f);
        assertEquals("60", value.getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // -1 is the fallback, so reading 60 proves that OK wrote the value.
        assertEquals(60, number.getSharedPreferences().getInt("n", -1));
        assertEquals("60 ", number.getSummary().toString());
        // A fractional step still draws the last tick and the max label: 11 ticks and the needle.
        tuner.minValue = 0f;
        tuner.maxValue = 1f;
        tuner.step = 0.1f;
        tuner.position = 0.5f;
        int[] lines = new int[1];
        List<String> texts = new ArrayList<>();
        tuner.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals(12, lines[0]);
        assertEquals(3, texts.size());

        dialog = open(number);
        ((EditText) dialog.findViewById(R.id.editValue)).setText("7");
        // Cancel after typing 7 must leave the stored 60 untouched.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(60, number.getSharedPreferences().getInt("n", -1));

        dialog = open(number);
        ((EditText) dialog.findViewById(R.id.editValue)).setText("abc");
        // Text that is not a number leaves the tuner where the dialog opened it, at the stored 60,
        // and OK then stores nothing new.
        assertEquals(60f, ((TunerView) dialog.findViewById(R.id.tuner)).getPosition(), 0f);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(60, number.getSharedPreferences().getInt("n", -1));
    }

    @Test
    public void editTextStoresOnOkAndShowsItAsSummary() {
        EditTextPreference text = add(new EditTextPreference(activity, Robolectric.buildAttributeSet().build()) {}, "t");
        AlertDialog dialog = open(text);
        ((EditText) dialog.findViewById(R.id.editValue)).setText("hello");
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // A null fallback means no text was ever persisted, so Cancel wrote nothing.
        assertEquals(null, text.getPersistedText(null));

        dialog = open(text);
        ((EditText) dialog.findViewById(R.id.editValue)).setText("hello");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("hello", text.getPersistedText(null));
        assertEquals("hello", text.getSummary().toString());
    }

    @Test
    public void multiSelectStoresTheCheckedValuesAsJson() {
        MultiSelectListPreference multi = add(new MultiSelectListPreference(activity, Robolectric.buildAttributeSet().build()), "m");
        multi.setEntries(new CharSequence[] {"A", "B", "C"});
        multi.setEntryValues(new CharSequence[] {"a", "b", "c"});
        AlertDialog dialog = open(multi);
        // The list sits somewhere inside the dialog's frameContent view, so it is found by a tree
        // search rather than by id.
        ListView list = findList(dialog.findViewById(R.id.frameContent));
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Checked positions 0 and 2 map to entry values a and c, stored as a JSON array of
        // strings; the summary joins the matching entries A and C with a comma and a space.
        assertEquals("[\"a\",\"c\"]", multi.getPersistedText(null));
        assertEquals("A, C", multi.getSummary().toString());
    }

    /**
     * Depth-first and pre-order: it checks the view itself, then each child in order, and gives
     * the first ListView it meets, or null when the tree has none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
