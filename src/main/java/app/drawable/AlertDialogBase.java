/*
 * Builds alert dialogs whose title, message and extra content all live in one inflated layout, not
 * in the builder's own title and view slots. The constructor inflates the layout and hands it to
 * the base builder once. After that, titles go through setTitleResource or setTitleText, messages
 * go through messageView, and extra views go into contentFrame through addContentView. create()
 * restyles the dialog window before returning it.
 */
package app.drawable;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ss.popuplauncher.R;

/**
 * Dialog built from l_kit_layout_alert_dialog with its own title and content views. The inherited
 * setTitle(CharSequence) and setView always throw.
 */
public class AlertDialogBase extends AlertDialog.Builder {
    /**
     * Container in the inflated layout that receives views added through addContentView.
     */
    public final FrameLayout contentFrame;
    /**
     * Not final because addContentView rebinds it to the message view inside newly added content.
     */
    public TextView messageView;
    public final TextView titleView;

    public AlertDialogBase(Context context) {
        super(context);
        // Clears the builder's own title so that only titleView shows one.
        super.setTitle(null);
        View inflate = View.inflate(context, R.layout.l_kit_layout_alert_dialog, null);
        // Goes to super.setView directly because this class's setView override throws.
        super.setView(inflate);
        this.titleView = (TextView) inflate.findViewById(R.id.textTitle);
        this.contentFrame = (FrameLayout) inflate.findViewById(R.id.frameContent);
        this.messageView = (TextView) inflate.findViewById(android.R.id.message);
    }

    @Override // AlertDialog.Builder
    public final AlertDialog create() {
        AlertDialog dialog = super.create();
        // Gives the created dialog's window the popup-menu background drawable.
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.l_kit_bg_popup_menu));
        // Asks for a window without a title bar, leaving titleView as the only title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override // AlertDialog.Builder
    public final AlertDialog show() {
        return super.show();
    }

    @Override // AlertDialog.Builder
    public final AlertDialog.Builder setMessage(CharSequence charSequence) {
        // Writes into messageView instead of the builder's message. After addContentView, the text
        // goes to the message view of the added content.
        this.messageView.setText(charSequence);
        return this;
    }

    @Override // AlertDialog.Builder
    public final AlertDialog.Builder setTitle(CharSequence charSequence) {
        throw null;
    }

    /** Same as setTitleResource, so the title goes to titleView and not to a second title bar. */
    @Override // AlertDialog.Builder
    public final AlertDialog.Builder setTitle(int i) {
        setTitleResource(i);
        return this;
    }

    public final void setTitleResource(int i) {
        // Id 0 hides titleView (8 is View.GONE). A later non-zero id sets the text but does not
        // change visibility back.
        if (i == 0) {
            this.titleView.setVisibility(8);
        } else {
            this.titleView.setText(i);
        }
    }

    public final void setTitleText(CharSequence charSequence) {
        // Null hides the title. An empty string still leaves the view visible with no text.
        if (charSequence == null) {
            this.titleView.setVisibility(8);
        } else {
            this.titleView.setText(charSequence);
        }
    }

    public final void setDefaultTitle() {
        setTitleResource(R.string.l_lk_notice);
    }

    @Override // AlertDialog.Builder
    public final AlertDialog.Builder setView(View view) {
        throw null;
    }

    /** OK button (android.R.string.ok) running the listener; null only closes the dialog. */
    public final AlertDialog.Builder setPositiveButton(DialogInterface.OnClickListener listener) {
        return setPositiveButton(android.R.string.ok, listener);
    }

    /** Cancel button (android.R.string.cancel) that only closes the dialog. */
    public final AlertDialog.Builder setCancelable() {
        return setNegativeButton(android.R.string.cancel, null);
    }

    public final void addContentView(View view) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.contentFrame.addView(view, -1, -2);
        // Later setMessage calls now target the message view found in the added content.
        this.messageView = (TextView) this.contentFrame.findViewById(android.R.id.message);
    }
}
