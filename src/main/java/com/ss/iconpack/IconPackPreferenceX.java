/*
 * A preference that lets the user pick an icon pack from a dialog list and shows the chosen pack's
 * icon and label in its own row. onClick builds the list around an adapter over the shared
 * packages list, with a reset row as header and a download row as footer. If IconPackRegistry is
 * already loaded, the list is filled at once; otherwise an IconPackLoadCallback is registered with
 * the registry and, unless loading is already in progress, an IconPackScanner is started.
 * onBindViewHolder captures the row's image view, which updateIconAndLabel needs, and setValue
 * persists the chosen package name and requests a rebind.
 */
package com.ss.iconpack;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.ss.popuplauncher.R;

import app.icons.IconPackAdapter;
import app.icons.ListRowClickListener;
import app.icons.IconPackRegistry;
import app.icons.IconPackScanner;
import app.popup.IconPackLoadCallback;

import java.util.ArrayList;

public class IconPackPreferenceX extends Preference {
    /**
     * Raw list of PackageInfo entries, filled in place by populatePackageList; the same instance
     * is handed to every adapter built in onClick.
     */
    public final ArrayList packages = new ArrayList();
    public PackageManager packageManager;
    public Dialog dialog;
    public IconPackAdapter adapter;
    public ImageView iconView;
    public CharSequence defaultLabel;

    public IconPackPreferenceX(Context context, AttributeSet attr) {
        super(context, attr);

        setLayoutResource(R.layout.l_ip_layout_image_view);

        packageManager = getContext().getPackageManager();
        // The summary given in the layout XML is kept as the fallback label for when no pack
        // resolves.
        defaultLabel = getSummary();
    }

    /**
     * Copies the registry's packs and then drops the entry whose package name is this app's own.
     * Only the first match is removed, and the loop stops right after the removal, so the index
     * shift it causes never skips an element.
     */
    public final void populatePackageList() {
        packages.clear();
        packages.addAll(IconPackRegistry.iconPacks);

        for (int i = 0 ; i < packages.size() ; i++) {
            if (((PackageInfo)packages.get(i)).packageName.equals(getContext().getPackageName())) {
                packages.remove(i);
                break;
            }
        }
    }

    public AlertDialog createDialog(CharSequence title, View contentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setView(contentView);
        builder.setNegativeButton(android.R.string.cancel, null);
        // show() both builds and displays the dialog, and the dialog it returns is what onClick
        // stores in dialog.
        return builder.show();
    }

    /**
     * Shows the icon and label of the package named by getPersistedString(""). Any failure, including an unknown
     * package, falls back to no icon and the label captured in the constructor. iconView must
     * already be assigned.
     */
    public final void updateIconAndLabel() {
        try {
            PackageInfo pi = packageManager.getPackageInfo(getPersistedString(""), 0);
            iconView.setImageDrawable(pi.applicationInfo.loadIcon(packageManager));
            setSummary(pi.applicationInfo.loadLabel(packageManager));
        } catch (Exception e) {
            iconView.setImageDrawable(null);
            setSummary(defaultLabel);
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        iconView = holder.itemView.findViewById(R.id.imageView);
        // Deferred to the view's message queue, so the package lookup and icon load run after
        // binding returns.
        iconView.post(() -> updateIconAndLabel());
    }

    @Override
    public final void onClick() {
        Context a = getContext();
        // A new adapter is built on every click, but all of them share the same packages list.
        adapter = new IconPackAdapter(this, a, packages, 0);

        View rootView = View.inflate(a, R.layout.l_ip_layout_icon_pack_list, null);
        ListView listView = rootView.findViewById(R.id.list);

        int padding = a.getResources().getDimensionPixelSize(R.dimen.l_ip_padding);
        listView.setDividerHeight(0);
        listView.setPadding(padding, padding, padding, padding);
        listView.setVerticalFadingEdgeEnabled(true);

        View itemResetDefaultIconPack = View.inflate(a, R.layout.l_ip_item_icon_pack_list, null);
        ((TextView)itemResetDefaultIconPack.findViewById(R.id.text1)).setText(R.string.l_ip_default);
        ((ImageView)itemResetDefaultIconPack.findViewById(R.id.image1)).setImageResource(R.drawable.l_ip_ic_btn_reset);
        // The header takes list position 0 and the footer takes the last position, so rows from
        // the adapter are offset by one. Both are added before setAdapter, which older ListView
        // versions require for headers.
        listView.addHeaderView(itemResetDefaultIconPack);

        View itemGetMoreIconPacks = View.inflate(a, R.layout.l_ip_item_icon_pack_list, null);
        ((TextView)itemGetMoreIconPacks.findViewById(R.id.text1)).setText(R.string.l_ip_download);
        ((ImageView)itemGetMoreIconPacks.findViewById(R.id.image1)).setImageResource(R.drawable.l_ip_ic_btn_download);
        listView.addFooterView(itemGetMoreIconPacks);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListRowClickListener(this, 0, a));

        // With the registry already loaded, the progress view is hidden and the list is filled
        // synchronously before the dialog is shown.
        if (IconPackRegistry.loaded) {
            rootView.findViewById(R.id.progress).setVisibility(View.INVISIBLE);

            populatePackageList();
            adapter.notifyDataSetChanged();
        } else {
            IconPackLoadCallback listener = new IconPackLoadCallback(this, rootView);
            Handler handler = new Handler(Looper.getMainLooper());
            // Overwritten on every click, so only the most recently opened dialog's callback stays
            // registered.
            IconPackRegistry.listener = listener;
            // start loading only once
            if (!IconPackRegistry.loading && !IconPackRegistry.loaded) {
                IconPackRegistry.loading = true;
                new IconPackScanner(a.getApplicationContext(), handler).start();
            }
        }

        // The dialog is created last, after the list is fully set up in either branch.
        dialog = createDialog(getTitle(), rootView);
    }

    /** Stores the chosen pack ("" for the apps' own icons) if the change listener allows it. */
    public final void setValue(String value) {
        if (callChangeListener(value)) {
            persistString(value);
            // notifyChanged makes the list rebind this row, and onBindViewHolder then refreshes
            // the icon and label from the new value.
            notifyChanged();
        }
    }
}
