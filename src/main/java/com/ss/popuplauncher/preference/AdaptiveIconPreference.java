package com.ss.popuplauncher.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import com.google.android.gms.internal.play_billing.p0_2;
import com.ss.popuplauncher.R;

import app.drawable.AlertDialogBase;

import drawables.DrawableLoader;
import drawables.ValueHolder;

import app.prefs.PreferenceViewHolder;

import items.LaunchItem;

import app.popup.ui.ItemClickHandler;

import ui.AppActivity;
import ui.ResolveItem;

import util.DataUtils;

/**
 * Lets the user pick one of seven adaptive icon previews. The array index is passed to
 * createAdaptiveIcon and selects the variant.
 */
public class AdaptiveIconPreference extends Preference {

    public ImageView icon;
    /**
     * One preview per index. Any index used with this array must lie in 0..6, or the access
     * throws.
     */
    public final Drawable[] iconDrawables = new Drawable[7];

    public AdaptiveIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        E = R.layout.l_ip_layout_image_view;

        for (int i = 0; i < iconDrawables.length; ++i) {
            // Index 0 uses the ic_round foreground and all others use ic_transparent. Every
            // variant shares the same grey background.
            if (i == 0) {
                ColorDrawable drawable = new ColorDrawable(0xff888888);
                // static read that initializes ValueHolder before loading
                Object value = ValueHolder.value;
                iconDrawables[i] = LaunchItem.createAdaptiveIcon(drawable, DrawableLoader.loadDrawable(a, R.drawable.ic_round), i);
            } else {
                ColorDrawable drawable = new ColorDrawable(0xff888888);
                Object value = ValueHolder.value;
                iconDrawables[i] = LaunchItem.createAdaptiveIcon(drawable, DrawableLoader.loadDrawable(a, R.drawable.ic_transparent), i);
            }
        }
    }

    @Override
    public final void n(PreferenceViewHolder holder) {
        super.n(holder);
        icon = (ImageView) holder.itemView.findViewById(R.id.imageView);

        // Gives 5 dp of padding around the preview.
        int padding = (int)DataUtils.dpToPixel(a, 5.0F);
        icon.setPadding(padding, padding, padding, padding);

        // The returned index picks the preview and has to lie within 0..6.
        int viewIndex = p0_2.t(0, a, k);
        icon.setImageDrawable(iconDrawables[viewIndex]);
    }

    @Override
    public final void o() {
        // The preference is passed through a field, not fragment arguments. If the fragment is
        // recreated by the system, the field is null.
        IconPickerDialog dialog = new IconPickerDialog();
        dialog.preference = this;
        dialog.X(((AppActivity) a).getSupportFragmentManager(), "AdaptiveIconPreference.MyDialogFragment");
    }

    public static class IconPickerDialog extends DialogFragment {
        public AdaptiveIconPreference preference;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog;

            // Without the preference, a failure message is shown in place of the grid.
            if (preference == null) {
                AlertDialogBase builder = new AlertDialogBase(j());
                builder.messageView.setText("Failed to initialize...");
                builder.setOnConfirmListener(null);
                dialog = builder.create();
            } else {
                Context context = l();
                GridView iconList = new GridView(context);
                int padding = (int)DataUtils.dpToPixel(context, 20.0F);
                iconList.setPadding(padding, padding, padding, padding);
                // Three columns, so the seven icons fill three rows with one on the last.
                iconList.setNumColumns(3);
                iconList.setAdapter(new IconDrawableAdapter(context, preference.iconDrawables));
                iconList.setOnItemClickListener(new ItemClickHandler(3, this));

                AlertDialogBase builder = new AlertDialogBase(j());
                builder.setTitleText(preference.g);
                builder.addContentView(iconList);
                ResolveItem params = (ResolveItem) builder.params;
                // The positive button is removed, leaving only cancel. A choice is made by tapping
                // a grid cell.
                params.positiveButtonText = null;
                params.positiveButtonListener = null;
                builder.addCancelButton();
                dialog = builder.create();
            }

            return dialog;
        }
    }
}
