package com.ss.popuplauncher.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.ss.popuplauncher.LaunchActivity;
import com.ss.popuplauncher.R;

import hooks.PreferenceHook;

import items.LaunchItem;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import app.popup.ActionShortcutItem;
import app.popup.HomeActivityItem;
import app.popup.NoActionItem;
import app.popup.PinShortcutHandler;
import app.popup.ShortcutCallback;
import app.popup.ShortcutItem;

import ui.AppActivity;

/**
 * Preference whose value is a LaunchItem stored as JSON. A pick from the shortcut menu arrives
 * through accept.
 */
public class ActionPreference extends Preference implements ShortcutCallback {

    public final PinShortcutHandler actionHelper;

    public ActionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context has to be an AppActivity, or this cast throws ClassCastException.
        AppActivity activity = (AppActivity)context;
        actionHelper = new PinShortcutHandler(activity, false, this);

        A(new PreferenceHook(this, 2, context));
    }

    // summary for the home and screen-off actions
    public final String getActionSummary() {
        // Only these two keys have a summary. Any other key yields null.
        switch (k) {
            case "homeAction":
                return a.getString(LaunchActivity.isGestureNavigationEnabled(a) ? R.string.second_home_for_gesture_summary : R.string.second_home_summary);
            case "screenOffAction":
                return a.getString(R.string.screen_off_action_summary);
        }
        return null;
    }

    @Override
    public final void accept(LaunchItem item) {
        String json;
        if (item != null) {
            // release the previously stored item
            String prevString = f(k);
            // Before the value is overwritten, the previously stored item is rebuilt from its JSON
            // and given onRemove. An unparseable string is skipped.
            if (prevString != null) {
                try {
                    JSONObject obj = new JSONObject(prevString);
                    LaunchItem li = LaunchItem.fromJson(a, obj);
                    if (li != null) li.onRemove(a);
                } catch (JSONException e) {
                    // ignore
                }
            }
            json = item.toJson().toString();
        } else {
            // A null item stores an empty string, and no onRemove runs on the old item in this
            // branch.
            json = "";
        }
        x(json);

        j();
    }

    @Override
    public final void o() {
        AppActivity activity = (AppActivity)a;
        LinkedList items = new LinkedList<>();

        // Menu order is: no action, then the home activity (only when available), then the plain
        // shortcut and the action shortcut.
        items.add(new NoActionItem(actionHelper));

        HomeActivityItem home = new HomeActivityItem();
        if (home.isAvailable(activity)) {
            items.add(new ShortcutItem(actionHelper, home));
        }

        items.add(new ShortcutItem(actionHelper));
        items.add(new ActionShortcutItem(actionHelper, null, activity, 0));

        actionHelper.showShortcutMenu(activity, g, items);
    }
}
