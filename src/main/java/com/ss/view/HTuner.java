/*
 * Draws a horizontal tuner: ticks from minValue to maxValue across the padded width, a needle at
 * the current position with the value above it, labels at the ends, and ticks that swell near the
 * needle. The value is changed by DPAD left and right keys, which move to the neighbouring snapped
 * value, and by touches on the bottom band, which map the finger's x into the range and snap it;
 * both paths go through setPosition. onTouchEvent depends on each down event to reset dragging and
 * touchDownX, so later events are measured from that gesture's start.
 */
package com.ss.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.Locale;

import app.tuner.TunerView;

public class HTuner extends TunerView
{
    public float touchSlop;
    /**
     * True while the current gesture is adjusting the value; at down it starts true unless the
     * view is attached to an activity and clickable, in which case it waits for the slop.
     */
    public boolean dragging;
    public int touchDownX;


    public HTuner(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        float scaleWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
        float valueRange = maxValue - minValue;
        float stretchZone = scaleWidth / 5F;
        float labelGap = dpToPx(10);
        float tickLength = (float)arcRadius / 8F;
        // The axis sits half an arcRadius above the bottom edge, inside the 2 * arcRadius band
        // that accepts touches.
        float axisY = getHeight() - arcRadius / 2;
        float clampedValue = position;
        if(clampedValue < minValue)
            clampedValue = minValue;
        else
        if(clampedValue > maxValue)
            clampedValue = maxValue;
        // Maps the clamped value linearly: width 500 with no padding, range 0 to 100 and position
        // 30 put the needle at x 150.
        float needleX = getPaddingLeft() + scaleWidth * (clampedValue - minValue) / valueRange;
        int i;
        String s;
        if(isEnabled())
            i = primeColor;
        else
            i = -7829368;
        paint.setColor(i);
        paint.setTextSize(labelSize / 2.0F);
        paint.setTextAlign(Paint.Align.CENTER);
        // Each tick is computed from its index, so a fractional step still ends on maxValue.
        for(int n = 0; n * step <= valueRange + step / 1000F; n++)
        {
            // Math.min pulls a last tick that the tolerance let slightly past maxValue back onto
            // it; when the range is not a multiple of step, ticks stop below maxValue, e.g. 0, 3,
            // 6, 9 for a range of 0 to 10 with step 3.
            float tickValue = Math.min(minValue + n * step, maxValue);
            float tickX = getPaddingLeft();
            tickX = ((tickValue - minValue) / valueRange) * scaleWidth + tickX;
            float shortening;
            // Ticks alternate: an even step index gets the full tickLength, an odd one half of it.
            if(((int)(tickValue / step)) % 2 == 0)
                shortening = 0.0F;
            else
                shortening = tickLength / 2.0F;
            // Ticks within a fifth of the width from the needle are stretched, peaking at the needle.
            float stretchFactor = 1.0F;
            if(tickX > needleX - stretchZone && tickX <= needleX)
            {
                // The stretch factor runs from 4 at the needle down to 1 at a fifth of the width
                // away. At the needle sin(pi/2) = 1 gives 1 + 2*3/2 = 4; at distance stretchZone sin(-pi/2)
                // = -1 gives 1.
                stretchFactor = 1.0F + (((float)Math.sin(((double)(needleX - tickX) * -Math.PI) / stretchZone + Math.PI / 2) + 1.0F) * 3F) / 2.0F;
            } else
            if(tickX > needleX && tickX < needleX + stretchZone)
            {
                // Mirrors the left side, since sin(x + pi/2) is symmetric in x; at half the zone,
                // sin(pi) = 0 gives 1 + 3/2 = 2.5.
                stretchFactor = 1.0F + (((float)Math.sin(((double)(tickX - needleX) * Math.PI) / stretchZone + Math.PI / 2) + 1.0F) * 3F) / 2.0F;
            }
            // halfTick extends both above and below the axis, so a tick spans twice this length.
            float halfTick = stretchFactor * (tickLength - shortening);
            float tickTop = axisY - halfTick;
            float tickBottom = axisY + halfTick;
            canvas.drawLine(tickX, tickTop, tickX, tickBottom, paint);
            // An end label is left out while the value sits at that end; label and unit fall back
            // to minValue and maxValue as whole numbers and are stored back into those fields.
            if(tickValue == minValue && minValue != clampedValue)
            {
                if(label == null)
                    label = Integer.toString((int)minValue);
                canvas.drawText(label, tickX, tickTop - labelGap, paint);
            }
            if(tickValue == maxValue && maxValue != clampedValue)
            {
                if(unit == null)
                    unit = Integer.toString((int)maxValue);
                canvas.drawText(unit, tickX, tickTop - labelGap, paint);
            }
        }

        if(isEnabled())
            i = needleColor;
        else
            i = -12303292;
        paint.setColor(i);
        // The needle reaches 4 tickLength each side, as far as a full-length tick at the maximum
        // stretch of 4.
        float needleHalf = 4F * tickLength;
        canvas.drawLine(needleX, axisY - needleHalf, needleX, axisY + needleHalf, paint);
        if(isEnabled())
            i = primeColor;
        else
            i = -7829368;
        paint.setColor(i);
        paint.setTextSize(labelSize);
        i = (int)clampedValue;
        // Whole values print without decimals; others print with two decimals in the default
        // locale, so 2.5 shows as 2.50.
        if((float)i == clampedValue)
            s = Integer.toString(i);
        else
            s = String.format(Locale.getDefault(), "%.2f", new Object[] {
                Float.valueOf(clampedValue)
            });
        // The value text sits above the needle's label row: 2 tickLength plus labelGap above the
        // axis.
        canvas.drawText(s, needleX, axisY - 2.0F * tickLength - labelGap, paint);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        if(isFocused())
        {
            int j = keyevent.getKeyCode();
            // 21 is KEYCODE_DPAD_LEFT and 22 is KEYCODE_DPAD_RIGHT.
            if(j == 21)
            {
                if(position > minValue)
                {
                    float f = snapToStep(position);
                    // If snapping lands below the current position, that value is used; otherwise
                    // the position moves one step below the snapped value, e.g. from 10 to 5 with
                    // step 5 when it already sits on 10.
                    setPosition(f < position ? f : f - step);
                    return true;
                }
            } else
            if(j == 22)
            {
                if(position < maxValue)
                {
                    float f1 = snapToStep(position);
                    // Mirrors the left key: a snapped value above the position is used, otherwise
                    // one step above it.
                    setPosition(f1 > position ? f1 : f1 + step);
                    return true;
                }
            }
        }
        // Unfocused views, other keys and presses at the range limit go to TunerView.
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent)
    {
        int i = motionEvent.getAction();
        // 0 is ACTION_DOWN; 1 and 2 below are ACTION_UP and ACTION_MOVE.
        if(i == 0)
        {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean flag;
            if(isAttachedToActivity() && isClickable())
                flag = false;
            else
                flag = true;
            // A tuner that is not clickable, or not attached to an activity, starts in drag mode,
            // so even a tap sets the value.
            dragging = flag;
            touchDownX = (int)motionEvent.getX();
            // Only touches on the scale area at the bottom are taken.
            return (int)motionEvent.getY() >= getHeight() - 2 * arcRadius;
        }
        if(i == 1 || i == 2)
        {
            if(!dragging && Math.abs(motionEvent.getX() - (float)touchDownX) > touchSlop)
                dragging = true;
            if(dragging)
            {
                float f = (getWidth() - getPaddingLeft()) - getPaddingRight();
                float rangeMax = maxValue;
                float rangeMin = minValue;
                // Maps x across the padded width into the range before snapping: width 500, no
                // padding, range 0 to 100 and x 250 give 50.
                f = snapToStep(((motionEvent.getX() - (float)getPaddingLeft()) / f) * (rangeMax - rangeMin) + rangeMin);
                // setPosition is skipped when the snapped value has not changed.
                if(f != position)
                    setPosition(f);
                setPressed(false);
            } else
            if(motionEvent.getAction() == 1 && isClickable())
            {
                performClick();
            }
        }
        // Every event also reaches TunerView's own handling.
        return super.onTouchEvent(motionEvent);
    }
}
