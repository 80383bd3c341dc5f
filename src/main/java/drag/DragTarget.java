/*
 * Callback that the drag controller asks to accept or refuse a drop at a screen point.
 */
package drag;

import androidx.appcompat.widget.DragData;

/**
 * Something a dragged item can be dropped on; it is asked with the drag info and the raw screen
 * point under the finger.
 */
public interface DragTarget {
    boolean isDropAccepted(DragData dragInfo, int x, int y);
}
