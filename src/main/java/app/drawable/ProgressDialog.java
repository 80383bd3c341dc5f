/*
 * Alert dialog whose content area is cleared and then refilled with the progress layout through
 * addContentView.
 */
package app.drawable;

import android.content.Context;
import android.view.View;

import com.ss.popuplauncher.R;

public final class ProgressDialog extends AlertDialogBase {
    public ProgressDialog(Context context) {
        super(context);
        this.contentFrame.removeAllViews();
        addContentView(View.inflate(getContext(), R.layout.l_kit_dlg_progress, null));
    }
}
