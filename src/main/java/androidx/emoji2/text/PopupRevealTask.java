/*
 * Reveals the popup held in PopupMenuHelper.currentPopup. That static field is read on every run,
 * so a popup cleared in the meantime stops the retries.
 */
package androidx.emoji2.text;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.ss.popuplauncher.R;

import app.popupmenu.PopupMenuHelper;

/**
 * Runnable chosen by kind: 1 reveals the current popup menu once it has been laid out (its card
 * plays the enter animation), posting itself again until then.
 */
public final class PopupRevealTask implements Runnable {
    public final int kind;

    public PopupRevealTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kinds other than 1 do nothing.
        switch (this.kind) {
            case 1: {
                View popup = PopupMenuHelper.currentPopup;
                // A null popup ends the chain without posting again.
                if (popup == null) {
                    return;
                }
                View card = ((ViewGroup) popup).getChildAt(0);
                // A width of 0 means the card is not measured yet. The task then posts itself on
                // the popup and checks again after the next layout pass.
                if (card.getWidth() > 0) {
                    // The popup is made visible before the card's enter animation starts.
                    popup.setVisibility(View.VISIBLE);
                    card.startAnimation(AnimationUtils.loadAnimation(popup.getContext(), R.anim.l_kit_enter_popup_menu));
                } else {
                    popup.post(this);
                }
                return;
            }
        }
    }
}
