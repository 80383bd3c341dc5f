/*
 * Hides the soft keyboard when the user presses Done in the search field, using the fragment's
 * current context to reach the input method service.
 */
package app.popup;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final Fragment fragment;
    public final EditText editText;

    /**
     * The fragment is kept instead of a context, so the context is fetched at the moment the
     * action arrives.
     */
    public SearchEditorActionListener(Fragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The Done action is consumed only when fragment.getContext() is non-null and the keyboard
        // can be hidden. Otherwise false lets default handling run.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (fragment.getContext() != null) {
                ((InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return true;
            }
        }
        return false;
    }
}
