/*
 * Holds fixed int arrays as static fields of an abstract class that is not itself instantiated;
 * each array lists its values in ascending order.
 */
package app.res;

public abstract class StyleableIds {

  public static final int[] attrsColorPrimary = {
    16843173
    ,16843551
    ,16844359
    ,2130968628
    ,2130969222
  };

  /**
   * Seven consecutive values, from 2130969113 to 2130969119.
   */
  public static final int[] attrsSeekBar = {
          2130969113
          ,2130969114
          ,2130969115
          ,2130969116
          ,2130969117
          ,2130969118
          ,2130969119
  };

  public static final int[] attrsSwitch = {
    16844082
    ,16844083
    ,16844095
    ,16844143
    ,16844144
    ,2130969111
    ,2130969120
    ,2130969121
    ,2130969122
    ,2130969867

  };

  public static final int[] attrsText = {
    16843165
    ,16843166
    ,16843169
    ,16843170
    ,16843171
    ,16843172
    ,16843265
    ,16843275
    ,16844048
    ,16844049
    ,16844050
    ,16844051
  };

  /**
   * Its first value, 16843173, is also the first value of attrsColorPrimary.
   */
  public static final int[] attrsCheckable = {
          16843173
          ,16844052
  };
}
