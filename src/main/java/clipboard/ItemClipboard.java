/*
 * Holds one pending cut or copy; paste code reads the items, their source folder and the copy flag
 * together.
 */
package clipboard;

import java.util.LinkedList;

import app.popup.AppInfo;
import app.popup.ItemStore;

/**
 * Cut/copy clipboard of the panel: the items, the folder they came from, and whether they are
 * copied (true) or moved (false) on paste.
 */
public final class ItemClipboard {
    public final LinkedList<AppInfo> items = new LinkedList<>();
    public ItemStore source;
    public boolean copy;
}
