package listeners;

import android.content.DialogInterface;
import android.widget.TextView;

import com.ss.preferencex.EditTextPreference;
import com.ss.preferencex.NumberPreference;

/**
 * OK listener of the app's edit dialogs; sel says what target and extra are: 3 stores the text of
 * an EditTextPreference dialog, 4 the number of a NumberPreference dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int sel;
    public final Object extra;

    public DialogClickListener(Object target, int sel, Object extra) {
        this.target = target;
        this.sel = sel;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (sel) {
            case 3:
                // setText persists the text and refreshes the summary.
                ((EditTextPreference) target).setText(((TextView) extra).getText().toString());
                break;
            case 4: {
                NumberPreference preference = (NumberPreference) target;
                float value;
                try {
                    value = Float.parseFloat(((TextView) extra).getText().toString());
                } catch (NumberFormatException e) {
                    // Text that is not a number stores nothing.
                    break;
                }
                preference.setValue(value);
                preference.notifyChanged();
                break;
            }
        }
    }
}
