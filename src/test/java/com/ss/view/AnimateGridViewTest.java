/*
 * Checks AnimateGridView's auto-scroll at the drag edge and the move animations that follow a
 * reorder of the adapter's data. Both tests build the same 400 by 400 grid of four columns with
 * 100 px rows, so 16 items fill the view. The scroll test sets the view's package-visible fields
 * and posts its runnable directly, then advances the paused main looper by fixed times. The
 * reorder test lays the grid out by hand and samples each child's animation at its first frame.
 */
package com.ss.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Edge auto-scroll while an item is dragged over the bottom of the grid (J7); moves after a reorder. */
@RunWith(RobolectricTestRunner.class)
public class AnimateGridViewTest {
    /**
     * Resource id 0 is never inflated because getView is overridden; each cell is a recycled or
     * new TextView with match-parent width and a height of 100 px.
     */
    private AnimateGridView grid(List<Integer> values) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimateGridView grid = new AnimateGridView(activity, null);
        grid.setNumColumns(4);
        grid.setAdapter(new ArrayAdapter<Integer>(activity, 0, values) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                TextView text = view != null ? (TextView) view : new TextView(parent.getContext());
                text.setLayoutParams(new AbsListView.LayoutParams(-1, 100));
                text.setText(String.valueOf(getItem(position)));
                return text;
            }
        });
        activity.setContentView(grid, new ViewGroup.LayoutParams(400, 400));
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void edgeStepScrollsOneRowAndRepeats() {
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < 40; i++) values.add(i);
        AnimateGridView grid = grid(values);
        assertEquals(0, grid.getFirstVisiblePosition());

        AtomicInteger hovers = new AtomicInteger();
        // The hover action is replaced by a counter, so each run of the edge step shows up as one
        // increment.
        grid.pendingAction = hovers::incrementAndGet;
        grid.edgeScrollDown = true;
        grid.postDelayed(grid.scrollHandler, 700);
        // This is 700 ms for the first delayed step plus 450 ms more before the one-row scroll is
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700 + 450));
        assertEquals(1, hovers.get());
        assertEquals(100, scrolled(grid));

        // The step posts itself again every 700 ms until the drag leaves the edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(2, hovers.get());
        grid.removeCallbacks(grid.scrollHandler);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, hovers.get());
        // After removeCallbacks the chain stops, so 2000 ms more adds no hover, and the total
        // scroll stays at two steps, or 200 px.
        assertEquals(200, scrolled(grid));
    }

    /** Pixels scrolled down from the top (rows are 100 px, 4 per row). */
    private static int scrolled(AnimateGridView grid) {
        // The top row is firstVisiblePosition / 4; multiply by 100 px and subtract the first
        // child's top, which is negative when that row is partly scrolled off. For example,
        // position 4 with a top of -30 gives 100 + 30 = 130.
        return grid.getFirstVisiblePosition() / 4 * 100 - grid.getChildAt(0).getTop();
    }

    @Test
    public void reorderedItemsSlideFromTheirOldCells() {
        List<Integer> values = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7));
        AnimateGridView grid = grid(values);
        grid.saveItemPositions();
        // The list becomes 1, 2, 3, 4, 5, 6, 7, 0, 8: every old item moves one cell back, item 0
        // goes to cell 7, and item 8 is new.
        values.add(values.remove(0));
        values.add(8);
        ((ArrayAdapter) grid.getAdapter()).notifyDataSetChanged();
        // The next layout starts the animations (read here, before frames run them to the end).
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 400);
        // Item 1 left cell 1 for cell 0; item 0 left cell 0 for cell 7 (second row, last column).
        assertEquals(100f, start(grid.getChildAt(0))[Matrix.MTRANS_X], 0.5f);
        // In 100 px cells, item 0 now sits at x 300, y 100 and came from 0, 0, so it starts offset
        // by -300 and -100.
        assertEquals(-300f, start(grid.getChildAt(7))[Matrix.MTRANS_X], 0.5f);
        assertEquals(-100f, start(grid.getChildAt(7))[Matrix.MTRANS_Y], 0.5f);
        // The new item 8 plays the enter animation instead of a move.
        assertNotNull(grid.getChildAt(8).getAnimation());
        assertFalse(grid.getChildAt(8).getAnimation() instanceof TranslateAnimation);
    }

    /** The child's animation matrix at its first frame. */
    private static float[] start(View child) {
        // Setting the start time and sampling at the same time, 1000, gives elapsed time zero,
        // which is the start of the slide; initialize gives the animation the child and parent
        // sizes it may resolve relative values against.
        Animation anim = child.getAnimation();
        anim.initialize(child.getWidth(), child.getHeight(), 400, 400);
        anim.setStartTime(1000);
        Transformation t = new Transformation();
        anim.getTransformation(1000, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values;
    }
}
