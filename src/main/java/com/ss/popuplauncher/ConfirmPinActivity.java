/*
 * Confirms a shortcut pin request that another app sends to this launcher. The activity shows only
 * an empty FrameLayout and hosts AddShortcutDialog. The dialog reads the
 * LauncherApps.PinItemRequest from the activity's launching intent, wraps its ShortcutInfo in a
 * PurchaseHolder, and shows the shortcut's badged icon and short label. The positive button hands
 * that holder to DialogClickListener, and any dismissal finishes the host, so the activity lives
 * only as long as the dialog.
 */
package com.ss.popuplauncher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.popup.DialogClickListener;

import app.shortcut.PurchaseHolder;

import app.drawable.AlertDialogBase;

import compat.IntentLauncher;

public class ConfirmPinActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AddShortcutDialog dialog = new AddShortcutDialog();
        dialog.show(getSupportFragmentManager(), AddShortcutDialog.class.getName());
    }

    public static class AddShortcutDialog extends DialogFragment {
        public static final int DEFAULT_VALUE = 0;
        /**
         * Cached by getPinItemRequest. Both fields start null and are filled on first use.
         */
        public LauncherApps launcherApps;
        public LauncherApps.PinItemRequest pinItemRequest;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = requireActivity();
            Drawable drawable = null;
            View view = View.inflate(activity, R.layout.dlg_add_shortcut, null);
            ImageView icon = view.findViewById(R.id.icon);
            TextView textView = view.findViewById(R.id.text);
            PurchaseHolder si = null;
            // Any failure here leaves si null and sends the dialog down the failure branch below.
            // This includes a null request when getActivity() is null, because getShortcutInfo()
            // then throws.
            try {
                ShortcutInfo shortcutInfo = getPinItemRequest().getShortcutInfo();
                si = new PurchaseHolder(shortcutInfo);
            } catch (Exception e) {
            }
            if (si != null) {
                Context context = getActivity();
                try {
                    IntentLauncher.getInstance();
                    // Density 0 asks LauncherApps for the default density. If this call throws,
                    // drawable stays null and the ImageView is cleared.
                    drawable = ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                            .getShortcutBadgedIconDrawable((ShortcutInfo) si.shortcutInfo, 0);
                } catch (Exception e) {
                }
                icon.setImageDrawable(drawable);
                textView.setText(((ShortcutInfo) si.shortcutInfo).getShortLabel());
            } else {
                // On failure the host is asked to finish, yet the dialog below is still built and
                // returned with a null holder.
                Toast.makeText(getActivity(), R.string.failed, Toast.LENGTH_LONG).show();
                Activity hostActivity = getActivity();
                if (hostActivity != null) {
                    hostActivity.finish();
                }
            }


            AlertDialogBase builder = new AlertDialogBase(activity);
            builder.setTitleResource(R.string.app_name);
            builder.addContentView(view);
            PurchaseHolder finalSi = si;
            // The holder passed here is null when reading the pin request failed.
            builder.setPositiveButton(new DialogClickListener(this, finalSi, activity, 0));
            builder.setCancelable();
            return builder.create();
        }

        public final LauncherApps.PinItemRequest getPinItemRequest() {
            // The request is resolved once and then cached. Both fields stay null for as long as
            // getActivity() returns null.
            if (pinItemRequest == null && getActivity() != null) {
                if (launcherApps == null && getActivity() != null) {
                    launcherApps = (LauncherApps) getActivity().getSystemService(Context.LAUNCHER_APPS_SERVICE);
                }
                pinItemRequest = launcherApps.getPinItemRequest(getActivity().getIntent());
            }
            return pinItemRequest;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            // Finishing here covers both the positive button and cancellation, so the blank host
            // never stays behind the closed dialog.
            super.onDismiss(dialog);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
