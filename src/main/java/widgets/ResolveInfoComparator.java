package widgets;

/**
 * Told by AnimateListView when a row has been swiped out; position is its adapter position.
 */
public interface ResolveInfoComparator {
    void onSwiped(int position);
}
