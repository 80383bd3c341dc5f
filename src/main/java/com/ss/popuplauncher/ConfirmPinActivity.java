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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import d.o_2;

import app.popup.DialogClickListener;

import app.shortcut.PurchaseHolder;

import app.drawable.AlertDialogBuilder;

import app.util.IntentLauncher;

/**
 * Hosts only the pin-shortcut confirmation dialog on an empty FrameLayout. The dialog decides when
 * this activity finishes.
 */
public class ConfirmPinActivity extends o_2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        AddShortcutDialog dialog = new AddShortcutDialog();
        dialog.X(o(), AddShortcutDialog.class.getName());
    }

    public static class AddShortcutDialog extends DialogFragment {
        public static final int DEFAULT_VALUE = 0;
        public LauncherApps launcherApps;
        public LauncherApps.PinItemRequest pinItemRequest;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            FragmentActivity activity = j();
            Drawable drawable = null;
            View view = View.inflate(activity, R.layout.dlg_add_shortcut, null);
            ImageView icon = view.findViewById(R.id.icon);
            TextView textView = view.findViewById(R.id.text);
            PurchaseHolder si = null;
            // Any failure while reading the pin request or its ShortcutInfo leaves si null, which
            // sends the code into the failure branch below.
            try {
                ShortcutInfo shortcutInfo = getPinItemRequest().getShortcutInfo();
                si = new PurchaseHolder(shortcutInfo);
            } catch (Exception e) {
            }
            if (si != null) {
                Context context = j();
                try {
                    IntentLauncher.getInstance();
                    // If the badged icon lookup fails, drawable stays null and the ImageView is
                    // cleared. The label below is still shown.
                    drawable = ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                            .getShortcutBadgedIconDrawable((ShortcutInfo) si.info, 0);
                } catch (Exception e) {
                }
                icon.setImageDrawable(drawable);
                textView.setText(((ShortcutInfo) si.info).getShortLabel());
            } else {
                // The activity is finished on failure, but a dialog is still built and returned
                // because a Dialog must be returned here.
                Toast.makeText(j(), R.string.failed, Toast.LENGTH_LONG).show();
                Activity a = j();
                if (a != null) {
                    a.finish();
                }
            }


            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.app_name);
            builder.setView(view);
            PurchaseHolder finalSi = si;
            // finalSi is null when the shortcut could not be read.
            builder.setOkButton(new DialogClickListener(this, finalSi, activity, 0));
            builder.setCancelButton();
            return builder.create();
        }

        public final LauncherApps.PinItemRequest getPinItemRequest() {
            // The request is resolved once and then cached. Both fields stay null for as long as
            // j() returns null.
            if (pinItemRequest == null && j() != null) {
                if (launcherApps == null && j() != null) {
                    launcherApps = (LauncherApps) j().getSystemService(Context.LAUNCHER_APPS_SERVICE);
                }
                pinItemRequest = launcherApps.getPinItemRequest(j().getIntent());
            }
            return pinItemRequest;
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            // Every dismissal, whether by OK, cancel or back, finishes the host activity so no
            // blank activity is left on screen.
            super.onDismiss(dialog);
            if (j() != null) {
                j().finish();
            }
        }
    }
}
