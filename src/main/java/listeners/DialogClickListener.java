/*
 * One listener class serves the OK button of several edit dialogs; kind decides how target and
 * extra are cast. Each case reads text from a TextView and pushes it to its destination: a
 * notification action's PendingIntent, the activity's current folder, or a preference. Callers
 * must pair kind with matching types, or the click fails with a ClassCastException. A kind outside
 * 1 to 4 makes the click do nothing.
 */
package listeners;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ss.preferencex.EditTextPreference;
import com.ss.preferencex.NumberPreference;

/**
 * OK listener of the app's edit dialogs; kind says what target and extra are: 1 sends the text of a
 * reply dialog to a notification action, 2 renames the panel's folder, 3 stores the text of
 * an EditTextPreference dialog, 4 the number of a NumberPreference dialog.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object extra;

    public DialogClickListener(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                // The reply goes in as the action's remote input result, as the system shade sends it.
                Notification.Action action = (Notification.Action) extra;
                Intent fillIn = new Intent();
                Bundle results = new Bundle();
                // Only the first remote input receives the text, under its result key;
                // addResultsToIntent then packs the bundle into fillIn, where the receiver can
                // read it with RemoteInput.getResultsFromIntent.
                results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), ((TextView) target).getText());
                RemoteInput.addResultsToIntent(action.getRemoteInputs(), fillIn, results);
                try {
                    // The intent is sent with the text view's context; a cancelled PendingIntent
                    // is only logged.
                    action.actionIntent.send(((TextView) target).getContext(), 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                // Edit label: the open folder takes the text as its label and the title shows it.
                com.ss.popuplauncher.MainActivity activity = (com.ss.popuplauncher.MainActivity) target;
                // The open folder is taken from the activity at click time, so the rename goes to
                // whichever folder is current then.
                activity.currentFolder.setKey(((TextView) extra).getText().toString());
                activity.updateTitle();
                break;
            }
            case 3:
                // setText persists the text and refreshes the summary.
                ((EditTextPreference) target).setText(((TextView) extra).getText().toString());
                break;
            case 4: {
                NumberPreference preference = (NumberPreference) target;
                float value;
                try {
                    // Example: "12.5" stores 12.5, while an empty field throws and is caught
                    // below.
                    value = Float.parseFloat(((TextView) extra).getText().toString());
                } catch (NumberFormatException e) {
                    // Text that is not a number stores nothing.
                    break;
                }
                preference.setValue(value);
                // notifyChanged asks for the preference's bound view to be rebound, so the shown
                // value follows the stored one.
                preference.notifyChanged();
                break;
            }
        }
    }
}
