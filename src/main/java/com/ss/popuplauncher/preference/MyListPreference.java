package com.ss.popuplauncher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ss.preferencex.ListPreference;

import app.drawable.AlertDialogBase;

import ui.AppDialog;

public class MyListPreference extends ListPreference {
    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the base MessageDialogBuilder dialog with AlertDialogBase. No cancel button is
     * added here.
     */
    @Override
    public final AppDialog createDialog(FrameLayout wrapper, CharSequence title) {
        AlertDialogBase builder = new AlertDialogBase(a);
        builder.setTitleText(title);
        builder.addContentView(wrapper);
        return builder.build();
    }
}
