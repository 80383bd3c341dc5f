/*
 * Runs the launcher entry's start logic. Mode 0 tries the stored home action, but only if the last
 * launch happened after the device booted. On success it posts mode 1, which runs on a later pass
 * of the message loop. Mode 1, or a failed attempt, opens the main activity and then calls back on
 * the dispatcher.
 */
package app.popup;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.p0_2;
import com.ss.popuplauncher.LaunchActivity;

import action.LaunchAction;
import prefs.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class StartupTask implements Runnable {
	public final LaunchActivity activity;
	public final int mode;

	public StartupTask(final LaunchActivity activity, final int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				boolean startSuccess = false;
				long lastLaunch = 0L;
				try {
					// A failed read keeps lastLaunch at 0, which is before boot, so the home
					// action is skipped.
					lastLaunch = this.activity.getSharedPreferences(PrefUtils.getPreferencesName(this.activity), 0).getLong("_llt_", 0L);
				} catch (Exception e) {
				}
				//only when the last launch happened after the device booted
				if (lastLaunch >= System.currentTimeMillis() - SystemClock.elapsedRealtime()) {
					final String homeAction = p0_2.v(this.activity, "homeAction", null);
					try {
						final LaunchAction action = TextUtils.isEmpty(homeAction) ? null : LaunchAction.fromJson(this.activity, new JSONObject(homeAction));
						// An unset preference or a null action falls back to HomeActivityItem. A
						// JSON error leaves startSuccess false.
						startSuccess = (action == null ? new HomeActivityItem() : action).launch(this.activity, null);
					} catch (JSONException e) {
					}
				}
				// Both paths reach startMainActivity. A successful launch only defers it by one
				// post on contentLayout.
				if (startSuccess)
					this.activity.contentLayout.postDelayed(new StartupTask(this.activity, 1), 0L);
				else {
					this.activity.startMainActivity();
					this.activity.getOnBackPressedDispatcher().onBackPressed();
				}
			} break;
			default: {
				this.activity.startMainActivity();
				this.activity.getOnBackPressedDispatcher().onBackPressed();
			} break;
		}
	}
}
