/*
 * Text preference edited in an AlertDialogBase dialog with an optional hint. The constructor saves
 * the XML summary and the XML hint before installing a TaskHandler summary provider. onClick
 * builds a fresh dialog each time, prefilled with the stored text, and hands the text view to the
 * positive button's listener.
 */
package com.ss.preferencex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ss.popuplauncher.R;

import listeners.DialogClickListener;

import backend.TaskHandler;

import app.drawable.AlertDialogBase;

public abstract class EditTextPreference extends androidx.preference.EditTextPreference {

    public final CharSequence initialSummary;
    public final String hint;

    public EditTextPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read before setSummaryProvider, so it holds the summary given in XML rather than one
        // produced by the provider.
        initialSummary = getSummary();

        String hint = null;
        // attrs is read without a null check, so this constructor expects inflation from XML.
        for (int i = 0; i < attrs.getAttributeCount(); ++i) {
            if (attrs.getAttributeName(i).equals("hint")) {
                hint = attrs.getAttributeValue(i);
                break;
            }
        }
        this.hint = hint;

        setSummaryProvider(new TaskHandler(14, this));
    }

    /** The stored text, or defaultReturnValue when none is stored. */
    public final String getPersistedText(String defaultReturnValue) {
        return getPersistedString(defaultReturnValue);
    }

    @Override
    public final void onClick() {
        // inflate view
        Context context = getContext();
        View view = View.inflate(context, R.layout.l_kit_dlg_edit_text, null);

        // set value
        TextView value = view.findViewById(R.id.editValue);
        // With nothing stored the field starts empty and the hint shows.
        value.setText(getPersistedString(null));
        value.setHint(hint);

        // create dialog
        AlertDialogBase builder = new AlertDialogBase(context);
        builder.setTitleText(getTitle());
        builder.addContentView(view);
        builder.setPositiveButton(new DialogClickListener(this, 3, value));
        builder.setCancelable();
        builder.show();
    }
}
