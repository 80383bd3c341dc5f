/*
 * Builds a progress dialog from the fragment arguments "title", "message" and "orientation". When
 * the dialog is shown, a DialogShowListener starts a background DialogTask with a holder wrapping
 * the dialog. A fragment recreated from saved state dismisses itself instead. Cancelling calls
 * onReset on DataUtils.currentDialog, and dismissing restores the requested orientation and clears
 * that shared field.
 */
package app.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import androidx.appcompat.app.AlertDialog;

import app.drawable.ProgressDialog;
import holder.PurchaseHolder;
import app.util.DataUtils;

public class ConfirmDialogFragment extends DialogFragment {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;
        // Arguments must be set before showing; a missing key reads as 0, which the checks below
        // treat as absent.
        Bundle args = getArguments();
        ProgressDialog progressDialog = new ProgressDialog(requireContext());
        if (args.getInt("title") > 0)
            progressDialog.setTitleResource(args.getInt("title"));
        if (args.getInt("message") > 0) {
            String message = getActivity().getString(args.getInt("message"));
            progressDialog.messageView.setText(message);
        }
        PurchaseHolder dialogHolder = new PurchaseHolder(progressDialog);
        dialog = progressDialog.create();
        // A restored fragment is dismissed rather than rebuilt, so no second background task
        // starts from the restored state.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        } else {
            dialog.setOnShowListener(new DialogShowListener(dialogHolder, dialog));
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Reads DataUtils.currentDialog, which onDismiss sets to null, so this depends on the
        // field still being set when the cancel arrives.
        DataUtils.currentDialog.onReset();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (getActivity() != null) {
            // Restores the orientation passed in the arguments; this is skipped once the fragment
            // is detached from its activity.
            getActivity().setRequestedOrientation(getArguments().getInt("orientation"));
        }
        DataUtils.currentDialog = null;
    }
}
