/*
 * Declares a single callback that returns one key object for each adapter item.
 */
package callback;

/**
 * Maps an adapter item to the stable key that AnimateGridView/AnimateListView use to match an
 * item's old and new cells (set with setItemIdMapper).
 */
public interface IdMapper {
    Object mapId(Object item);
}
