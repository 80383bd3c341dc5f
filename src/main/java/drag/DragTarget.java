package drag;

import androidx.appcompat.widget.b0_2;

/**
 * Something a dragged item can be dropped on; it is asked with the drag info and the raw screen
 * point under the finger.
 */
public interface DragTarget {
    boolean isDropAccepted(b0_2 dragInfo, int x, int y);
}
