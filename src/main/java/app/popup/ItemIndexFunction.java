package app.popup;

import java.util.function.ToIntFunction;

/**
 * Sort key is a launch item's order value. Input that is not a LaunchItem throws
 * ClassCastException.
 */
public final class ItemIndexFunction implements ToIntFunction {
    @Override
    public final int applyAsInt(Object value) {
        return ((LaunchItem) value).order;
    }
}
