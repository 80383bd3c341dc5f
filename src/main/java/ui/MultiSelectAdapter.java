/*
 * Adapter of the multi-select dialog's list: entries back the adapter's items and count, and
 * labels gives the text shown in each row, matched by position.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ss.popuplauncher.R;
import com.ss.preferencex.MultiSelectListPreference;

import app.widget.SwitchView;

/**
 * Rows of a MultiSelectListPreference dialog: one checkable SwitchView per entry.
 */
public final class MultiSelectAdapter extends ArrayAdapter<CharSequence> {
    public final CharSequence[] labels;

    public MultiSelectAdapter(MultiSelectListPreference owner, Context context, CharSequence[] entries, CharSequence[] labels) {
        super(context, 0, entries);
        this.labels = labels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A SwitchView is created only when there is no view to recycle. Hiding the icon and
        // description once is enough, because recycled rows keep that state.
        if (convertView == null) {
            convertView = new SwitchView(getContext());
            convertView.findViewById(R.id.icon).setVisibility(View.GONE);
            convertView.findViewById(R.id.textDesc).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(labels[position]);
        return convertView;
    }
}
