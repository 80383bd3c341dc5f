/*
 * Unpacks a ZIP stream into a target directory as a progress job and reports the result on the
 * main thread. onSelect runs extractZip with the given PurchaseHolder, then posts a ResultRunnable
 * carrying this job and the success flag 500 ms later. extractZip walks the entries in archive
 * order and checks each resolved path with a PathGuard built for targetDir. For each accepted
 * entry it creates any missing folders and copies the entry's bytes.
 */
package com.ss.popuplauncher;

import android.os.Handler;
import android.os.Looper;

import files.PathGuard;

import app.util.DataUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import holder.PurchaseHolder;

import app.task.ResultRunnable;

import app.popup.ProgressJob;

public final class ZipExtractTask implements ProgressJob {

        public final SettingsActivity.SettingsFragment fragment;
        public final InputStream inputStream;
        public final File targetDir;
        public final Handler handler;
        public boolean isCancelled;

        public ZipExtractTask(SettingsActivity.SettingsFragment fragment, InputStream inputStream, File targetDir) {
            this.fragment = fragment;
            this.inputStream = inputStream;
            this.targetDir = targetDir;
            // Bound to the main looper, so the result callback runs on the UI thread whatever
            // thread calls onSelect.
            handler = new Handler(Looper.getMainLooper());
            isCancelled = false;
        }

        @Override
        public final void onReset() {
            isCancelled = true;
        }

        @Override
        public final void onSelect(PurchaseHolder task) {
            final boolean result = extractZip(inputStream, targetDir, task);
            handler.postDelayed(new ResultRunnable(this, result, 2), 500L);
        }

        @Override
        public final void onDone() {
        }

        private boolean extractZip(InputStream is, File targetDir, PurchaseHolder task) {
            boolean result = false;
            PathGuard pathGuard = new PathGuard(this, targetDir, task, 6);

            ZipInputStream zis = null;
            try {
                zis = new ZipInputStream(is);

                ZipEntry ze;
                while ((ze = zis.getNextEntry()) != null) {
                    // Entry names are percent-decoded before they are joined to targetDir, so the
                    // path the guard checks is the decoded one.
                    String fileName = URLDecoder.decode(ze.getName(), "UTF-8");
                    File newFile = new File(targetDir, fileName);

                    // The first rejected entry stops extraction with false. Files already written
                    // by earlier entries stay on disk, and the finally block still closes the
                    // stream.
                    if (!pathGuard.isAllowed(newFile)) {
                        return false;
                    } else {
                        if (ze.isDirectory()) {
                            File temp = new File(newFile.getAbsolutePath());
                            if (!temp.exists())
                                temp.mkdirs();
                        } else {
                            // An archive may list a file without separate entries for its parent
                            // folders, so those folders are created here before copying.
                            File temp = new File(newFile.getParent());
                            if (!temp.exists())
                                temp.mkdirs();
                            DataUtils.copyStreamToFile(zis, newFile);
                        }
                    }
                }

                result = true;
            } catch (Exception e) {
                // Any exception, such as a malformed archive or a write error, is only logged and
                // leaves result false.
                e.printStackTrace();
            } finally {
                if (zis != null) {
                    try {
                        // Closing the ZipInputStream also closes the InputStream it wraps.
                        zis.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }

            return result;
        }
    }
