/*
 * Builds its row in code: an icon, a weighted column with a title and an initially hidden
 * description, and a SwitchCompat at the end. Checkable is implemented by forwarding to the
 * switch, so a ListView in a choice mode ticks the switch of each checked row. The row itself
 * handles the clicks.
 */
package app.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ss.popuplauncher.R;

/**
 * Checkable list row (icon, text, description and a switch showing the checked state), so a
 * single or multiple choice ListView shows which rows are checked.
 */
public final class SwitchView extends LinearLayout implements Checkable {
    public final SwitchCompat switchView;

    public SwitchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.item_height_normal));
        int padding = getResources().getDimensionPixelSize(R.dimen.l_kit_dlg_padding);
        setPadding(padding, 0, padding, 0);

        ImageView icon = new ImageView(context);
        // These fixed ids let callers look the children up with findViewById.
        icon.setId(R.id.icon);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView text = new TextView(context);
        text.setId(R.id.text);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(text);
        TextView textDesc = new TextView(context);
        textDesc.setId(R.id.textDesc);
        // Shown by the adapters that have a description for the row.
        textDesc.setVisibility(GONE);
        texts.addView(textDesc);
        // Width 0 with weight 1 gives the text column all the space left between the icon and the
        // switch.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // The row takes the clicks; the switch only shows the state.
        switchView = new SwitchCompat(context);
        // Without these, the switch would take taps and focus away from the row.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setChecked(boolean checked) {
        // The switch is the only store of the checked state.
        switchView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void toggle() {
        switchView.toggle();
    }
}
