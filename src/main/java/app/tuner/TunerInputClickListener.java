/*
 * Applies the number typed in the dialog to the TunerView whose id the fragment holds in its
 * "tunerId" argument.
 */
package app.tuner;

import android.content.DialogInterface;
import android.widget.EditText;

public final class TunerInputClickListener implements DialogInterface.OnClickListener {

    public final  TunerInputDialog fragment;
    public final EditText input;

    public TunerInputClickListener(TunerInputDialog fragment, EditText input) {
      this.fragment = fragment;
      this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int selected) {
      EditText input = this.input;
      // Text that does not parse, a missing activity or arguments, or no view with that id throws
      // here; the exception is swallowed and the tuner keeps its position.
      try {
        // An empty field counts as 0, which setPosition then clamps into range.
        float inputValue = (input.getText().length() == 0 ? 0 : Float.parseFloat(input.getText().toString()));
        TunerView tuner = (TunerView) fragment.getActivity().findViewById( fragment.getArguments().getInt("tunerId") );
        tuner.setPosition(inputValue);

      } catch (Exception e) {
      }
    }
}
