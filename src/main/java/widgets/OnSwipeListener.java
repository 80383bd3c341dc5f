package widgets;

/**
 * Told by AnimateListView when a row has been swiped out; position is its adapter position.
 */
public interface OnSwipeListener {
    /**
     * Called after the slide-out animation ends, before the row's translation is reset.
     */
    void onSwiped(int position);
}
