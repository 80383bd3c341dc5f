/*
 * A switch preference, not persisted, whose click shows a notice dialog asking the user to turn on
 * the notification listener, with the OK button handled by a SettingsClickListener. The first
 * click also registers a CounterReceiver for the listener's bind/unbind broadcast, which stays
 * registered until the preference is detached. Each bind posts a task to the row view.
 */
package com.ss.launcher.counter;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

import androidx.activity.PostedTask;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.ss.popuplauncher.R;

import app.popup.ui.CounterReceiver;
import app.popup.ui.SettingsClickListener;

public class NotiSwitchPreferenceX extends SwitchPreference {
    public CounterReceiver bindReceiver;

    public NotiSwitchPreferenceX(Context context, AttributeSet attr) {
        super(context, attr);

        // The checked state is never written to shared preferences, so it must be set from
        // somewhere other than storage.
        setPersistent(false);
    }

    public void showConfirmDialog(String title, String text, SettingsClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.show();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        View view = holder.itemView;

        // Posted to the row view's queue, so it runs after binding has finished.
        view.post(new PostedTask(16, this));
    }

    @Override
    public final void onClick() {
        Context context = getContext();

        String title = context.getString(R.string.l_lk_notice);

        // The app's own label, used in the notice text. It falls back to an empty string if the
        // lookup fails.
        String name;
        try {
            PackageManager pm =  context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            name = info.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            name = "";
        }
        String text = context.getString(R.string.l_lk_turn_on_listener, name);
        showConfirmDialog(title, text, new SettingsClickListener(0, this));
        // Registered at most once. It stays registered until onDetached runs, no matter how many times the
        // dialog is shown.
        if (bindReceiver == null) {
            // Registered as exported, so the listener service's plain sendBroadcast of this action
            // can reach it.
            context.registerReceiver(bindReceiver = new CounterReceiver(1, this), new IntentFilter("com.ss.launcher.counter.ACTION_ON_BIND_UNBIND"), Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public final void onDetached() {
        super.onDetached();

        if (bindReceiver != null) {
            getContext().unregisterReceiver(bindReceiver);
            // Cleared so a later call to onClick can register again.
            bindReceiver = null;
        }
    }
}
