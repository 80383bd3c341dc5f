/*
 * Activity-result callback that forwards a returned intent, together with the stored activity, to
 * the handler's handlePinIntent.
 */
package app.popup;

import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;

import base.AppActivity;

/**
 * Takes the result of a CREATE_SHORTCUT activity (kind 0) or of its relaunch (kind 1) to the
 * handler; a cancelled request (null) is dropped.
 */
public final class PinResultCallback implements ActivityResultCallback<Intent> {
    public final PinShortcutHandler handler;
    public final AppActivity activity;

    public PinResultCallback(PinShortcutHandler handler, AppActivity activity, int kind) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Intent result) {
        // A null result arrives when the launched activity returned no data, so the handler only
        // sees real results.
        if (result != null)
            handler.handlePinIntent(activity, result);
    }
}
