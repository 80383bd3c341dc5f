package com.ss.popuplauncher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ss.iconpack.IconPackPreferenceX;

import app.drawable.AlertDialogBase;

import ui.AppDialog;

public class MyIconPackPreference extends IconPackPreferenceX {

    public MyIconPackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses AlertDialogBase with the given title and content and only a cancel button, in place of
     * the base dialog.
     */
    @Override
    public final AppDialog createDialog(CharSequence title, View view) {
        AlertDialogBase builder = new AlertDialogBase(a);
        builder.setTitleText(title);
        builder.addContentView(view);
        builder.addCancelButton();
        return builder.build();
    }
}
