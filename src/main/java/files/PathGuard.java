/*
 * Serves a backup or restore job as a FileFilter: accept just calls isAllowed, which casts task to
 * the job type that kind selects. A false answer skips the file, either because the job is
 * cancelled or because an extracted path lies outside dir. A true answer also posts a progress
 * update to the job's handler.
 */
package files;

import android.os.Handler;

import app.popup.ProgressTextUpdater;

import com.ss.popuplauncher.BackupTask;
import com.ss.popuplauncher.ZipExtractTask;

import holder.PurchaseHolder;

import java.io.File;
import java.io.IOException;

/**
 * Per-file check of a backup (kind 5, zipping) or restore (kind 6, unzipping) job: stops on cancel,
 * refuses restore entries outside dir, and shows the file in the progress dialog.
 */
public final class PathGuard implements java.io.FileFilter {
    public final Object task;
    public final File dir;
    public final PurchaseHolder holder;
    public final int kind;

    public PathGuard(Object task, File dir, PurchaseHolder holder, int kind) {
        this.task = task;
        this.dir = dir;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        return isAllowed(file);
    }

    public final boolean isAllowed(File file) {
        switch (kind) {
            case 5: {
                // For kind 5, task must be a BackupTask; every other kind must pass a
                // ZipExtractTask.
                BackupTask backup = (BackupTask) task;
                if (backup.cancelled) return false;
                // The offset is the length of dir's path plus one for the separator. For dir /a/b
                // it is 5, the index at which a child path such as /a/b/c begins its relative
                // name.
                backup.mainHandler.post(new ProgressTextUpdater(holder, file, dir.getAbsolutePath().length() + 1, 0));
                return true;
            }
            default: {
                ZipExtractTask extract = (ZipExtractTask) task;
                if (extract.isCancelled) return false;
                // Zip slip: an entry such as "../x" must not leave the target folder.
                try {
                    // Canonical paths resolve ".." and symbolic links. The trailing separator
                    // keeps a sibling such as /a/bc from passing the check for /a/b, and it also
                    // refuses dir itself.
                    String root = dir.getCanonicalPath() + File.separator;
                    if (!file.getCanonicalPath().startsWith(root)) return false;
                } catch (IOException e) {
                    // A path that cannot be resolved is refused.
                    return false;
                }
                Handler handler = extract.handler;
                handler.post(new ProgressTextUpdater(holder, file, dir.getAbsolutePath().length() + 1, 1));
                return true;
            }
        }
    }
}
