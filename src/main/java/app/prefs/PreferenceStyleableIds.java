/*
 * Holds fixed int arrays as static fields of an abstract class that is not itself instantiated;
 * each array lists its values in ascending order.
 */
package app.prefs;

public abstract class PreferenceStyleableIds {
  public static final int[] attrsPreference = new int[]{16843534, 2130969586};
  public static final int[] attrsDialog = new int[]{16843247, 16843248, 16843249, 2130968974, 2130969684, 2130969685};
  public static final int[] attrsList = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968967, 2130968968, 2130968969, 2130968973, 2130969459, 2130969513};
  public static final int[] attrsCheckBox = new int[]{2130969873};
  public static final int[] attrsSwitchCompat = new int[]{16842930, 16843256, 2130969029, 2130969030, 2130969873};
  /**
   * Holds the same four values as the first four entries of attrsSwitchCompat.
   */
  public static final int[] attrsPreferenceCompat = new int[]{16842930, 16843256, 2130969029, 2130969030};
  /**
   * The largest array here, with thirty-six entries.
   */
  public static final int[] attrsPreferenceTheme = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130968624, 2130968626, 2130968961, 2130968964, 2130969015, 2130969017, 2130969126, 2130969154, 2130969159, 2130969187, 2130969218, 2130969229, 2130969473, 2130969501, 2130969585, 2130969603, 2130969623, 2130969683, 2130969818, 2130969891};
  public static final int[] attrsPreferenceFragment = new int[]{16842994, 16843049, 16843050, 2130968625};
  public static final int[] attrsSeekBarPreference = new int[]{16843239, 2130969181, 2130969474};
  public static final int[] attrsEditText = new int[]{16843039, 16843040, 2130969383, 2130969388};
  public static final int[] attrsPreferenceValues = new int[]{16842994, 16843062, 2130968619, 2130969394, 2130969582, 2130969611, 2130969869};
  /**
   * Holds exactly the same ten values, in the same order, as attrsPreferenceItem; attrsDialog is
   * this array without its fourth, fifth, ninth and tenth entries.
   */
  public static final int[] attrsMultiSelect = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130968974, 2130969684, 2130969685, 2130969692, 2130969693};
  public static final int[] attrsPreferenceItem = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130968974, 2130969684, 2130969685, 2130969692, 2130969693};
}
