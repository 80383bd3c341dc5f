package app.prefs;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

/**
 * The value is N plus the bar progress, clamped to [N, O].
 */
public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

  public final SeekBarPreference preference;

  public SeekBarProgressListener(SeekBarPreference preference) {
    this.preference = preference;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    SeekBarPreference preference = this.preference;
    // While Q is set and V is not, user drags only update the label; the value is committed on
    // release.
    if(fromUser && (preference.V || !preference.Q)) {
      int newProgress = preference.N + seekBar.getProgress();
      // M and w change only when the clamped value differs from M.
      if(newProgress != preference.M) {
        if(newProgress < preference.N) {
          newProgress = preference.N;
        }

        if(newProgress > preference.O) {
          newProgress = preference.O;
        }

        if(newProgress != preference.M) {
          preference.M = newProgress;
          TextView monitorBox = preference.S;
          if(monitorBox != null) {
            monitorBox.setText(String.valueOf(newProgress));
          }

          preference.w(newProgress);
        }
      }
    } else {
      // Changes not made by the user only refresh the label.
      int newProgress = progress + this.preference.N;
      TextView monitorBox = this.preference.S;
      if(monitorBox != null) {
        monitorBox.setText(String.valueOf(newProgress));
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    // Q stays set for the whole drag and is cleared in onStopTrackingTouch.
    this.preference.Q = true;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    SeekBarPreference preference = this.preference;
    preference.Q = false;
    // On release the drag's final value is committed using the same clamping and change test.
    int newProgress = preference.N + seekBar.getProgress();
    if(newProgress != preference.M) {
      newProgress = preference.N + seekBar.getProgress();
      if(newProgress != preference.M) {
        if(newProgress < preference.N) {
          newProgress = preference.N;
        }

        if(newProgress > preference.O) {
          newProgress = preference.O;
        }

        if(newProgress != preference.M) {
          preference.M = newProgress;
          TextView monitorBox = preference.S;
          if(monitorBox != null) {
            monitorBox.setText(String.valueOf(newProgress));
          }

          preference.w(newProgress);
        }
      }

    }
  }
}
