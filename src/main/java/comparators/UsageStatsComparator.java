package comparators;

import android.app.usage.UsageStats;

import java.util.Comparator;

/**
 * Orders usage stats; kind 2 puts the longest total foreground time first.
 */
public final class UsageStatsComparator implements Comparator<UsageStats> {
    public final int kind;

    public UsageStatsComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(UsageStats a, UsageStats b) {
        switch (kind) {
            case 2:
                return Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground());
            default:
                return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
        }
    }
}
