/*
 * Holds a float position kept within [minValue, maxValue], along with the colors, sizes and paint
 * set up for drawing. A click opens TunerInputDialog with the view's id, but only if the view has
 * an id that its Activity can find. The dialog and its listener look the view up again by that id
 * and call setPosition. setPosition clamps the value, redraws and writes it into the listener's
 * text field. Touch events are dropped while the view is disabled.
 */
package app.tuner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.input.PositionTextUpdater;

public abstract class TunerView extends View implements View.OnClickListener {

  public Paint paint;
  public float minValue = 0f;
  public float maxValue = 100f;
  public float position = 50f;
  /**
   * Step size used by snapToStep, measured from minValue.
   */
  public float step = 5f;

  public int primeColor;
  public int needleColor;
  public String unit, label;
  public int arcRadius;
  public float labelSize;
  /**
   * Its text field, not any callback, is what setPosition updates.
   */
  public TunerPositionListener positionListener;

  public TunerView(Context cxt, AttributeSet attrs) {
    super(cxt, attrs);

    Resources res = getResources();
    primeColor = getDefaultPrimeColor();
    needleColor = res.getColor(android.R.color.holo_red_light);

    arcRadius = dpToPx(30);
    labelSize = dpToPx(25);

    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeWidth( dpToPx(2) );
    setOnClickListener(this);
  }

  private int getDefaultPrimeColor() {
    TypedValue outValue = new TypedValue();
    getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, outValue, true);
    TypedArray arr = getContext().obtainStyledAttributes(outValue.data, new int[] { android.R.attr.textColorPrimary });
    // Falls back to -1 when the resolved style holds no textColorPrimary.
    int color = arr.getColor(0, -1);
    arr.recycle();
    return color;
  }

  /**
   * Integer math that multiplies before dividing and then truncates: 30 dp at 420 dpi gives 12600
   * / 160 = 78.
   */
  public final int dpToPx(int dp) {
    int scale = getResources().getDisplayMetrics().densityDpi;
    return dp * scale / DisplayMetrics.DENSITY_DEFAULT;
  }

  /**
   * Rounds half up to the nearest step counted from minValue: with min 0 and step 5, 12.4 gives
   * relative 2.48 and 10, while 12.5 gives 2.5 and 15. The cast truncates toward zero, so -3 gives
   * relative -0.6, steps 0 and then minValue.
   */
  public final float snapToStep(float position) {
    float relative = (position - minValue) / step;
    int steps = (int) relative; // integer part
    if( relative - steps < 0.5f )
      return minValue + steps * step;
    else
      return minValue + (steps+1) * step;
  }

  public float getPosition(){
    return position;
  }

  public final boolean isAttachedToActivity() {
    // True only when the context is an Activity, the view has an id, and that activity finds some
    // view with the id.
    return getContext() instanceof Activity && getId() != View.NO_ID
    && ((Activity) getContext()).findViewById(getId()) != null;
  }

  @Override
  public final void onClick(View view) {

    // Without an id the dialog could not find this view again, so the click does nothing.
    if(isAttachedToActivity()) {
      TunerInputDialog input = new TunerInputDialog();
      Bundle args = new Bundle();
      args.putInt("tunerId", getId());
      input.setArguments(args);

      input.show( ((Activity)getContext()).getFragmentManager(), input.getClass().getName() );
    }
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev) {
    // A disabled view returns false without dispatching, so it gets no clicks and opens no dialog.
    if( !isEnabled() )
      return false;
    else
      return super.dispatchTouchEvent(ev);
  }

  public void setNeedleColor(int color) {
    needleColor = color;
    invalidate();
  }

  public void setOnPositionChangeListener(TunerPositionListener listener) {
    positionListener = listener;
  }

  public void setPosition(float position) {
    // Clamps into range, so 120 with maxValue 100 becomes 100.
    if(position < minValue)
      position = minValue;
    else if(position > maxValue)
      position = maxValue;

    // A value equal to the current one after clamping neither redraws nor updates the text.
    if(this.position != position) {
      this.position = position;
      invalidate();
      if(positionListener != null) {
        // Assumes the listener is a PositionTextUpdater whose textField is an EditText; only that
        // text is set, and no listener method is called here.
        TextView valueText = (EditText) ((PositionTextUpdater) positionListener).textField;
        int intPosition = (int) position;
        // Formatted as in the dialog: 40.0 shows as "40", while 40.5 stays "40.5".
        valueText.setText(intPosition == position ? Integer.toString(intPosition) : Float.toString(position));
      }
    }
  }

  public void setPrimeColor(int color) {
    primeColor = color;
    invalidate();
  }

}
