/*
 * Connects an activity-result launcher to the backup and restore tasks. The picked document URI is
 * opened through the ContentResolver. The resulting stream, plus the fragment's backup directory,
 * goes to BackupTask or ZipExtractTask, which DataUtils.runWithProgress runs under a progress
 * label. If the URI cannot be opened or there is nothing to back up, the user sees a toast.
 */
package app.popup;

import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import base.AppActivity;

import app.util.DataUtils;

import com.ss.popuplauncher.BackupTask;
import com.ss.popuplauncher.R;
import com.ss.popuplauncher.SettingsActivity;
import com.ss.popuplauncher.ZipExtractTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Handles the document picker result: id 0 writes a backup to the chosen location, and any other
 * id restores from it. Both do nothing unless getActivity() is non-null and the result code is RESULT_OK.
 */
public final class BackupRestoreCallback implements ActivityResultCallback<ActivityResult> {
    /**
     * id selects the direction. settings supplies the activity and the backup directory, and is
     * passed on to the task.
     */
    public final int id;
    public final SettingsActivity.SettingsFragment settings;

    public BackupRestoreCallback(SettingsActivity.SettingsFragment settings, int id) {
        this.id = id;
        this.settings = settings;
    }

    @Override
    public final void onActivityResult(ActivityResult value) {
        switch (id) {
            case 0:
                {
                    ActivityResult result = value;
                    // getActivity() is null once the fragment is detached, so a late result is
                    // dropped instead of using a missing context.
                    if (settings.getActivity() != null && result.getResultCode() == android.app.Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // A result without data or without a URI does nothing at all, not even a
                        // toast.
                        if (data != null && data.getData() != null) {
                            try {
                                File dir = settings.getBackupDir();
                                File[] files;
                                // A null directory, a failed listing (listFiles() returning null)
                                // or an empty folder all end in the failure toast before any
                                // output stream is opened.
                                if (dir == null || (files = dir.listFiles()) == null || files.length == 0) {
                                    Toast.makeText(settings.getActivity(), R.string.backup_failed, Toast.LENGTH_LONG).show();
                                } else {
                                    // This method never closes the stream; it is handed on to
                                    // BackupTask.
                                    final OutputStream output = settings.getActivity().getContentResolver().openOutputStream(data.getData());
                                    // The cast requires the host activity to be an AppActivity.
                                    // getBackupDir() is called again here rather than reusing dir.
                                    DataUtils.runWithProgress((AppActivity) settings.getActivity(), R.string.backup, new BackupTask(settings, settings.getBackupDir(), output));
                                }
                            } catch (FileNotFoundException e) {
                                // If the destination cannot be opened, the backup-failed toast is
                                // shown.
                                e.printStackTrace();
                                Toast.makeText(settings.getActivity(), R.string.backup_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
            default:
                {
                    ActivityResult result = value;
                    // The same detached-fragment and RESULT_OK guards as the backup path apply.
                    if (settings.getActivity() != null && result.getResultCode() == android.app.Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null && data.getData() != null) {
                            try {
                                // Unlike backup, restore does not inspect the backup directory
                                // before starting; the stream is handed to ZipExtractTask
                                // unclosed.
                                final InputStream input = settings.getActivity().getContentResolver().openInputStream(data.getData());
                                DataUtils.runWithProgress((AppActivity) settings.getActivity(), R.string.restore, new ZipExtractTask(settings, input, settings.getBackupDir()));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                // Only an unopenable source URI is reported here; errors during
                                // extraction belong to ZipExtractTask.
                                Toast.makeText(settings.getActivity(), R.string.restore_failed, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                }
        }
    }
}
