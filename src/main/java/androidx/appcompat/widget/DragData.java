/*
 * Holds drag data in two untyped fields whose meaning depends on which constructor ran. Callers
 * must cast b and attachment to match that constructor.
 */
package androidx.appcompat.widget;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Two drag helpers under one name, chosen by kind: 27 is the registry of drop targets (b, a list of
 * weakly held targets; attachment, an int[2] scratch location), 28 the info of one drag (b, the
 * dragged item; attachment, a weak reference to its image).
 */
public final class DragData {
    public Object b;
    public Object attachment;

    public DragData(int kind) {
        // Targets are held only weakly, so one can vanish without being removed. removeTarget
        // purges such cleared entries.
        this.b = new LinkedList<WeakReference>();
        this.attachment = new int[2];
    }

    public DragData(int kind, Object item) {
        // This form leaves attachment null until a caller sets it.
        this.b = item;
    }

    /** Removes target from the registry together with every cleared reference; null only purges. */
    public final void removeTarget(Object target) {
        Iterator it = ((LinkedList) b).iterator();
        while (it.hasNext()) {
            Object value = ((WeakReference) it.next()).get();
            // Removing through the iterator avoids ConcurrentModificationException while the list
            // is walked.
            if (value == null || value == target) {
                it.remove();
            }
        }
    }
}
