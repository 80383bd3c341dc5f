/*
 * Abstract base for labelled entries: subclasses supply getLabel and may override
 * getSecondaryLabel, and getDetailedLabel combines the two. Both constructors ignore their
 * arguments.
 */
package base;

import android.content.Context;

/**
 * An entry shown with a label in the app's grids and lists (grid items and launcher entries).
 */
public abstract class ListEntry {

    public ListEntry() {
    }

    public ListEntry(Object tag) {
    }

    public abstract String getLabel(Context context);

    public String getSecondaryLabel(Context context) {
        return null;
    }

    /**
     * The label, followed on a second line by the secondary label when there is one that differs.
     */
    public CharSequence getDetailedLabel(Context context) {
        String label = getLabel(context);
        String second = getSecondaryLabel(context);
        // An empty or repeated secondary label is dropped; label App with secondary Mail gives two
        // lines, App then Mail.
        if (second == null || second.length() == 0 || second.equals(label))
            return label;
        return label + "\n" + second;
    }
}
