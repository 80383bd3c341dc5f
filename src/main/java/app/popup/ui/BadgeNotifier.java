/*
 * Shared static holder of one Context, set by CounterUpdateThread kind 1 from
 * SamsungBadges.context.
 */
package app.popup.ui;

import android.content.Context;

/** Context from which Samsung badge changes are broadcast (ACTION_ON_UPDATE_SEC_BADGE_COUNTS). */
public final class BadgeNotifier {
    public static Context context;
}
