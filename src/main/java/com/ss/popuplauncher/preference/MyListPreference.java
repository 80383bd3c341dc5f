/*
 * Single-choice list preference whose dialog is built with AlertDialogBase.
 */
package com.ss.popuplauncher.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ss.preferencex.ListPreference;

import app.drawable.AlertDialogBase;

import androidx.appcompat.app.AlertDialog;

public class MyListPreference extends ListPreference {
    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the same dialog as the base class. The shown dialog is returned so onClick can hold
     * it weakly and dismiss it on the next click.
     */
    @Override
    public final AlertDialog createDialog(FrameLayout wrapper, CharSequence title) {
        AlertDialogBase builder = new AlertDialogBase(getContext());
        builder.setTitleText(title);
        builder.addContentView(wrapper);
        return builder.show();
    }
}
