/*
 * Handles the confirm button of the backup or restore dialog, with mode 0 meaning backup and any
 * other mode meaning restore. A backup copies the files that pass the backup filter into the
 * backup directory and writes selected preferences there as JSON. It then asks the user where to
 * save a zip through the fragment's backupLauncher. A restore clears or creates the backup
 * directory and asks the user to choose a zip through restoreLauncher. Both launchers' results are
 * handled by the settings fragment.
 */
package app.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.p0_2;
import com.ss.popuplauncher.R;
import com.ss.popuplauncher.SettingsActivity;

import action.LaunchAction;
import app.util.DataUtils;
import prefs.PrefUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackupRestoreListener implements DialogInterface.OnClickListener {
	public final SettingsActivity.SettingsFragment settings;
	public final int mode;

	public BackupRestoreListener(final SettingsActivity.SettingsFragment settings, final int mode) {
		this.mode = mode;
		this.settings = settings;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch (this.mode) {
			case 0: {
				final File backupDir;
				// The activity is needed for its files directory and preferences, so a missing
				// activity fails the backup just as a missing backup directory does. The toast
				// uses the dialog's own context because the activity may be gone.
				if ((backupDir = this.settings.getBackupDir()) == null || this.settings.getActivity() == null) {
					Toast.makeText(((android.app.Dialog) dialog).getContext(), R.string.backup_failed, Toast.LENGTH_LONG).show();
					return;
				}
				DataUtils.prepareDirectory(backupDir);
				// The copy result is kept but only checked later, so the preferences are still
				// written even after a partial copy.
				final boolean completed = DataUtils.copyFiles(this.settings.getActivity().getFilesDir(), LaunchAction.backupFilter, backupDir);
				final Context context = this.settings.getActivity();
				JSONObject prefs;
				try {
					prefs = new JSONObject();
					long firstRunTime = 0L;
					// A failure to read the stored value leaves it at 0 rather than stopping the
					// backup.
					try {
						final SharedPreferences sharedPreferences = context.getSharedPreferences(PrefUtils.getPreferencesName(context), 0);
						firstRunTime = sharedPreferences.getLong("frt", 0L);
					} catch (Exception e) {
					}
					prefs.put("frt", firstRunTime);
					// Each value is read through p0_2 with its key and a default, and is saved
					// under the same key name.
					prefs.put("theme", p0_2.v(context, "theme", Integer.toString(0)));
					prefs.put("iconSize", p0_2.v(context, "iconSize", Integer.toString(1)));
					prefs.put("iconPack", p0_2.v(context, "iconPack", null));
					prefs.put("adaptiveIcon", p0_2.t(0, context, "adaptiveIcon"));
					prefs.put("themedIcon", p0_2.s(context, "themedIcon"));
					prefs.put("forceThemedIcon", p0_2.s(context, "forceThemedIcon"));
					final HomeActivityItem defaultAction = new HomeActivityItem();
					// With no stored home action, the backup records a default: a HomeActivityItem
					// when it is available on this device, otherwise a WallpaperAction, serialized
					// as a JSON string.
					prefs.put("homeAction", p0_2.v(context, "homeAction",
							(!defaultAction.isAvailable(context) ? new androidx.fragment.app.WallpaperAction() : defaultAction).toJson().toString()));
					prefs.put("screenOffAction", p0_2.v(context, "screenOffAction", null));
				} catch (JSONException e) {
					prefs = null;
				}
				if (prefs != null) {
					try {
						// The fixed key and number are added last. A JSON error at any step sets
						// prefs to null, which fails the backup.
						prefs.put("PopupLauncher", 10101);
					} catch (JSONException e) {
						prefs = null;
					}
				}
				// The zip is offered only when the file copy succeeded, the JSON was built and the
				// prefs file was written; any failure ends in the backup_failed toast.
				if (completed && prefs != null && DataUtils.writeJson(prefs, new File(backupDir, "prefs"))) {
					final Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("application/zip");
					// The suggested name is "PL_backup_" followed by a six-digit year-month-day
					// stamp in the default locale, then ".zip".
					intent.putExtra(Intent.EXTRA_TITLE, "PL_backup_" + new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(Calendar.getInstance().getTime()) + ".zip");
					this.settings.backupLauncher.launch(intent);
					return;
				}
				Toast.makeText(this.settings.getActivity(), R.string.backup_failed, Toast.LENGTH_LONG).show();
			} break;
			default: {
				final File backupDir;
				if ((backupDir = this.settings.getBackupDir()) == null)
					Toast.makeText(((android.app.Dialog) dialog).getContext(), R.string.restore_failed, Toast.LENGTH_LONG).show();
				else {
					// The directory is prepared before the picker opens, so it is ready before the
					// chosen zip is unpacked into it.
					DataUtils.prepareDirectory(backupDir);
					final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("application/zip");
					this.settings.restoreLauncher.launch(intent);
				}
			} break;
		}
	}
}
