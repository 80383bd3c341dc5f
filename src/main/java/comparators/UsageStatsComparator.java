/*
 * Sorts usage stats in descending order of total foreground time.
 */
package comparators;

import android.app.usage.UsageStats;

import java.util.Comparator;

/**
 * Orders usage stats; kind 2 puts the longest total foreground time first.
 */
public final class UsageStatsComparator implements Comparator<UsageStats> {
    public UsageStatsComparator(int kind) {
    }

    @Override
    public final int compare(UsageStats a, UsageStats b) {
        // The arguments are swapped to sort in descending order. compare(a with 2000 ms, b with
        // 5000 ms) returns 1, so b sorts first.
        return Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground());
    }
}
