/*
 * Supplies a popup-menu entry whose icon, label and tap action depend on id. Id 0 opens a
 * PopupDialogFragment wired to the host's callback. Id 1 and every other id start an activity from
 * an intent that IntentLauncher builds. The activity field provides both the fragment manager for
 * the dialog and the context for the launch. Ids above 1 share the download icon and launch path
 * of id 1 and differ only in their label.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import app.popupmenu.ListItem;

import base.AppActivity;

import com.ss.popuplauncher.R;

import compat.IntentLauncher;

import res.DrawableLoader;

public final class ActionShortcutItem extends ListItem {

    public final int id;
    public final PinShortcutHandler host;
    public final AppActivity activity;

    /**
     * The string goes to ListItem. The id alone decides icon, label and behaviour in every method
     * below.
     */
    public ActionShortcutItem(PinShortcutHandler handler, String arg, AppActivity appActivity, int id) {
        super(arg);
        this.id = id;
        this.host = handler;
        this.activity = appActivity;
    }

    @Override
    public final Drawable getIcon(Context context) {
        // Only 0 gets the app icon; 1 and any unknown id fall through to the same download icon.
        switch (id) {
            case 0:
                return DrawableLoader.getDrawable(context.getResources(), R.drawable.ic_btn_app, context.getTheme());
            case 1:
                return DrawableLoader.getDrawable(context.getResources(), R.drawable.ic_btn_download, context.getTheme());
        }
        return DrawableLoader.getDrawable(context.getResources(), R.drawable.ic_btn_download, context.getTheme());
    }

    @Override
    public final CharSequence getLabel(Context context) {
        switch (id) {
            case 0:
                return context.getString(R.string.open_app);
            case 1:
                return context.getString(R.string.popup_widget);
        }
        // Any id other than 0 or 1 gets this label, so new ids need no extra case here.
        return context.getString(R.string.more_shortcuts);
    }

    @Override
    public final void select(Object context) {
        switch (id) {
            case 0:
                {
                    PopupDialogFragment fragment = new PopupDialogFragment();
                    // The dialog gets the host's callback as its owner, the same receiver
                    // ShortcutItem.select reports to.
                    fragment.owner = host.callback;
                    // The fragment is registered under its canonical class name as tag.
                    fragment.show(activity.getSupportFragmentManager(), PopupDialogFragment.class.getCanonicalName());
                    break;
                }
            case 1:
                {
                    // Only context.toString() is used to build the intent, so a null argument to
                    // select would throw a NullPointerException here.
                    Intent intent = IntentLauncher.getInstance().createIntent(activity, context.toString());
                    // Both trailing arguments are passed as null.
                    IntentLauncher.getInstance().startActivity(activity, intent, null, null);
                    break;
                }
            default:
                {
                    Intent intent = IntentLauncher.getInstance().createIntent(activity, context.toString());
                    IntentLauncher.getInstance().startActivity(activity, intent, null, null);
                    break;
                }
        }
    }
}
