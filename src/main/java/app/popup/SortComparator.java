/*
 * Bundles three orderings in one comparator, chosen by id. Id 0 sorts AppEntry items by default
 * label. Id 1 puts system items first, then sorts by label resolved with the Context in owner. Any
 * other id sorts AppEntry items by label resolved through the owner PanelFragment's activity.
 * Every label comparison ignores case but uses plain character order, not locale collation.
 */
package app.popup;

import android.content.Context;

import java.util.Comparator;

public final class SortComparator implements Comparator {

    public final int id;
    /**
     * The type of owner depends on id: it is unused for 0, a Context for 1, and a PanelFragment
     * otherwise.
     */
    public final Object owner;


    public SortComparator(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        switch (id) {
            case 0:
                {
                    String label = ((AppEntry) p1).getDefaultLabel();
                    return label.compareToIgnoreCase(((AppEntry) p2).getDefaultLabel());
                }
            case 1:
                // A system item against a non-system one gives -1, the reverse gives 1. Two of the
                // same kind compare by label, e.g. "camera" sorts before "Clock".
                return IconHelper.isSystemItem((AppInfo) p1) && !IconHelper.isSystemItem((AppInfo) p2) ? -1
                        : !IconHelper.isSystemItem((AppInfo) p1) && IconHelper.isSystemItem((AppInfo) p2) ? 1
                        : ((AppInfo) p1).getLabel((Context) owner).compareToIgnoreCase(((AppInfo) p2).getLabel((Context) owner));
            default:
                // The labels are CharSequences and are converted to String before the
                // case-insensitive compare.
                return ((AppEntry) p1).getLabel(((PanelFragment) owner).getActivity()).toString().compareToIgnoreCase(
                        ((AppEntry) p2).getLabel(((PanelFragment) owner).getActivity()).toString());
        }
    }
}
