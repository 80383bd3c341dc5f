package app.popup;

import android.graphics.drawable.Drawable;

/**
 * Receives an item's icon for a grid cell: shows it if the cell still shows that item, with a fade
 * when it arrives after binding, and sets the notification dot.
 */
public final class IconLoadTask {
    public final AppItemView view;

    public IconLoadTask(AppItemView view) {
        this.view = view;
    }

    public final void onIconLoaded(AppInfo item, Drawable icon, boolean showDot) {
        if (view.item != item)
            return;
        boolean late = view.icon.getDrawable() == null && icon != null;
        view.icon.setImageDrawable(icon);
        if (late)
            view.icon.startAnimation(view.fadeIn);
        AppItemView.updateDotVisibility(view, showDot);
    }
}
