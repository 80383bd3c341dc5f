/*
 * Drives the settings screen's backup and restore entries end to end: a preference tap, the
 * confirmation dialog's positive button, a faked document-picker result, then a wait for the
 * background job and its progress dialog. confirm returns the document request, and answer or
 * restore then satisfy it with a content URI whose stream is registered on the shadow content
 * resolver. The order is always confirm, then register the stream, then answer. Each test then
 * checks the preference store, files under the launcher's root folder and the latest toast, which
 * is where a failed job shows up.
 */
package com.ss.popuplauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import action.LaunchAction;

import app.util.DataUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefUtils;

/** Backup to a created document and restore from an opened one (J21, J22). */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Rebuilt before every test; prefs is the store named by PrefUtils, which the tests seed
     * before a backup and check after a restore.
     */
    private SettingsActivity activity;
    private SettingsActivity.SettingsFragment fragment;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the settings fragment
        // exists before SettingsActivityTest.fragment looks it up.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = SettingsActivityTest.fragment(activity);
        prefs = activity.getSharedPreferences(PrefUtils.getPreferencesName(activity), 0);
    }

    /** Taps the entry, confirms, and returns the document request it starts. */
    private ShadowActivity.IntentForResult confirm(String key) {
        // The first idle lets the confirmation dialog show. The second runs what the positive
        // button posted, so the document request is queued before it is read;
        // getNextStartedActivityForResult returns null if nothing was started.
        fragment.onPreferenceTreeClick(fragment.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers the document request and waits until the progress dialog has finished. */
    private void answer(ShadowActivity.IntentForResult request, Uri uri) throws InterruptedException {
        // Delivers RESULT_OK with the chosen URI to the activity, as the system picker would, and
        // then blocks until the job is over.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        await();
    }

    /**
     * Polls up to 500 times at 10 ms (about five seconds) while DataUtils.currentDialog is still
     * set. The extra 50 ms sleep and one second of looper time let the job's last posts, such as a
     * toast, run after the dialog has gone; a job still running after the loop is not reported
     * here.
     */
    private static void await() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && DataUtils.currentDialog != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The stream is registered before the result is delivered, so the job can open the URI as soon
     * as it starts.
     */
    private void restore(byte[] zip) throws InterruptedException {
        ShadowActivity.IntentForResult request = confirm("restore");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        Uri uri = Uri.parse("content://test/in.zip");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(zip));
        answer(request, uri);
    }

    /**
     * Builds an in-memory zip from alternating names and texts: zip("prefs", "{...}") gives one
     * entry named prefs. An odd argument count throws ArrayIndexOutOfBoundsException at the last
     * name, and texts use the platform default charset.
     */
    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes());
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void backupZipRestoresSettingsAndFiles() throws Exception {
        // A string, a boolean and a long are seeded so the round trip is checked for each
        // preference type; the file x.txt in the sub-folder f1 checks that folder contents travel
        // too.
        prefs.edit().putString("iconSize", "3").putBoolean("themedIcon", true).putLong("frt", 1234L).commit();
        File folder = new File(LaunchAction.getRootFolder(activity), "f1");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "x.txt"))) {
            out.write("hi".getBytes());
        }

        ShadowActivity.IntentForResult request = confirm("backup");
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        // The suggested title must be PL_backup_ followed by exactly six digits and .zip, for
        // example PL_backup_123456.zip.
        assertTrue(request.intent.getStringExtra(Intent.EXTRA_TITLE).matches("PL_backup_\\d{6}\\.zip"));
        Uri uri = Uri.parse("content://test/out.zip");
        ByteArrayOutputStream backup = new ByteArrayOutputStream();
        // Whatever the job writes to the created document lands in this in-memory stream.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, backup);
        answer(request, uri);

        // Reads back the entry names; the backup must hold one named prefs, and no toast means the
        // job did not report a failure.
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(backup.toByteArray()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.add(e.getName());
        }
        assertTrue(names.toString(), names.contains("prefs"));
        assertNull(ShadowToast.getLatestToast());

        // Values are changed and the folder deleted first, so the asserts below can only pass if
        // the restore rewrote them.
        prefs.edit().putString("iconSize", "0").putBoolean("themedIcon", false).commit();
        DataUtils.deleteRecursively(folder);
        restore(backup.toByteArray());

        assertEquals("3", prefs.getString("iconSize", null));
        assertTrue(prefs.getBoolean("themedIcon", false));
        assertEquals(1234L, prefs.getLong("frt", 0L));
        assertEquals("hi", new String(Files.readAllBytes(new File(folder, "x.txt").toPath())));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void confirmingAfterTheSettingsHaveClosedShowsTheFailure() {
        // For each entry, a fresh settings activity shows the confirmation, and its fragment is
        // removed with commitNow before OK is pressed. The confirm handler therefore runs on a
        // detached fragment and must toast backup_failed or restore_failed, chosen by key.
        for (String key : new String[] {"backup", "restore"}) {
            SettingsActivity.SettingsFragment open = SettingsActivityTest.fragment(Robolectric.buildActivity(SettingsActivity.class).setup().get());
            open.onPreferenceTreeClick(open.findPreference(key));
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            open.getParentFragmentManager().beginTransaction().remove(open).commitNow();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(key.equals("backup") ? R.string.backup_failed : R.string.restore_failed),
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void zipWithEntryOutsideTheFolderAndFileThatIsNoZipAreRefused() throws Exception {
        String iconSize = prefs.getString("iconSize", null);
        // The second entry name uses %2F-encoded slashes to point outside the folder. The whole
        // restore must fail: evil.txt must not appear in the app's data directory, and iconSize
        // must stay as it was, even though the prefs entry alone would set it to 2.
        restore(zip("prefs", "{\"PopupLauncher\":10101,\"iconSize\":\"2\"}", "..%2F..%2Fevil.txt", "x"));
        assertEquals(activity.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getCacheDir().getParentFile(), "evil.txt").exists());
        assertEquals(iconSize, prefs.getString("iconSize", null));

        // Cleared so the next assertion sees only the toast of the second restore.
        ShadowToast.reset();
        // Bytes that are not a zip at all must also toast restore_failed and leave the preferences
        // untouched.
        restore("this is not a zip".getBytes());
        assertEquals(activity.getString(R.string.restore_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(iconSize, prefs.getString("iconSize", null));
    }

    @Test
    public void cancelStopsTheRestore() throws Exception {
        // The latch holds the job's first read until the progress dialog has been cancelled, so
        // the cancel lands while the job is still in progress.
        CountDownLatch cancelled = new CountDownLatch(1);
        String iconSize = prefs.getString("iconSize", null);
        byte[] zip = zip("prefs", "{\"PopupLauncher\":10101,\"iconSize\":\"2\"}");
        ShadowActivity.IntentForResult request = confirm("restore");
        Uri uri = Uri.parse("content://test/slow.zip");
        // The job's first read waits until the user has cancelled the progress dialog.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FilterInputStream(new ByteArrayInputStream(zip)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    cancelled.await();
                } catch (InterruptedException e) {
                    // read may only throw IOException, so an interrupt while waiting is wrapped in
                    // one.
                    throw new IOException(e);
                }
                return super.read(b, off, len);
            }
        });
        // The result is delivered directly rather than through answer, because answer's wait would
        // spend its whole polling loop while the read is still held.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is cancelled first, and only then is the read released, so the job resumes
        // already cancelled.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.countDown();
        await();

        // A cancelled restore must show no failure toast, change no preference and leave no
        // extracted prefs file in the cache's backups folder.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(iconSize, prefs.getString("iconSize", null));
        assertFalse(new File(new File(activity.getCacheDir(), "backups"), "prefs").exists());
    }
}
