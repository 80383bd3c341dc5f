package app.prefs;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

/**
 * The value is min plus the bar progress, clamped to [min, max].
 */
public final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

  public final SeekBarPreference preference;
  /** True during a drag (the preference keeps its own flag private). */
  public boolean trackingTouch;

  public SeekBarProgressListener(SeekBarPreference preference) {
    this.preference = preference;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    SeekBarPreference preference = this.preference;
    // While a drag runs and updatesContinuously is off, user drags only update the label; the value is committed on
    // release.
    if(fromUser && (preference.getUpdatesContinuously() || !trackingTouch)) {
      int newProgress = preference.getMin() + seekBar.getProgress();
      // The value changes only when the clamped value differs from it.
      if(newProgress != preference.getValue()) {
        if(newProgress < preference.getMin()) {
          newProgress = preference.getMin();
        }

        if(newProgress > preference.getMax()) {
          newProgress = preference.getMax();
        }

        if(newProgress != preference.getValue()) {
          preference.setValue(newProgress);
          TextView valueLabel = (TextView) ((View) seekBar.getParent()).findViewById(androidx.preference.R.id.seekbar_value);
          if(valueLabel != null) {
            valueLabel.setText(String.valueOf(newProgress));
          }

        }
      }
    } else {
      // Changes not made by the user only refresh the label.
      int newProgress = progress + this.preference.getMin();
      TextView valueLabel = (TextView) ((View) seekBar.getParent()).findViewById(androidx.preference.R.id.seekbar_value);
      if(valueLabel != null) {
        valueLabel.setText(String.valueOf(newProgress));
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    // trackingTouch stays set for the whole drag and is cleared in onStopTrackingTouch.
    this.trackingTouch = true;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    SeekBarPreference preference = this.preference;
    trackingTouch = false;
    // On release the drag's final value is committed using the same clamping and change test.
    int newProgress = preference.getMin() + seekBar.getProgress();
    if(newProgress != preference.getValue()) {
      newProgress = preference.getMin() + seekBar.getProgress();
      if(newProgress != preference.getValue()) {
        if(newProgress < preference.getMin()) {
          newProgress = preference.getMin();
        }

        if(newProgress > preference.getMax()) {
          newProgress = preference.getMax();
        }

        if(newProgress != preference.getValue()) {
          preference.setValue(newProgress);
          TextView valueLabel = (TextView) ((View) seekBar.getParent()).findViewById(androidx.preference.R.id.seekbar_value);
          if(valueLabel != null) {
            valueLabel.setText(String.valueOf(newProgress));
          }

        }
      }

    }
  }
}
