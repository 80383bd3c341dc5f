package com.ss.popuplauncher.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.ss.popuplauncher.LaunchActivity;
import com.ss.popuplauncher.R;

import hooks.PreferenceSummaryProvider;

import action.LaunchAction;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import app.popup.ActionShortcutItem;
import app.popup.HomeActivityItem;
import app.popup.NoActionItem;
import app.popup.PinShortcutHandler;
import app.popup.ShortcutCallback;
import app.popup.ShortcutItem;

import app.util.DataUtils;
import base.AppActivity;

/**
 * Preference whose value is a LaunchAction stored as JSON. A pick from the shortcut menu arrives
 * through accept.
 */
public class ActionPreference extends Preference implements ShortcutCallback {

    public final PinShortcutHandler actionHelper;

    public ActionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context has to wrap an AppActivity, or this cast throws ClassCastException.
        AppActivity activity = (AppActivity) DataUtils.findActivity(context);
        actionHelper = new PinShortcutHandler(activity, false, this);

        setSummaryProvider(new PreferenceSummaryProvider(this, 2, context));
    }

    // summary for the home and screen-off actions
    public final String getActionSummary() {
        // Only these two keys have a summary. Any other key yields null.
        switch (getKey()) {
            case "homeAction":
                return getContext().getString(LaunchActivity.isGestureNavigationEnabled(getContext()) ? R.string.second_home_for_gesture_summary : R.string.second_home_summary);
            case "screenOffAction":
                return getContext().getString(R.string.screen_off_action_summary);
        }
        return null;
    }

    @Override
    public final void accept(LaunchAction item) {
        String json;
        if (item != null) {
            // release the previously stored item
            String prevString = getPersistedString(null);
            // Before the value is overwritten, the previously stored item is rebuilt from its JSON
            // and given unpin. An unparseable string is skipped.
            if (prevString != null) {
                try {
                    JSONObject obj = new JSONObject(prevString);
                    LaunchAction prevAction = LaunchAction.fromJson(getContext(), obj);
                    if (prevAction != null) prevAction.unpin(getContext());
                } catch (JSONException e) {
                    // ignore
                }
            }
            json = item.toJson().toString();
        } else {
            // A null item stores an empty string, and no unpin runs on the old item in this
            // branch.
            json = "";
        }
        persistString(json);

        notifyChanged();
    }

    @Override
    public final void onClick() {
        AppActivity activity = (AppActivity) DataUtils.findActivity(getContext());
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

        actionHelper.showShortcutMenu(activity, getTitle(), items);
    }
}
