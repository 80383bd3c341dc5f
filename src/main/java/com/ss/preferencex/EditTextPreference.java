package com.ss.preferencex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ss.popuplauncher.R;

import listeners.DialogClickListener;

import backend.TaskHandler;

import ui.MessageDialogBuilder;

public abstract class EditTextPreference extends androidx.preference.EditTextPreference {

    public final CharSequence initialSummary;
    public final String hint;

    public EditTextPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Keeps the summary as declared in XML, before any later change.
        initialSummary = g();

        String hint = null;
        // attrs is read without a null check, so this constructor needs a non-null AttributeSet.
        for (int i = 0; i < attrs.getAttributeCount(); ++i) {
            if (attrs.getAttributeName(i).equals("hint")) {
                hint = attrs.getAttributeValue(i);
                break;
            }
        }
        this.hint = hint;

        A(new TaskHandler(14, this));
    }

    @Override
    public final void o() {
        // inflate view
        Context context = a;
        View view = View.inflate(context, R.layout.l_kit_dlg_edit_text, null);

        // set value
        TextView value = view.findViewById(R.id.editValue);
        value.setText(f(null));
        value.setHint(hint);

        // create dialog
        MessageDialogBuilder builder = new MessageDialogBuilder(context);
        builder.setTitle(g);
        builder.setView(view);
        // The listener gets the TextView so it can read the edited text when confirm is pressed.
        builder.setOnConfirmListener(new DialogClickListener(this, 3, value));
        builder.addCancelButton();
        builder.create();
    }
}
