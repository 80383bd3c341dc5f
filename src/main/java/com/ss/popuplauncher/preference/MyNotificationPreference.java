/*
 * Switch preference that asks for confirmation in an AlertDialogBase dialog.
 */
package com.ss.popuplauncher.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.launcher.counter.NotiSwitchPreferenceX;

import app.drawable.AlertDialogBase;

import app.popup.ui.SettingsClickListener;

public class MyNotificationPreference extends NotiSwitchPreferenceX {
    public MyNotificationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Title and message come from the caller, and the caller's listener goes on the positive
     * button. The dialog is shown at once and not returned.
     */
    @Override
    public final void showConfirmDialog(String title, String msg, SettingsClickListener listener) {
        AlertDialogBase builder = new AlertDialogBase(getContext());
        builder.setTitleText(title);
        builder.messageView.setText(msg);
        builder.setPositiveButton(listener);
        builder.show();
    }
}
