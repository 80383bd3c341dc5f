/*
 * Forwards key-down events from a SeekBarPreference row to its SeekBar, so that keys adjust the
 * value.
 */
package app.prefs;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.SeekBarPreference;

public final class SeekBarKeyListener implements View.OnKeyListener {
  public final SeekBarPreference preference;

  public SeekBarKeyListener(SeekBarPreference preference) {
    this.preference = preference;
  }

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    // Only ACTION_DOWN is handled; every key-up returns false.
    if(event.getAction() != KeyEvent.ACTION_DOWN) {
      return false;
    } else if(!this.preference.isAdjustable() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
      return false;
    } else if(keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
      SeekBar seekBar = (SeekBar) view.findViewById(androidx.preference.R.id.seekbar);
      if(seekBar == null) {
        // Logs and declines the key when the row has no seekbar view.
        Log.e(SeekBarPreference.class.getSimpleName(), "SeekBar view is null and hence cannot be adjusted.");
        return false;
      } else {
        return seekBar.onKeyDown(keyCode, event);
      }
    } else {
      return false;
    }
  }
}
