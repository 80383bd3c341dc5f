/*
 * Base type for popup rows: subclasses supply the icon, the label and the tap action.
 */
package app.popupmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One row of a popup menu: the value it stands for, its icon and label, and what a tap does.
 */
public abstract class ListItem {
    /**
     * Set once at construction; this is the value a subclass receives in select.
     */
    public final Object value;

    public ListItem(Object value) {
        this.value = value;
    }

    public abstract Drawable getIcon(Context context);

    public abstract CharSequence getLabel(Context context);

    /** Runs the row's choice; value is the row's own value. */
    public abstract void select(Object value);
}
