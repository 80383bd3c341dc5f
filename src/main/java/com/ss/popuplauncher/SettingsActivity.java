/*
 * Hosts the settings screen and rebuilds it when the theme changes. The activity inflates its
 * collapsing-toolbar layout and adds a SettingsFragment only on first creation. It also listens to
 * the app's named SharedPreferences, so a change to the "theme" key recreates it; onDestroy
 * removes that listener. SettingsFragment loads the preference tree, hides the default-home entry
 * once the app already is the home app, refreshes the purchase summary on each resume, and routes
 * taps on the purchase, defaultHome, backup and restore entries. Backup and restore show
 * confirmation dialogs with BackupRestoreListener, and results of launched activities come back
 * through two BackupRestoreCallback launchers registered in onCreate.
 */
package com.ss.popuplauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import prefs.PrefUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.p0_2;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import base.AppActivity;

import app.util.DataUtils;

import java.io.File;

import app.popup.BackupRestoreCallback;
import app.popup.BackupRestoreListener;
import app.popup.ItemManager;

import app.drawable.AlertDialogBase;

import platform.DefaultHomeChecker;

public class SettingsActivity extends AppActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        p0_2.w(this);
        p0_2.b(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_settings, null, false);
        if (view != null) {
            setContentView((CoordinatorLayout) view);
            DataUtils.setupWindow(this);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
            toolbarLayout.setTitle(getTitle());
            ImageView imageView = findViewById(R.id.icon);
            imageView.setImageResource(R.drawable.ic_settings);
            // Only on first creation: after recreate() or a configuration change, the
            // FragmentManager restores the existing fragment, and replacing it again would create
            // a second fresh one.
            if (savedInstanceState == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
            }
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
            SharedPreferences prefs = getSharedPreferences(PrefUtils.getPreferencesName(this), Context.MODE_PRIVATE);
            // Paired with the unregister call in onDestroy. The activity itself is the listener,
            // so removal must use the same instance and the same preferences file name.
            prefs.registerOnSharedPreferenceChangeListener(this);
        } else {
            throw new NullPointerException("rootView");
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        SharedPreferences prefs = getSharedPreferences(PrefUtils.getPreferencesName(this), Context.MODE_PRIVATE);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("theme".equals(key)) {
            // Recreating runs onDestroy and then onCreate again, which unregisters and then
            // re-registers this listener.
            recreate();
        }
    }
    @Override
    public final boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
    public static class SettingsFragment extends PreferenceFragmentCompat {
        public static final int DEFAULT_VALUE = 0;
        public ActivityResultLauncher<Intent> backupLauncher;
        public ActivityResultLauncher<Intent> restoreLauncher;
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Launchers must be registered while the fragment is being created, before it starts.
            // Registering them later throws.
            ActivityResultContracts.StartActivityForResult backup = new ActivityResultContracts.StartActivityForResult();
            // Each launcher gets its own contract. Callback index 0 belongs to backupLauncher and
            // index 1 to restoreLauncher.
            backupLauncher = registerForActivityResult(backup,
                    new BackupRestoreCallback(this, 0)
            );
            ActivityResultContracts.StartActivityForResult restore = new ActivityResultContracts.StartActivityForResult();
            restoreLauncher = registerForActivityResult(
                    restore, new BackupRestoreCallback(this, 1)
            );
        }
        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Adds a 24 dp top padding converted to pixels and keeps the other three paddings as
            // they are.
            view.setPadding(view.getPaddingLeft(), (int) DataUtils.dpToPixel(view.getContext(), 24.0F),
                    view.getPaddingRight(), view.getPaddingBottom());
            RecyclerView listView = getListView();
            // A null animator turns off item change animations in the preference list.
            listView.setItemAnimator(null);
            // Remove every item decoration, starting from the last one
            int index = listView.getItemDecorationCount();
            // The pre-decrement makes index start at count minus one, so with 3 decorations it
            // removes index 2, then 1, then 0. Each removal comes from the end, so index always
            // equals count minus one at the checks and neither bounds check fires.
            while (--index >= 0) {
                int decorationCount = listView.getItemDecorationCount();
                if (index < 0 || index >= decorationCount) {
                    throw new IndexOutOfBoundsException(index + " is an invalid index for size "
                            + decorationCount);
                }
                int currentCount = listView.getItemDecorationCount();
                if (index < 0 || index >= currentCount) {
                    throw new IndexOutOfBoundsException(index + " is an invalid index for size "
                            + currentCount);
                }
                listView.removeItemDecorationAt(index);
            }
        }
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            FragmentActivity activity = getActivity();
            // When this app already is the default home, the entry that opens home settings is
            // dropped from the tree.
            if (activity != null && DefaultHomeChecker.isDefaultHome(activity)) {
                Preference key = null;
                if (getPreferenceManager() != null) {
                    PreferenceGroup screen = getPreferenceScreen();
                    if (screen != null) {
                        key = screen.findPreference("defaultHome");
                    }
                }
                // removePreferenceRecursively also searches nested groups, so the entry is removed
                // even if it sits inside a category.
                if (key != null) {
                    getPreferenceScreen().removePreferenceRecursively("defaultHome");
                }
            }
        }
        @Override
        public final void onResume() {
            super.onResume();
            Context context = getActivity();
            // The summary is recomputed on every resume, so returning from PurchaseActivity shows
            // the current state.
            if (null == context) {
                return;
            }
            Preference key = null;
            if (getPreferenceManager() != null) {
                PreferenceGroup screen = getPreferenceScreen();
                if (screen != null) {
                    key = screen.findPreference("purchase");
                }
            }
            if (key != null) {
                ItemManager badgeManager = ItemManager.getInstance(context);
                // When iconLoader.d() returns true, the purchased text wins and the trial check is
                // skipped.
                if (badgeManager.iconLoader.d()) {
                    key.setSummary(key.getContext().getString(R.string.purchased));
                    return;
                }
                long trialTimeLeft = ItemManager.getInstance(context).getTrialTimeLeft();
                if (trialTimeLeft > 0) {
                    // 86400000 ms make one day, and integer division truncates. For example,
                    // 129600000 ms (1.5 days) shows 1, and any positive time under one full day
                    // shows 0.
                    long trialDays = trialTimeLeft / 86400000;
                    key.setSummary(context.getString(R.string.days_left, trialDays));
                } else {
                    key.setSummary(key.getContext().getString(R.string.purchase_summary));
                }
            }
        }
        /**
         * Returns null when getActivity() is null or when the "backups" folder under the cache dir cannot be
         * created. Callers must handle null.
         */
        public final File getBackupDir() {
            if (getActivity() != null) {
                File backupDir = new File(getActivity().getCacheDir(), "backups");
                if (backupDir.isDirectory() || backupDir.mkdirs()) {
                    return backupDir;
                }
            }
            return null;
        }
        @Override
        public final boolean onPreferenceTreeClick(Preference preference) {
            // A preference without a key (a link or intent entry) matches no case.
            switch (preference.getKey() == null ? "" : preference.getKey()) {
                case "purchase":
                    Intent intent = new Intent(getContext(), PurchaseActivity.class);
                    startActivity(intent);
                    return true;
                case "defaultHome":
                    try {
                        Intent settings = new Intent(Settings.ACTION_HOME_SETTINGS);
                        startActivity(settings);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // Returns true even after a failure, so the click counts as handled.
                    return true;
                case "backup":
                    AlertDialogBase backupBuilder = new AlertDialogBase(getActivity());
                    backupBuilder.setTitle(R.string.backup);
                    backupBuilder.messageView.setText(R.string.create_backup_file);
                    // Index 0 is passed for backup and 1 for restore, the same split as the two
                    // BackupRestoreCallback launchers.
                    backupBuilder.setPositiveButton(new BackupRestoreListener(this, 0));
                    backupBuilder.setCancelable();
                    backupBuilder.show();
                    return true;
                case "restore":
                    AlertDialogBase restoreBuilder = new AlertDialogBase(getActivity());
                    restoreBuilder.setTitle(R.string.restore);
                    restoreBuilder.messageView.setText(R.string.select_backup_file);
                    restoreBuilder.setPositiveButton(new BackupRestoreListener(this, 1));
                    restoreBuilder.setCancelable();
                    restoreBuilder.show();
                    return true;
                default:
                    break;
            }
            // Keys not handled here, including the empty string used for entries without a key,
            // fall through to the default preference handling.
            return super.onPreferenceTreeClick(preference);
        }

    }
}
