package com.ss.popuplauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.e_2;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.play_billing.p0_2;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import b.b_2;

import d.o_2;

import app.data.DataUtils;

import java.io.File;

import app.popup.BackupRestoreCallback;
import app.popup.BackupRestoreListener;
import app.popup.BadgeManager;

import app.drawable.AlertDialogBuilder;

import app.prefs.q_2;
import app.prefs.t_2;
import app.prefs.x_2;

import app.util.DefaultHomeChecker;

import x0.n0_2;

/**
 * Uses the same preferences name in onCreate and onDestroy, so the change listener is always
 * unregistered from the file it was registered on.
 */
public class SettingsActivity extends o_2 implements SharedPreferences.OnSharedPreferenceChangeListener {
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
            u(toolbar);
            CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
            toolbarLayout.setTitle(getTitle());
            ImageView imageView = findViewById(R.id.icon);
            imageView.setImageResource(R.drawable.ic_settings);
            // The fragment is added only on first creation. After recreate() the FragmentManager
            // restores it, and adding it again would stack a second copy.
            if (savedInstanceState == null) {
                FragmentManager fragmentManager = o();
                BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
                fragmentTransaction.e(R.id.settings, new SettingsFragment(), null, 2);
                fragmentTransaction.d(false);
            }
            z1.a_2 ab = r();
            if (ab != null) {
                ab.Y(true);
            }
            SharedPreferences prefs = getSharedPreferences(x_2.a(this), 0);
            prefs.registerOnSharedPreferenceChangeListener(this);
        } else {
            throw new NullPointerException("rootView");
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        SharedPreferences prefs = getSharedPreferences(x_2.a(this), 0);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("theme".equals(key)) {
            // Any change to the "theme" key rebuilds the activity so the new theme is applied.
            // Other keys are ignored.
            recreate();
        }
    }
    @Override
    public final boolean t() {
        l().c();
        return true;
    }
    public static class SettingsFragment extends q_2 {
        public static final int DEFAULT_VALUE = 0;
        public e_2 backupLauncher;
        public e_2 restoreLauncher;
        @Override
        public final void w(Bundle savedInstanceState) {
            super.w(savedInstanceState);
            b_2 backup = new b_2();
            // Each launcher gets its own new b_2. Callback index 0 belongs to backupLauncher and
            // index 1 to restoreLauncher.
            backupLauncher = L(new BackupRestoreCallback(this, 0),
                    backup
            );
            b_2 restore = new b_2();
            restoreLauncher = L(
                    new BackupRestoreCallback(this, 1), restore
            );
        }
        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            view.setPadding(view.getPaddingLeft(), (int) DataUtils.dpToPixel(view.getContext(), 24.0F),
                    view.getPaddingRight(), view.getPaddingBottom());
            RecyclerView listView = W;
            // With no item animator, preference changes redraw without animation.
            listView.setItemAnimator(null);
            // Remove every item decoration, starting from the last one
            int index = listView.getItemDecorationCount();
            // Counting down from count - 1 keeps index valid as each removal shrinks the list by
            // one. With no decorations the body never runs.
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
                listView.V((n0_2) listView.n.get(index));
            }
        }
        @Override
        public final void U(String rootKey) {
            x_2 manager = V;
            if (manager == null) {
                // V must already be set, or the screen cannot be built.
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            Context context = O();
            // manager.e is true only during the inflate-and-attach steps and is reset to false
            // after pending edits are applied.
            manager.e = true;
            t_2 inflater = new t_2(context, manager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.root_preferences);
            PreferenceGroup root;
            try {
                root = inflater.c(parser);
            } finally {
                parser.close();
            }
            PreferenceScreen preferenceScreen = (PreferenceScreen) root;
            preferenceScreen.m(manager);
            SharedPreferences.Editor editor = manager.d;
            if (editor != null) {
                editor.apply();
            }
            manager.e = false;
            boolean fromSavedState = false;
            Preference preference;
            // A non-null rootKey must name a nested PreferenceScreen, otherwise
            // IllegalArgumentException is thrown. A null rootKey shows the whole root screen.
            if (rootKey != null) {
                preference = preferenceScreen.F(rootKey);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException("Preference object with key " + rootKey + " is not a PreferenceScreen");
                }
            } else {
                preference = preferenceScreen;
            }
            PreferenceScreen newPreferenceScreen = (PreferenceScreen) preference;
            PreferenceGroup oldPreferenceScreen = V.g;
            // Only a different screen replaces the old one, which gets p() first. fromSavedState
            // is true only in that case.
            if (newPreferenceScreen != oldPreferenceScreen) {
                if (oldPreferenceScreen != null) {
                    oldPreferenceScreen.p();
                }
                V.g = newPreferenceScreen;
                fromSavedState = true;
            }
            if (fromSavedState && newPreferenceScreen != null) {
                X = true;
                // Message 1 is sent only if one is not already queued, so repeated calls leave at
                // most one pending.
                if (Y && !a0.hasMessages(1)) {
                    a0.obtainMessage(1).sendToTarget();
                }
            }
            FragmentActivity activity = j();
            // When this app is already the default home, the "defaultHome" entry is removed from
            // the screen.
            if (activity != null && DefaultHomeChecker.isDefaultHome(activity)) {
                Preference key = null;
                if (V != null) {
                    PreferenceGroup screen = V.g;
                    if (screen != null) {
                        key = screen.F("defaultHome");
                    }
                }
                if (key != null) {
                    V.g.I(key);
                }
            }
        }
        @Override
        public final void E() {
            super.E();
            Context context = j();
            if (null == context) {
                return;
            }
            Preference key = null;
            if (V != null) {
                PreferenceGroup screen = V.g;
                if (screen != null) {
                    key = screen.F("purchase");
                }
            }
            if (key != null) {
                BadgeManager badgeManager = BadgeManager.getInstance(context);
                if (badgeManager.iconLoader.d()) {
                    key.z(key.a.getString(R.string.purchased));
                    return;
                }
                // trialTimeLeft is in milliseconds, and 86400000 ms is one day. The division
                // rounds down: 129600000 ms (1.5 days) shows 1, and anything under a day shows 0.
                long trialTimeLeft = BadgeManager.getInstance(context).getTrialTimeLeft();
                if (trialTimeLeft > 0) {
                    long trialDays = trialTimeLeft / 86400000;
                    key.z(context.getString(R.string.days_left, trialDays));
                } else {
                    key.z(key.a.getString(R.string.purchase_summary));
                }
            }
        }
        /**
         * Returns null when j() is null or when the "backups" folder under the cache dir cannot be
         * created. Callers must handle null.
         */
        public final File getBackupDir() {
            if (j() != null) {
                File backupDir = new File(j().getCacheDir(), "backups");
                if (backupDir.isDirectory() || backupDir.mkdirs()) {
                    return backupDir;
                }
            }
            return null;
        }
        @Override
        public final boolean e(Preference preference) {
            // A String switch throws NullPointerException when preference.k is null.
            switch (preference.k) {
                case "purchase":
                    Intent intent = new Intent(l(), PurchaseActivity.class);
                    T(intent);
                    return true;
                case "defaultHome":
                    // Any exception from opening home settings is shown as a toast with its
                    // message instead of propagating.
                    try {
                        Intent settings = new Intent(Settings.ACTION_HOME_SETTINGS);
                        T(settings);
                    } catch (Exception e) {
                        Toast.makeText(j(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    return true;
                case "backup":
                    AlertDialogBuilder builder1 = new AlertDialogBuilder(j());
                    builder1.setTitle(R.string.backup);
                    builder1.messageView.setText(R.string.create_backup_file);
                    builder1.setOkButton(new BackupRestoreListener(this, 0));
                    builder1.setCancelButton();
                    builder1.show();
                    return true;
                case "restore":
                    AlertDialogBuilder builder2 = new AlertDialogBuilder(j());
                    builder2.setTitle(R.string.restore);
                    builder2.messageView.setText(R.string.select_backup_file);
                    builder2.setOkButton(new BackupRestoreListener(this, 1));
                    builder2.setCancelButton();
                    builder2.show();
                    return true;
                default:
                    break;
            }
            // Keys not handled above fall through to the default handling.
            return super.e(preference);
        }

    }
}
