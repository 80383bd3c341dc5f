/*
 * Stores an adaptive-icon variant index and lets the user pick it from a grid of seven previews.
 * The constructor builds every preview once. onBindViewHolder shows the preview chosen by p0_2.t
 * for this key. onClick opens IconPickerDialog, which lays the same cached drawables out three per
 * row through IconDrawableAdapter.
 */
package com.ss.popuplauncher.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.gms.internal.play_billing.p0_2;
import com.ss.popuplauncher.R;

import app.drawable.AlertDialogBase;

import util.LauncherUtils;

import app.popup.ui.ItemClickHandler;

import base.AppActivity;

import app.util.DataUtils;

public class AdaptiveIconPreference extends Preference {

    public ImageView icon;
    /**
     * Slot i holds the preview made with variant i, so positions in the picker grid match variant
     * indexes 0 to 6.
     */
    public final Drawable[] iconDrawables = new Drawable[7];

    public AdaptiveIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.l_ip_layout_image_view);

        for (int i = 0; i < iconDrawables.length; ++i) {
            // Every preview gets the same opaque grey background. Variant 0 gets the round
            // foreground, and each other variant gets a transparent one.
            if (i == 0) {
                ColorDrawable drawable = new ColorDrawable(0xff888888);
                iconDrawables[i] = LauncherUtils.createAdaptiveIcon(drawable, ContextCompat.getDrawable(context, R.drawable.ic_round), i);
            } else {
                ColorDrawable drawable = new ColorDrawable(0xff888888);
                iconDrawables[i] = LauncherUtils.createAdaptiveIcon(drawable, ContextCompat.getDrawable(context, R.drawable.ic_transparent), i);
            }
        }
    }

    /** The stored variant index, or def when none is stored. */
    public final int getValue(int def) {
        return getPersistedInt(def);
    }

    /** Stores the variant index. */
    public final void setValue(int value) {
        persistInt(value);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        icon = holder.itemView.findViewById(R.id.imageView);

        int padding = (int)DataUtils.dpToPixel(getContext(), 5.0F);
        icon.setPadding(padding, padding, padding, padding);

        // The index from p0_2.t must fall between 0 and 6, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        int viewIndex = p0_2.t(0, getContext(), getKey());
        icon.setImageDrawable(iconDrawables[viewIndex]);
    }

    @Override
    public final void onClick() {
        IconPickerDialog dialog = new IconPickerDialog();
        dialog.preference = this;
        // This cast needs the preference's context to be an AppActivity. The dialog reaches its
        // preference through the field set above, not through fragment arguments.
        dialog.show(((AppActivity) getContext()).getSupportFragmentManager(), "AdaptiveIconPreference.MyDialogFragment");
    }

    public static class IconPickerDialog extends DialogFragment {
        /**
         * Set only by onClick. When the system recreates this fragment, it uses the no-argument
         * constructor, so this field is null then.
         */
        public AdaptiveIconPreference preference;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog;

            // With no preference there are no drawables to show, so a plain message dialog is
            // returned instead of the grid.
            if (preference == null) {
                AlertDialogBase builder = new AlertDialogBase(getActivity());
                builder.messageView.setText("Failed to initialize...");
                builder.setPositiveButton(null);
                dialog = builder.create();
            } else {
                Context context = getContext();
                GridView iconList = new GridView(context);
                int padding = (int)DataUtils.dpToPixel(context, 20.0F);
                iconList.setPadding(padding, padding, padding, padding);
                // Three columns put the seven previews into rows of 3, 3 and 1.
                iconList.setNumColumns(3);
                iconList.setAdapter(new IconDrawableAdapter(context, preference.iconDrawables));
                iconList.setOnItemClickListener(new ItemClickHandler(3, this));

                AlertDialogBase builder = new AlertDialogBase(getActivity());
                builder.setTitleText(preference.getTitle());
                builder.addContentView(iconList);
                builder.setPositiveButton((CharSequence) null, null);
                builder.setCancelable();
                dialog = builder.create();
            }

            return dialog;
        }
    }
}
