package app.popup;

import java.util.function.ToIntFunction;

/**
 * Sort key is a launch item's order value. Input that is not an AppInfo throws
 * ClassCastException.
 */
public final class ItemIndexFunction implements ToIntFunction {
    @Override
    public final int applyAsInt(Object value) {
        return ((AppInfo) value).order;
    }
}
