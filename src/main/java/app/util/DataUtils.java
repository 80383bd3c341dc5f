/*
 * Static helpers shared across the app. Visibility changes fade with durations scaled by the
 * system animation setting. runWithProgress records the running job in currentDialog and locks the
 * orientation under a dialog. File helpers clear, copy, read and write folders and JSON for backup
 * and restore, and addToZip writes zip entries with URL-encoded names. setIconPack and iconSize
 * set the static state that loadDrawable reads to pick a density.
 */
package app.util;

/**
 * The app's static helpers for views, dialogs, files and icons.
 */
public final class DataUtils {
    /** Scales an animation duration by the system animator-duration scale. */
    public static long animDuration(android.content.Context context, long ms) {
        // A missing setting falls back to 1.0, so durations stay as given; 200 ms at scale 0.5
        // gives 100, and scale 0 (animations off) gives 0.
        float scale = android.provider.Settings.Global.getFloat(context.getContentResolver(),
                android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        return (long) (ms * scale);
    }

    /** Sets a view's visibility, fading it in or out when the visibility changes. */
    public static void setViewVisibility(android.content.Context context, android.view.View view, int visibility) {
        // The early return keeps an unchanged view from replaying its fade.
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        android.view.animation.Animation anim = android.view.animation.AnimationUtils.loadAnimation(context,
                visibility == android.view.View.VISIBLE ? android.R.anim.fade_in : android.R.anim.fade_out);
        anim.setDuration(animDuration(context, 200L));
        view.startAnimation(anim);
    }

    /** The running backup/restore job while its progress dialog shows, else null. */
    public static app.popup.ProgressJob currentDialog;

    /** Converts dp to pixels for the context's display. */
    public static float dpToPixel(android.content.Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Lets a screen with a collapsing toolbar draw under a transparent status bar. */
    public static void setupWindow(android.app.Activity activity) {
        android.view.Window window = activity.getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Runs task under a progress dialog titled titleRes; the screen orientation is locked until the
     * dialog is dismissed, which restores the requested one.
     */
    public static void runWithProgress(base.AppActivity activity, int titleRes, app.popup.ProgressJob task) {
        // Set first, so currentDialog already points at the job when the dialog is shown.
        currentDialog = task;
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("title", titleRes);
        args.putInt("message", 0);
        // The orientation is read before the lock on the next line replaces it, so the arguments
        // carry the one to put back on dismissal.
        args.putInt("orientation", activity.getRequestedOrientation());
        app.popup.ConfirmDialogFragment fragment = new app.popup.ConfirmDialogFragment();
        fragment.setArguments(args);
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        fragment.show(activity.getSupportFragmentManager(), "ConfirmDialogFragment");
    }

    /** Creates dir if needed and deletes everything in it. */
    public static void prepareDirectory(java.io.File dir) {
        // Contents are removed first; mkdirs then creates the folder if it was absent, and an
        // existing dir is left in place, empty.
        deleteContents(dir);
        dir.mkdirs();
    }

    /**
     * Depth-first: a subfolder is emptied before its own delete, since File.delete fails on a
     * non-empty folder. A null listing (not a folder, or unreadable) returns quietly, and failed
     * deletes are ignored.
     */
    private static void deleteContents(java.io.File dir) {
        java.io.File[] files = dir.listFiles();
        if (files == null) return;
        for (java.io.File f : files) {
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }

    /** Deletes a file, or a folder with all its contents. */
    public static boolean deleteRecursively(java.io.File file) {
        if (file.isDirectory()) deleteContents(file);
        // Also true when the file was already absent, so deleting a missing path counts as
        // success.
        return file.delete() || !file.exists();
    }

    /** Copies the entries of src accepted by filter (folders with all their contents) into dst. */
    public static boolean copyFiles(java.io.File src, java.io.FileFilter filter, java.io.File dst) {
        java.io.File[] files = src.listFiles(filter);
        // Fails when src cannot be listed, or when dst is neither an existing folder nor
        // creatable. Copying stops at the first failure and leaves the files copied so far.
        if (files == null || !(dst.isDirectory() || dst.mkdirs())) return false;
        for (java.io.File f : files) {
            java.io.File target = new java.io.File(dst, f.getName());
            if (f.isDirectory()) {
                // Subfolders are copied whole: the filter applies only to src's top-level entries.
                if (!copyFiles(f, null, target)) return false;
            } else {
                try (java.io.InputStream in = new java.io.FileInputStream(f)) {
                    copyStreamToFile(in, target);
                } catch (java.io.IOException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Writes the stream's remaining bytes to file; the stream is left open. */
    public static void copyStreamToFile(java.io.InputStream in, java.io.File file) throws java.io.IOException {
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    /**
     * Writes the object's compact JSON text as UTF-8 and replaces any existing file; false on any
     * I/O failure.
     */
    public static boolean writeJson(org.json.JSONObject json, java.io.File file) {
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            out.write(json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The JSON object in file, or null when it is missing or unreadable. */
    public static org.json.JSONObject readJsonFile(java.io.File file) {
        try {
            // Any failure, from a missing file to text that is not a JSON object, is caught and
            // becomes null.
            return new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds file (a folder with all its contents) to zip under its path relative to basePath, each
     * name segment URL-encoded; false when the guard refuses a file (cancel) or writing fails.
     */
    public static boolean addToZip(java.io.File file, String basePath, java.util.zip.ZipOutputStream zip, java.io.FileFilter guard) throws java.io.IOException {
        String path = file.getAbsolutePath();
        String name = null;
        // basePath must be a prefix of the absolute path; the +1 skips the separator. With
        // basePath /data/files and file /data/files/a b/c, the name becomes a+b/c. When the path
        // is basePath itself, name stays null.
        if (path.length() > basePath.length()) {
            StringBuilder sb = new StringBuilder();
            for (String segment : path.substring(basePath.length() + 1).split("/")) {
                if (sb.length() > 0) sb.append('/');
                sb.append(java.net.URLEncoder.encode(segment, "UTF-8"));
            }
            name = sb.toString();
        }
        if (file.isDirectory()) {
            java.io.File[] files = file.listFiles();
            if (files == null) return false;
            // The root folder gets no entry of its own. Every other folder gets an empty entry
            // ending in /, so empty folders survive in the zip.
            if (name != null) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name + "/"));
                zip.closeEntry();
            }
            for (java.io.File f : files) {
                // Any failure, including a guard refusal deep in the tree, ends the whole walk.
                if (!addToZip(f, basePath, zip, guard)) return false;
            }
            return true;
        }
        // The guard is asked for each file just before its data is written, so a cancel takes
        // effect between files.
        if (!guard.accept(file)) return false;
        // A file passed as basePath itself is stored under its own encoded name.
        zip.putNextEntry(new java.util.zip.ZipEntry(name != null ? name : java.net.URLEncoder.encode(file.getName(), "UTF-8")));
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) zip.write(buffer, 0, n);
        }
        zip.closeEntry();
        return true;
    }

    /** The selected icon pack's appfilter data, or null for the apps' own icons. */
    public static app.icons.IconThemeInfo iconTheme;

    /** Pixel size icons are composed at (set from the iconSize setting). */
    public static int iconSize = 192;

    /** Loads the icon pack pkg as the icon theme; null, "" or a pack that fails to load means no theme. */
    public static void setIconPack(android.content.Context context, String pkg) {
        iconTheme = pkg == null || pkg.isEmpty() ? null : app.icons.IconThemeInfo.load(context, pkg);
    }

    /** The drawable resId of res at the density that fits iconSize, or null when it cannot be loaded. */
    public static android.graphics.drawable.Drawable loadDrawable(android.content.Context context, android.content.res.Resources res, int resId) {
        // Maps iconSize to a density bucket. 192 and up asks for 640, 144 to 191 for 480, 96 to
        // 143 for 320, and anything smaller for 240; the default 192 thus picks 640.
        int density = iconSize >= 192 ? 640 : iconSize >= 144 ? 480 : iconSize >= 96 ? 320 : 240;
        try {
            return res.getDrawableForDensity(resId, density, null);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /** Paint that cuts the icon layer where an icon pack's mask is opaque. */
    public static android.graphics.Paint createPaint() {
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.FILTER_BITMAP_FLAG);
        // DST_OUT keeps the destination only where the drawn source is transparent, so drawing a
        // mask with this paint erases the icon under the mask's opaque pixels.
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));
        return paint;
    }

    /** Intent actions by which launchers find icon packs. */
    public static final String[] ICON_PACK_ACTIONS = {"org.adw.launcher.THEMES", "com.novalauncher.THEME", "com.teslacoilsw.launcher.THEME", "com.anddoes.launcher.THEME", "com.gau.go.launcherex.theme", "org.adw.launcher.icons.ACTION_PICK_ICON"};

    /** True when pkg is an icon pack, i.e. has an activity for one of ICON_PACK_ACTIONS. */
    public static boolean shouldShowPackage(android.content.Context context, String pkg) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        for (String action : ICON_PACK_ACTIONS) {
            // setPackage limits each query to pkg, so one matching action is enough.
            if (!pm.queryIntentActivities(new android.content.Intent(action).setPackage(pkg), 0).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** Scratch location for getLocationOnScreen on the main thread. */
    public static final int[] tmpLocation = new int[2];

    /** The view's bounds in screen coordinates. */
    public static android.graphics.Rect getBoundsOnScreen(android.view.View view) {
        // A fresh array is used rather than tmpLocation, so this does not depend on running on the
        // main thread.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new android.graphics.Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** The theme preference: 0 follows the system night mode, 1 is light, anything else dark. */
    public static boolean isDarkTheme(android.content.Context context) {
        int theme = com.google.android.gms.internal.play_billing.p0_2.t(0, context, "theme");
        // Mode 0 follows the configuration's night flag at call time; 1 is light, and every other
        // value, 2 for example, is dark.
        return theme == 0 ? (context.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
                : theme != 1;
    }

    /** Sets a view's visibility, playing animRes when the visibility changes. */
    public static void setVisibilityAnimated(android.content.Context context, android.view.View view, int visibility, int animRes) {
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        // Unlike setViewVisibility, the animation keeps its own duration, unscaled.
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, animRes));
    }

    /** The activity a context wraps (a preference's themed context, say), or null. */
    public static android.app.Activity findActivity(android.content.Context context) {
        // Unwraps base contexts until an Activity turns up. A context that is neither an Activity
        // nor a ContextWrapper ends the loop with null.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof android.app.Activity) return (android.app.Activity) context;
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
