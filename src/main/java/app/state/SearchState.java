/*
 * Couples the search field to the panel. The constructor registers this object as the field's text
 * watcher and installs a SearchEditorListener. While active, each edit reloads the panel's items.
 * clear turns search off and restores the full list.
 */
package app.state;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.popup.ActivityHolder;
import app.popup.SearchEditorListener;

/**
 * Search state of the panel: the search field (view), the panel (holder) and whether search is on
 * (active). Typing reloads the filtered items.
 */
public final class SearchState implements TextWatcher {
    public final EditText view;
    public final ActivityHolder holder;
    public boolean active;

    public SearchState(EditText view, ActivityHolder holder) {
        this.view = view;
        this.holder = holder;
        view.addTextChangedListener(this);
        view.setOnEditorActionListener(new SearchEditorListener(this));
    }

    /** Ends search: hides the keyboard, empties the field and shows all items again. */
    public final void clear() {
        // When search is already off, a call returns at once.
        if (!active) return;
        // active is cleared before the text is emptied, so the setText below triggers no reload
        // through afterTextChanged; the single reload comes at the end.
        active = false;
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.setText("");
        holder.activity.updateToolbar();
        holder.activity.loadItems();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Edits made while search is off, such as the field being emptied by clear, cause no
        // reload.
        if (active) {
            holder.activity.loadItems();
        }
    }
}
