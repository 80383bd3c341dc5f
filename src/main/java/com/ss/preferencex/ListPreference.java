/*
 * Single-choice list preference shown in a custom dialog. onClick first closes any dialog still
 * open from an earlier click. It then builds a ListView with the current value checked, wraps it
 * in a padded frame and passes it to createDialog, which subclasses may override. The shown dialog
 * is kept through a weak reference so dismissDialog can close it later.
 */
package com.ss.preferencex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ss.popuplauncher.R;

import hooks.PreferenceSummaryProvider;

import java.lang.ref.WeakReference;

import app.popup.ui.NotificationAdapter;

import app.icons.ListRowClickListener;

import androidx.appcompat.app.AlertDialog;

import app.drawable.AlertDialogBase;

public class ListPreference extends androidx.preference.ListPreference {

    /**
     * Weak, so the preference does not keep a closed or destroyed dialog alive. get may return
     * null at any time.
     */
    public WeakReference dialogRef;

    @SuppressLint("PrivateResource")
    public ListPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setSummaryProvider(new PreferenceSummaryProvider(this, 3, context));
    }

    public final void dismissDialog() {
        // Each check reads the reference again. dismiss runs only when the dialog still exists and
        // is showing.
        if (dialogRef != null && dialogRef.get() != null && ((Dialog)dialogRef.get()).isShowing())
            ((Dialog)dialogRef.get()).dismiss();
    }

    public AlertDialog createDialog(FrameLayout wrapper, CharSequence title) {
        AlertDialogBase builder = new AlertDialogBase(getContext());
        builder.setTitleText(title);
        builder.addContentView(wrapper);
        return builder.show();
    }

    @Override
    public final void onClick() {
        dismissDialog();

        CharSequence title = getTitle();
        Context context = getContext();

        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setDividerHeight(0);
        list.setVerticalFadingEdgeEnabled(true);
        list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // getEntries is passed for both text arrays. Row clicks get the entry values, so a row's
        // position maps to the value at the same index.
        list.setAdapter(new NotificationAdapter(this, context, getEntries(), getEntries()));
        list.setOnItemClickListener(new ListRowClickListener(this, 2, getEntryValues()));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        String key = getPersistedString(null);
        // Finds the row whose entry value equals the stored value: stored "b" with values [a, b,
        // c] checks row 1. With nothing stored or no match, no row is checked.
        int i = -1;
        if (key != null) {
            for (int j = 0; j < getEntryValues().length; ++j) {
                if (TextUtils.equals(getEntryValues()[j], key)) {
                    i = j;
                    break;
                }
            }
        }
        if (i >= 0) {
            list.setItemChecked(i, true);
        }

        // wrap list view
        int padding = context.getResources().getDimensionPixelSize(R.dimen.l_kit_dlg_padding);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.setPadding(padding, padding, padding, padding);
        wrapper.addView(list);

        // show dialog
        AlertDialog dialog = createDialog(wrapper, title);
        dialogRef = new WeakReference<>(dialog);
    }

}
