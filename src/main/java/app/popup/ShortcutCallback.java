package app.popup;

import shortcuts.PinnedShortcut;

/**
 * Receives the pinned shortcut chosen through a list item's launch action.
 */
public interface ShortcutCallback {
    void accept(PinnedShortcut shortcut);
}
