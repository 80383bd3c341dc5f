/*
 * Supplies popup menu rows from parallel arrays. labels and icons are read by position, while the
 * objects passed to ArrayAdapter set the row count, so both arrays must be at least that long.
 * Each row reuses or inflates the item layout and sets its label. When icons are given at all, it
 * also sets the icon with the scale type, an optional accent tint, and either a shadow background
 * or plain padding.
 */
package app.popupmenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ss.popuplauncher.R;

import app.drawable.BlurShadowDrawable;

/**
 * Rows of a popup menu: one per label, with its icon (a Drawable, an Integer drawable resource, or
 * none). Resource icons can be tinted with the accent colour; drawn icons can get a soft shadow.
 */
public final class PopupMenuAdapter extends ArrayAdapter<CharSequence> {
    public final CharSequence[] labels;
    public final Object[] icons;
    public final ImageView.ScaleType scaleType;
    /** Non-zero: each icon gets a BlurShadowDrawable background. */
    public final int iconShadow;
    /** Room around the icon for its shadow, in pixels (shadow radius + 1). */
    public final int iconPadding;
    /** Non-zero: icons are tinted with accentColor. */
    public final int iconTint;
    public final int accentColor;

    public PopupMenuAdapter(Context context, CharSequence[] labels, Object[] icons, ImageView.ScaleType scaleType,
            int iconShadow, int iconPadding, int iconTint, int accentColor, CharSequence[] objects) {
        // The layout resource 0 is not used, because getView inflates its own layout.
        super(context, 0, objects);
        this.labels = labels;
        this.icons = icons;
        this.scaleType = scaleType;
        this.iconShadow = iconShadow;
        this.iconPadding = iconPadding;
        this.iconTint = iconTint;
        this.accentColor = accentColor;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(getContext(), R.layout.l_kit_item_popup_menu, null);
        }
        ImageView icon = view.findViewById(R.id.imageIcon);
        TextView text = view.findViewById(R.id.textLabel);
        text.setText(labels[position]);
        Object o = icons == null ? null : icons[position];
        // An Integer is taken as a drawable resource id; anything else, null included, is cast to
        // Drawable.
        Drawable d = o instanceof Integer ? ContextCompat.getDrawable(getContext(), (Integer) o) : (Drawable) o;
        if (icons == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setScaleType(scaleType);
            icon.setImageDrawable(d);
            // The tint is cleared when off, since a recycled row may still carry an earlier tint.
            icon.setImageTintList(iconTint != 0 ? ColorStateList.valueOf(accentColor) : null);
            if (iconShadow != 0) {
                // For example, iconPadding 5 gives radius 4 and half of it 2. iconPadding 1 or 0
                // gives radius 1 and half 0, since the minimum is 1 and the halving rounds down.
                int radius = Math.max(iconPadding - 1, 1);
                icon.setBackground(new BlurShadowDrawable(0x50000000, radius, radius / 2));
            } else {
                icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            }
        }
        return view;
    }
}
