/*
 * Icon for one activity that is reloaded when the day of the month changes. reloadDrawable tries
 * an icon-theme calendar drawable for today's day, then the theme's plain mapping, then the
 * activity's own icon, and applies the inherited transform to adaptive icons. needsPreload
 * compares today with the stored day, getCacheTime lasts until just past midnight, and the
 * flattened component name is the cache key.
 */
package app.icons;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import app.drawable.CachedDrawable;

import app.util.DataUtils;

import java.util.Calendar;

public final class DatedComponentIcon extends CachedDrawable {
  public final ComponentName componentName;

  /**
   * Day of month of the loaded drawable; 0 never matches a real day, so the first check always
   * asks for a load.
   */
  public int day = 0;

  public Drawable drawable;
    
  @Override
  public final void prepare() {
    this.drawable = null;
  }
  
  @Override
  public final Drawable loadDrawable() {
    return drawable;
  }

  // Milliseconds until just after the next midnight.
  @Override
  public final long getCacheTime() {
    // At 23:00:00.000 this gives 86,400,000 minus 82,800,000 plus 100, that is 3,600,100 ms.
    Calendar c = Calendar.getInstance();
    return (86400000L
                - (
                    3600000L * c.get(Calendar.HOUR_OF_DAY)
                        + 60000L * c.get(Calendar.MINUTE)
                        + 1000L * c.get(Calendar.SECOND)
                        + c.get(Calendar.MILLISECOND)))
            + 100;
  }
  
  @Override
  public final String getCacheKey() {
    return componentName.flattenToShortString();
  }
  
  @Override
  public final boolean needsPreload() {
    int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    return d != day;
  }
  
  @Override
  public final boolean reloadDrawable() {
    Context ctx = context;
    
    int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    // On the same day nothing is loaded and the method returns false.
    if (d != day) {
      Resources res;
      try {
        if (DataUtils.iconTheme != null) {
          res = ctx.getPackageManager().getResourcesForApplication(DataUtils.iconTheme.packageName);
        } else {
          res = null;
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        res = null;
      }
      
      Drawable drawable = null;
      // Calendar icons use one drawable per day of the month.
      if (componentName != null && res != null && DataUtils.iconTheme.calendarIconNames.containsKey(componentName)) {
        String str = DataUtils.iconTheme.calendarIconNames.get(componentName);
        
        // The day is appended to the prefix: prefix cal_ on the 7th looks up drawable cal_7;
        // getIdentifier returns 0 when it is absent.
        int resId = res.getIdentifier(
              str + d,
              "drawable",
        DataUtils.iconTheme.packageName);
        
        if (resId > 0) {
          drawable = DataUtils.loadDrawable(ctx, res, resId);
        }
      }
      
      if (drawable == null && componentName != null && res != null && DataUtils.iconTheme.iconNames.containsKey(componentName)) {
        String str = DataUtils.iconTheme.iconNames.get(componentName);
        
        
        int resId = res.getIdentifier(
              str,
              "drawable",
        DataUtils.iconTheme.packageName);
        
        if (resId > 0) {
          drawable = DataUtils.loadDrawable(ctx, res, resId);
        }
      }
      
      // A component unknown to PackageManager leaves the drawable null.
      if (drawable == null) {
        try {
          PackageManager pm = ctx.getPackageManager();
          drawable = pm.getActivityIcon(componentName);
        } catch (PackageManager.NameNotFoundException e) {}
      }
      
      this.drawable = drawable;
      
      if (transform != null && 
          drawable instanceof AdaptiveIconDrawable) {
        drawable = transform.apply(ctx, (AdaptiveIconDrawable) drawable);
      }

      this.drawable = drawable;    
      
      // The day is recorded only on success, so a failed load is retried on the next call.
      if (drawable != null) {
        this.day = d;
        return true;
      }
    }
    return false;
  }
    
  public DatedComponentIcon(Context context, ComponentName name) {
    super(context);
    this.componentName = name;
  }
}
