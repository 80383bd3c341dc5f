/*
 * A list row inflated from item_app_info with an icon, title, subtitle and check box. Its
 * Checkable state is delegated to the check box, so a list in choice mode can check the row as a
 * whole. On themes that are not dark, the icon gets a BlurShadowDrawable background.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.ss.popuplauncher.R;

import app.drawable.BlurShadowDrawable;
import app.util.DataUtils;

public final class ItemView extends FrameLayout implements Checkable {
    public final TextView label;
    public final MaterialCheckBox checkBox;
    public final ImageView icon;
    public final TextView subtitle;
    public final StringBuffer textBuffer = new StringBuffer();

    public ItemView(Context context) {
        super(context);
        View.inflate(context, R.layout.item_app_info, this);
        icon = (ImageView) findViewById(R.id.icon);
        label = (TextView) findViewById(R.id.text1);
        subtitle = (TextView) findViewById(R.id.text2);
        checkBox = (MaterialCheckBox) findViewById(R.id.checkbox);

        // Passes 2dp converted to pixels and half of it, using integer division; e.g. at density
        // 1.5 the values are 3 and 1, and at density 3 they are 6 and 3.
        if (!DataUtils.isDarkTheme(context)) {
            int padding = (int) DataUtils.dpToPixel(getContext(), 2);
            icon.setBackground(new BlurShadowDrawable(0x50000000, padding, padding / 2));
        }
    }

    @Override
    public final boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public final void toggle() {
        checkBox.toggle();
    }
}
