/*
 * Shows the file now being zipped (mode 0) or unzipped (other modes) in the message view of the
 * dialog held by the PurchaseHolder. The first prefixLength characters of the absolute path are
 * cut off. For example, with a prefix length of 8, "/data/x/icons/a" appears as "icons/a".
 */
package app.popup;

import holder.PurchaseHolder;
import app.drawable.AlertDialogBase;

import java.io.File;

public final class ProgressTextUpdater implements Runnable {
	public final File file;
	public final PurchaseHolder holder;
	public final int prefixLength;
	public final int mode;

	public ProgressTextUpdater(final PurchaseHolder holder, final File file, final int prefixLength, final int mode) {
		this.mode = mode;
		this.holder = holder;
		this.file = file;
		this.prefixLength = prefixLength;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				final String message = "zipping: " + this.file.getAbsolutePath().substring(this.prefixLength);
				((AlertDialogBase)this.holder.target).messageView.setText(message);
			} break;
			default: {
				final String message = "unzipping: " + this.file.getAbsolutePath().substring(this.prefixLength);
				((AlertDialogBase)this.holder.target).messageView.setText(message);
			} break;
		}
	}
}
