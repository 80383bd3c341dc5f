/*
 * Adapter whose rows depend on kind. Kind 1 binds AppEntry items to AppItemView cells. Kind 0
 * inflates an icon-pack row showing each PackageInfo's label and icon, and shows in bold the row
 * whose package matches the preference's stored value. Each instance has a single kind and casts
 * recycled views to match it.
 */
package app.icons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;

import com.google.android.gms.internal.play_billing.p0_2;
import com.ss.popuplauncher.R;

import java.util.ArrayList;

import app.popup.AppItemView;
import app.popup.AppEntry;

/**
 * List adapter by kind: 0 the icon packs of the icon-pack picker (owner is the preference; the
 * selected pack in bold), 1 the app grid of PopupDialogFragment.
 */
public final class IconPackAdapter extends ArrayAdapter {
    public final Object owner;
    public final int kind;

    public IconPackAdapter(Object owner, Context context, ArrayList items, int kind) {
        super(context, 0, items);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Context context = getContext();
        if (kind == 1) {
            if (view == null) {
                // A new cell is built with the value p0_2.t gives for "iconSize". A recycled cell
                // keeps the value it was built with.
                view = new AppItemView(context, p0_2.t(1, context, "iconSize"));
            }
            ((AppItemView) view).setAppInfo((AppEntry) getItem(position));
            return view;
        }
        if (view == null) {
            view = View.inflate(context, R.layout.l_ip_item_icon_pack_list, null);
        }
        PackageInfo pi = (PackageInfo) getItem(position);
        PackageManager pm = context.getPackageManager();
        Preference preference = (Preference) owner;
        // The stored value is read again for every row bound, so after a new pick the bold row
        // moves when the rows are next bound.
        boolean selected = pi.packageName.equals(preference.getSharedPreferences().getString(preference.getKey(), ""));
        TextView text = view.findViewById(R.id.text1);
        text.setText(pi.applicationInfo.loadLabel(pm));
        // The typeface is set in both cases because a recycled row may still be bold from the pack
        // it showed before.
        text.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        ((ImageView) view.findViewById(R.id.image1)).setImageDrawable(pi.applicationInfo.loadIcon(pm));
        return view;
    }
}
