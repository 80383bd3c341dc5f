package app.tasks;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import app.popup2.ItemTag;

/**
 * The app's merged Runnable (kind a on owner b with value c): 9 removes a closed popup-menu window
 * (c, tagged with an ItemTag) from the window manager it was added to.
 */
public final class DialogTask implements Runnable {
    public final Object b;
    public final int a;
    public final Object c;

    public DialogTask(Object owner, int kind, Object value) {
        this.b = owner;
        this.a = kind;
        this.c = value;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 9: {
                ItemTag tag = (ItemTag) this.b;
                View view = (View) this.c;
                // Same choice of window manager as PopupMenuHelper.showPopup made when adding it.
                WindowManager wm;
                if (tag != null && tag.activity != null && !tag.activity.getWindow().isFloating())
                    wm = tag.activity.getWindowManager();
                else
                    wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                try {
                    wm.removeView(view);
                } catch (IllegalArgumentException e) {
                    // Already removed (not attached to the window manager).
                }
                return;
            }
        }
    }
}
