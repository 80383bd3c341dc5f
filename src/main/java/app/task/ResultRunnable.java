/*
 * Runs on the main thread after a backup or restore job ends and picks its work by kind. Kind 1
 * treats task as a BackupTask and only reports a failure. Any other kind treats task as a
 * ZipExtractTask and, on success, passes its extracted folder to apply. apply writes back the
 * saved settings, then replaces same-named entries in the app's files folder. A cancelled job, or
 * a fragment no longer attached to an activity, ends without any message.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.util.DataUtils;

import com.ss.popuplauncher.BackupTask;
import com.ss.popuplauncher.R;
import com.ss.popuplauncher.ZipExtractTask;

import java.io.File;

import org.json.JSONObject;

import prefs.PrefUtils;

/**
 * Main-thread end of a backup (kind 1) or restore (kind 2) job: toasts a failure, and for a restore
 * applies the extracted settings and files. Nothing happens after a cancel.
 */
public final class ResultRunnable implements Runnable {
    /**
     * Its class must match kind, or the cast in run throws ClassCastException.
     */
    public final Object task;
    public final boolean success;
    public final int kind;

    public ResultRunnable(Object task, boolean success, int kind) {
        this.task = task;
        this.success = success;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                BackupTask backup = (BackupTask) task;
                FragmentActivity activity = backup.settingsFragment.getActivity();
                // A toast needs an activity, so a detached fragment skips it; success and cancel
                // are both silent.
                if (!backup.cancelled && !success && activity != null) {
                    Toast.makeText(activity, R.string.backup_failed, Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                ZipExtractTask restore = (ZipExtractTask) task;
                FragmentActivity activity = restore.fragment.getActivity();
                if (restore.isCancelled || activity == null) break;
                // apply runs only after a successful extraction, and both kinds of failure show
                // the same toast.
                if (!success || !apply(activity, restore.targetDir)) {
                    Toast.makeText(activity, R.string.restore_failed, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /** Writes back the settings of dir/prefs and copies the other extracted files to filesDir. */
    private static boolean apply(Context context, File dir) {
        JSONObject prefs = DataUtils.readJsonFile(new File(dir, "prefs"));
        // A missing or unparseable file, or a marker key that is absent (optInt gives 0) or not
        // 10101, rejects the backup before any setting changes.
        if (prefs == null || prefs.optInt("PopupLauncher") != 10101) return false;
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefUtils.getPreferencesName(context), 0).edit();
        // A restored first-run time of 0 would end the trial, so only a real one is written.
        long frt = prefs.optLong("frt", 0L);
        if (frt > 0) editor.putLong("frt", frt);
        for (String key : new String[] {"theme", "iconSize", "iconPack", "homeAction", "screenOffAction"}) {
            // A key missing from the backup had no value then, so it is removed.
            if (prefs.has(key)) editor.putString(key, prefs.optString(key));
            else editor.remove(key);
        }
        editor.putInt("adaptiveIcon", prefs.optInt("adaptiveIcon", 0));
        editor.putBoolean("themedIcon", prefs.optBoolean("themedIcon", false));
        editor.putBoolean("forceThemedIcon", prefs.optBoolean("forceThemedIcon", false));
        editor.apply();

        File filesDir = context.getFilesDir();
        // The settings are already written when the file steps start, so a later false still
        // leaves them restored.
        File[] files = dir.listFiles(f -> !f.getName().equals("prefs"));
        if (files == null) return false;
        for (File f : files) {
            DataUtils.deleteRecursively(new File(filesDir, f.getName()));
        }
        return DataUtils.copyFiles(dir, f -> !f.getName().equals("prefs"), filesDir);
    }
}
