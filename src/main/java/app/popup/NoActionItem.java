/*
 * A list entry labelled "no action" with a do-nothing icon; choosing it gives null to the
 * handler's callback, whatever key is selected.
 */
package app.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ss.popuplauncher.R;
import app.popupmenu.ListItem;
import res.DrawableLoader;

public final class NoActionItem extends ListItem {
    public final PinShortcutHandler handler;

    public NoActionItem(PinShortcutHandler handler) {
        // The base item is built with null, as there is no underlying object.
        super(null);
        this.handler = handler;
    }

    @Override
    public Drawable getIcon(Context context) {
        Resources r = context.getResources();
        return DrawableLoader.getDrawable(r, R.drawable.ic_btn_do_nothing, context.getTheme());
    }

    @Override
    public CharSequence getLabel(Context context) {
        return context.getString(R.string.no_action);
    }

    @Override
    public void select(Object key) {
        // The key is ignored, and the callback always receives null.
        handler.callback.accept(null);
    }
}
