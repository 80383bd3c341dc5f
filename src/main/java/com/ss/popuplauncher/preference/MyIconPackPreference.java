/*
 * Shows the icon pack chooser in the app's AlertDialogBase style.
 */
package com.ss.popuplauncher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ss.iconpack.IconPackPreferenceX;

import androidx.appcompat.app.AlertDialog;

import app.drawable.AlertDialogBase;

public class MyIconPackPreference extends IconPackPreferenceX {

    public MyIconPackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The supplied view becomes the dialog body. The dialog is made cancelable and returned
     * already showing.
     */
    @Override
    public final AlertDialog createDialog(CharSequence title, View view) {
        AlertDialogBase builder = new AlertDialogBase(getContext());
        builder.setTitleText(title);
        builder.addContentView(view);
        builder.setCancelable();
        return builder.show();
    }
}
