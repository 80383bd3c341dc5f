/*
 * Tests PopupMenuHelper.showPopupMenu in a plain Activity. show() opens a two-row menu whose
 * listener records tapped positions, keeps the view from currentPopup, and runs the looper 300 ms
 * so the popup is attached. One test taps a row: currentPopup must clear at once while the click
 * arrives only after more looper time. The other test presses back: the popup closes and no click
 * is recorded.
 */
package app.popupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ss.popuplauncher.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The full-window popup menu: a row tap closes it first, then reaches the caller (J8). */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuHelperTest {
    /**
     * Positions passed to the menu's click listener, in the order they arrived.
     */
    private final List<Integer> clicks = new ArrayList<>();

    private View show(Activity activity) {
        PopupMenuHelper.showPopupMenu(activity, activity, "Menu", new Object[] {R.drawable.ic_select, R.drawable.ic_new_folder},
                new CharSequence[] {"Select", "New folder"}, (parent, view, position, id) -> clicks.add(position));
        // Kept before idling, because currentPopup is cleared when the popup closes, and the tests
        // need the view afterwards.
        View popup = PopupMenuHelper.currentPopup;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return popup;
    }

    @Test
    public void rowTapClosesPopupThenRunsClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View popup = show(activity);
        assertTrue(popup.isAttachedToWindow());
        assertEquals(View.VISIBLE, popup.getVisibility());
        ListView list = popup.findViewById(R.id.listMenu);
        // The popup has had no layout pass, so the list is measured at 400 px wide and up to 400
        // high and then laid out; that creates the row view that getChildAt(1) returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 400, list.getMeasuredHeight());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Closed at once; the click waits for the exit animation.
        assertNull(PopupMenuHelper.currentPopup);
        assertTrue(clicks.isEmpty());
        // 500 ms covers the exit animation; only then does position 1 arrive and the popup leave
        // the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of(1), clicks);
        assertFalse(popup.isAttachedToWindow());
    }

    @Test
    public void backClosesPopupWithoutClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View popup = show(activity);
        // The list holds focus, so the back key events dispatched next are the list's to handle.
        assertTrue(popup.findViewById(R.id.listMenu).isFocused());
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(PopupMenuHelper.currentPopup);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(popup.isAttachedToWindow());
        assertTrue(clicks.isEmpty());
    }
}
