/*
 * Checks that dragging a row of AnimateListView sideways past a quarter of its width reports that
 * row to the swipe listener, that a shorter drag springs back, and that the first row never moves.
 * setUp lays out a 400 by 600 list of three rows by hand so the children exist before any touch.
 * Each gesture goes through dispatchTouchEvent, and the main looper then runs for 500 ms to let
 * the release animation play.
 */
package com.ss.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sideways swipe of a row in the notification panel's list (J14). */
@RunWith(RobolectricTestRunner.class)
public class AnimateListViewTest {
    private AnimateListView list;
    private final List<Integer> swiped = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new AnimateListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"launch", "a", "b"}));
        // Each reported swipe appends the listener's integer argument, so a test can check which
        // row position was reported.
        list.setOnSwipeListener(swiped::add);
        list.setSwipeColor(0xFFFF0000);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
    }

    /**
     * Starts at x 20 in the middle of the row and moves in two halves; the check before release
     * confirms the row follows the finger one to one.
     */
    private void drag(int row, float dx) {
        View child = list.getChildAt(row);
        float y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20 + dx / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20 + dx, y, 0));
        assertEquals(dx, child.getTranslationX(), 0.01f);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20 + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void swipePastQuarterWidthRemovesRow() {
        // A quarter of 400 px is 100, so a drag of -150 passes it, while the drag of 60 in
        // shortSwipeSpringsBack does not.
        drag(1, -150);
        assertEquals(List.of(1), swiped);
        // After the 500 ms, the row's translation is expected back at 0 and the list is expected
        // to be enabled again.
        assertEquals(0f, list.getChildAt(1).getTranslationX(), 0.01f);
        assertTrue(list.isEnabled());
    }

    @Test
    public void shortSwipeSpringsBack() {
        drag(2, 60);
        assertTrue(swiped.isEmpty());
        assertEquals(0f, list.getChildAt(2).getTranslationX(), 0.01f);
    }

    @Test
    public void launchRowNeverSwipes() {
        View row = list.getChildAt(0);
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // A single 200 px move, well past the quarter, still leaves row 0 in place.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 220, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 220, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, row.getTranslationX(), 0.01f);
        assertTrue(swiped.isEmpty());
    }
}
