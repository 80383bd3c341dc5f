/*
 * Multi-choice list preference that stores the chosen entry values as a JSON array string. onClick
 * rebuilds the dialog each time: it parses the stored array and checks each row whose entry value
 * appears in it. It then hands the list and the entry values to the positive button's listener.
 * saveValue persists new text and refreshes the summary.
 */
package com.ss.preferencex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ss.popuplauncher.R;

import org.json.JSONArray;
import org.json.JSONException;

import app.drawable.AlertDialogBase;
import app.popup.DialogClickListener;

import backend.TaskHandler;

import ui.MultiSelectAdapter;

public class MultiSelectListPreference extends androidx.preference.ListPreference {

    public final CharSequence initialSummary;

    public MultiSelectListPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Taken before the TaskHandler summary provider is set, so it keeps the summary from XML.
        initialSummary = getSummary();

        setSummaryProvider(new TaskHandler(15, this));
    }

    /** The stored JSON array text, or defaultReturnValue when none is stored. */
    public final String getPersistedText(String defaultReturnValue) {
        return getPersistedString(defaultReturnValue);
    }

    /** Stores the JSON array text of the checked values and refreshes the summary. */
    public final void saveValue(String value) {
        persistString(value);
        notifyChanged();
    }

    @Override
    public final void onClick() {
        Context context = getContext();
        CharSequence[] entryValues = getEntryValues();

        ListView list = new ListView(context);
        list.setDividerHeight(0);
        list.setVerticalFadingEdgeEnabled(true);
        list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        list.setAdapter(new MultiSelectAdapter(this, context, getEntries(), getEntries()));
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Nothing stored parses as an empty array, so no row starts checked. Stored text that is
        // not a JSON array throws here, and the dialog opens with no rows checked.
        try {
            JSONArray array = new JSONArray(getPersistedString("[]"));
            // A row is checked when its entry value appears anywhere in the array: stored
            // ["a","c"] with values [a, b, c] checks rows 0 and 2. Stored values missing from the
            // entries are ignored, and duplicates change nothing.
            for (int i = 0; i < entryValues.length; ++i) {
                for (int ii = 0; ii < array.length(); ++ii) {
                    if (TextUtils.equals(array.getString(ii), entryValues[i])) {
                        list.setItemChecked(i, true);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // ignore
        }

        // dlg
        int padding = context.getResources().getDimensionPixelSize(R.dimen.l_kit_dlg_padding);
        FrameLayout wrapper = new FrameLayout(context);
        // Bottom padding is 0 here, while the single-choice dialog pads all four sides.
        wrapper.setPadding(padding, padding, padding, 0);
        wrapper.addView(list);

        // create dialog
        CharSequence title = getTitle();
        DialogClickListener okListener = new DialogClickListener(this, entryValues, list, 2);
        AlertDialogBase builder = new AlertDialogBase(context);
        builder.setTitleText(title);
        builder.addContentView(wrapper);
        builder.setPositiveButton(okListener);
        builder.setCancelable();
        builder.show();
    }

}
