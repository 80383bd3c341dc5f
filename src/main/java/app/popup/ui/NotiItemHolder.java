/*
 * Holds the views of one notification row and fills them: setContent places a prebuilt content
 * view in the row's frame, and bindActions shows one button for each usable notification action.
 * The holder also listens for clicks on those buttons. Each button's tag carries its
 * Notification.Action, so onClick either opens a reply dialog for an action with remote inputs or
 * sends the action's intent directly.
 */
package app.popup.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.drawable.AlertDialogBase;
import app.input.FocusHandler;
import com.ss.launcher.counter.NotiListener;
import listeners.DialogClickListener;
import com.ss.popuplauncher.R;

public final class NotiItemHolder implements View.OnClickListener {
    public final NotiList owner;
    /**
     * Assigned by the adapter right after construction; this and actions must both be set before
     * setContent or bindActions is called.
     */
    public FrameLayout content;
    public LinearLayout actions;

    public NotiItemHolder(NotiList notiList) {
        owner = notiList;
    }

    public void setContent(View rowView, int height) {
        content.removeAllViews();
        // A view can have only one parent, so it is detached from any other parent before being
        // added here; a null view leaves the frame empty.
        if (rowView != null && rowView.getParent() != content) {
            if (rowView.getParent() != null) {
                ((ViewGroup) rowView.getParent()).removeView(rowView);
            }
            content.addView(rowView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    public void bindActions(Notification n) {
        boolean hasAction = n != null && n.actions != null && n.actions.length > 0;
        if (hasAction) {
            // Only as many actions are shown as the row has button views; for example, 3 actions
            // with 2 buttons shows the first 2.
            final int len = Math.min(actions.getChildCount(), n.actions.length);
            int i;
            for (i = 0; i < len; i++) {
                Notification.Action na = n.actions[i];
                TextView tv = (TextView) actions.getChildAt(i);
                RemoteInput[] inputs = na.getRemoteInputs();
                // Actions needing several inputs or fixed choices are not offered here
                if (inputs == null || inputs.length == 0 || inputs.length == 1 && inputs[0].getChoices() == null) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(na.title);
                    tv.setOnClickListener(this);
                    tv.setTag(na);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
            // Buttons past the last shown action are hidden, so a recycled row shows no stale
            // actions.
            for (i = len; i < actions.getChildCount(); i++) {
                actions.getChildAt(i).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < actions.getChildCount(); i++) {
                actions.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        final Notification.Action action = (Notification.Action) view.getTag();
        // Any action with remote inputs asks for a reply first, and the dialog is only built when
        // the list has a callback whose activity can host it.
        if (action.getRemoteInputs() != null) {
            if (owner.callback != null) {
                View replyView = View.inflate(actions.getContext(), R.layout.l_lk_dlg_reply, null);
                final EditText editText = (EditText) replyView.findViewById(R.id.editText);
                editText.setOnFocusChangeListener(new FocusHandler(2, editText));
                CharSequence hint = action.title;
                DialogClickListener replyListener = new DialogClickListener(editText, 1, action);
                AlertDialogBase dlg = new AlertDialogBase(owner.callback.activity);
                dlg.setTitleText(hint);
                dlg.addContentView(replyView);
                dlg.setPositiveButton(replyListener);
                dlg.setCancelable();
                dlg.show();
                // Focus is requested after show, so the field is ready for typing.
                editText.requestFocus();
            }
        } else {
            try {
                // Actions without remote inputs fire at once; a cancelled PendingIntent is only
                // logged.
                NotiListener.sendIntentInBackground(action.actionIntent);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }
}
