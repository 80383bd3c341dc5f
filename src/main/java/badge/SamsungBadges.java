/*
 * Static state for watching the badge provider at contentUri: a context, a thread and an observer,
 * which stay null until assigned.
 */
package badge;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

/** State of the Samsung badge provider watch (set up by ItemManager on Samsung devices). */
public final class SamsungBadges {
    public static final Uri contentUri = Uri.parse("content://com.sec.badge/apps");
    public static Context context;
    public static Thread thread;
    public static ContentObserver observer;
}
