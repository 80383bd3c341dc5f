/*
 * Focus listener that posts a request for the soft keyboard when its view gains focus; losing
 * focus does nothing. The kind argument is accepted but not kept, so every instance behaves the
 * same.
 */
package app.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Focus listener; kind 2 shows the soft keyboard for the view once it gains focus. */
public final class FocusHandler implements View.OnFocusChangeListener {
    public final View view;

    public FocusHandler(int kind, View view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Posted, so the dialog window holding the view has focus when the keyboard is asked for.
            view.post(() -> ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
        }
    }
}
