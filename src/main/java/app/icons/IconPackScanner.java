/*
 * Background thread that runs one full scan. It registers a package callback so later installs and
 * removals keep IconPackRegistry current. It then walks every installed package, adds those
 * DataUtils accepts, sorts the list and marks it loaded. Progress and completion reach the main
 * thread as IconPackScanUpdate jobs through the handler, and an IconReloadTask is posted at the
 * end.
 */
package app.icons;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.util.DataUtils;

import java.util.List;

/**
 * Scans the installed packages once for icon packs into IconPackRegistry, posting progress to an
 * open picker.
 */
public final class IconPackScanner extends Thread {
  public static final int DEFAULT_FLAGS = 0;

  public final Context context;
  public final Handler handler;

  public IconPackScanner(Context context, Handler handler) {
    super();
    this.context = context;
    this.handler = handler;
  }
  
  @Override
  public final void run() {
    Context context = this.context;
    // From now on package changes keep the icon-pack list up to date, on the main thread.
    ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).registerCallback(new PackageCallback(0, context), handler);
    PackageManager pm = context.getPackageManager();
    List<PackageInfo> packages =
 pm.getInstalledPackages(DEFAULT_FLAGS);
    // Total is one more than the package count, so progress reaches total only after refresh, not
    // at the last package.
    IconPackRegistry.total = packages.size() + 1;
    for (int i = 0; i < packages.size(); i++) {
      PackageInfo packageInfo = packages.get(i);

      if (DataUtils.shouldShowPackage(context, packageInfo.packageName)) {
        IconPackRegistry.addPackage(packageInfo);
      }
      // Counts packages checked, not packs found. For example, with 200 packages progress runs
      // from 1 to 200 here and reaches the total of 201 only after the sort.
      IconPackRegistry.progress = i + 1;
      // Progress updates are posted through the handler, and only while a listener is set.
      if (IconPackRegistry.listener != null) {
        handler.post(new actions.IconPackScanUpdate(1));
      }
    }
    IconPackRegistry.refresh(context);
    IconPackRegistry.progress = IconPackRegistry.total;
    // Progress and loaded are set before the final post, so the listener sees the finished state.
    IconPackRegistry.loaded = true;
    if (IconPackRegistry.listener != null) {
      handler.post(new actions.IconPackScanUpdate(2));
    }
    // Posted whether or not a listener exists, so icons are reloaded after every scan.
    handler.post(new tasks.IconReloadTask(context, 2));
  }
}
