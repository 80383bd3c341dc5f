/*
 * Zips the file or folder at backupFile into a caller-supplied OutputStream and reports the
 * outcome on the main thread. The constructor binds mainHandler to the main looper, so onSelect
 * may run on a worker thread while ResultRunnable still receives the success flag on the UI
 * thread. onSelect closes the stream on every path: after zipping, after a failure, or when it
 * skips zipping because the path does not exist. onReset only raises the cancelled flag, and
 * onDone does nothing.
 */
package com.ss.popuplauncher;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

import app.popup.ProgressJob;

import app.task.ResultRunnable;

import files.PathGuard;

import app.util.DataUtils;

import holder.PurchaseHolder;

public final class BackupTask implements ProgressJob {
    public final SettingsActivity.SettingsFragment settingsFragment;
    public final Handler mainHandler;
    public final File backupFile;
    public final OutputStream outputStream;
    public boolean cancelled;
    public BackupTask(
            SettingsActivity.SettingsFragment fragment,
            File backupFile,
            OutputStream outputStream) {
        this.settingsFragment = fragment;
        this.backupFile = backupFile;
        this.outputStream = outputStream;
        mainHandler = new Handler(Looper.getMainLooper());
        cancelled = false;
    }
    @Override
    public final void onDone() {
    }

    @Override
    public final void onReset() {
        cancelled = true;
    }

    @Override
    public final void onSelect(PurchaseHolder si) {
        File zipFile = backupFile;
        String filename = zipFile.getAbsolutePath();
        OutputStream outputStream = this.outputStream;
        PathGuard callback = new PathGuard(this, zipFile, si, 5);
        boolean success;
        File fileObj;
        // success stays false unless addToZip returns true and finish() completes without
        // throwing. A missing path or any exception along the way reports false.
        success = false;
        fileObj = new File(filename);
        if (fileObj.isFile() || fileObj.isDirectory()) {
            ZipOutputStream zipOutputStream = null;
            OutputStream fos = null;
            try {
                fos = new BufferedOutputStream(outputStream);
                zipOutputStream = new ZipOutputStream(fos);
                // Deflate level 8 on the 0 to 9 scale, one step below maximum compression.
                zipOutputStream.setLevel(8);
                success = DataUtils.addToZip(fileObj, filename, zipOutputStream, callback);
                zipOutputStream.finish();
            } catch (Exception e) {
                success = false;
            } finally {
                if (zipOutputStream != null) {
                    try {
                        zipOutputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        // Posted after both branches, so the caller always gets exactly one result. For example,
        // it gets false when backupFile does not exist.
        mainHandler.post(new ResultRunnable(this, success, 1));
    }
}
