/*
 * Builds an OK/Cancel dialog with a signed decimal number field, prefilled from the TunerView
 * named by the "tunerId" argument. OK hands the field to TunerInputClickListener; Cancel only
 * closes the dialog.
 */
package app.tuner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.ss.popuplauncher.R;

public final class TunerInputDialog extends DialogFragment {

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    View inputLayout = View.inflate(getActivity(), R.layout.l_kit_dlg_int_input, null);
    EditText input = (EditText) inputLayout.findViewById(R.id.editValue);
    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

    // Needs the "tunerId" argument and a view with that id in the activity; if either is missing,
    // this throws while the dialog is built.
    float currentPosition = ((TunerView)getActivity().findViewById( getArguments().getInt("tunerId") )).getPosition();
    int position = (int) currentPosition;
    // Whole values show with no decimal point: 50.0 gives "50", while 12.5 stays "12.5".
    String initValue = (position == currentPosition ? Integer.toString(position) : Float.toString(currentPosition));

    input.setText(initValue);
    builder.setView(inputLayout);
    builder.setPositiveButton(android.R.string.ok, new TunerInputClickListener(this, input));
    builder.setNegativeButton(android.R.string.cancel, null);

    return builder.create();
  }

}
