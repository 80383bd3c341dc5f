package app.popup;

import action.LaunchAction;

/**
 * Receives the action chosen in the shortcut picker (null for no action).
 */
public interface ShortcutCallback {
    void accept(LaunchAction shortcut);
}
