/*
 * Copies a compound button's checked change into its preference, choosing the cast by index: 0 for
 * CheckBoxPreference, 1 for SwitchPreference and any other value for SwitchPreferenceCompat.
 */
package app.prefs;

import android.widget.CompoundButton;

import androidx.preference.CheckBoxPreference;
import androidx.preference.SwitchPreference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.preference.TwoStatePreference;

public final class TwoStatePreferenceListener implements CompoundButton.OnCheckedChangeListener {

  // Preference and switch types
  public final int  index;
  public final TwoStatePreference preference;

  public TwoStatePreferenceListener(TwoStatePreference preference, int index) {
    this.index = index;
    this.preference = preference;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The index must match the preference's type; for example, index 1 with a CheckBoxPreference
    // throws ClassCastException at the cast, and any unexpected index falls to the
    // SwitchPreferenceCompat cast.
    switch(index) {
      case 0:
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference)preference;
        checkBoxPreference.setChecked(isChecked);
        break;
      case 1:
        SwitchPreference switchPreference = (SwitchPreference)preference;
        switchPreference.setChecked(isChecked);
        break;
      default:
        SwitchPreferenceCompat switchPreferenceCompat = (SwitchPreferenceCompat)preference;
        switchPreferenceCompat.setChecked(isChecked);
        break;
    }
  }
}
