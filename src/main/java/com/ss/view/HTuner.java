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

/**
 * Horizontal ruler-style tuner: ticks along the bottom, a needle at the current value, and the
 * value printed above the needle.
 */
public class HTuner extends TunerView
{
    public float touchSlop;
    public boolean dragging;
    public int touchDownX;


    public HTuner(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        float f = (getWidth() - getPaddingLeft()) - getPaddingRight();
        float f1 = maxValue - minValue;
        float f2 = f / 5F;
        float f3 = dpToPx(10);
        float f5 = (float)arcRadius / 8F;
        float f6 = getHeight() - arcRadius / 2;
        float f4 = position;
        // Clamped for drawing only; position itself is left unchanged.
        if(f4 < minValue)
            f4 = minValue;
        else
        if(f4 > maxValue)
            f4 = maxValue;
        // Example: padding 0, width 500, range 0 to 10 and value 4 put the needle at x 200. The
        // code expects maxValue > minValue, and step must be positive or the tick loop never ends.
        float f7 = getPaddingLeft() + f * (f4 - minValue) / f1;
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
        for(int n = 0; n * step <= f1 + step / 1000F; n++)
        {
            float f8 = Math.min(minValue + n * step, maxValue);
            float f9 = getPaddingLeft();
            f9 = ((f8 - minValue) / f1) * f + f9;
            float f10;
            // Ticks at odd step indices are drawn shorter by half the base length.
            if(((int)(f8 / step)) % 2 == 0)
                f10 = 0.0F;
            else
                f10 = f5 / 2.0F;
            // Ticks within a fifth of the width from the needle are stretched, peaking at the needle.
            float f11 = 1.0F;
            if(f9 > f7 - f2 && f9 <= f7)
            {
                // The stretch factor runs from 4 at the needle down to 1 at a fifth of the width
                // away. At the needle sin(pi/2) = 1 gives 1 + 2*3/2 = 4; at distance f2 sin(-pi/2)
                // = -1 gives 1.
                f11 = 1.0F + (((float)Math.sin(((double)(f7 - f9) * -Math.PI) / f2 + Math.PI / 2) + 1.0F) * 3F) / 2.0F;
            } else
            if(f9 > f7 && f9 < f7 + f2)
            {
                f11 = 1.0F + (((float)Math.sin(((double)(f9 - f7) * Math.PI) / f2 + Math.PI / 2) + 1.0F) * 3F) / 2.0F;
            }
            float f12 = f11 * (f5 - f10);
            float f13 = f6 - f12;
            float f14 = f6 + f12;
            canvas.drawLine(f9, f13, f9, f14, paint);
            // An end label is hidden while the value sits at that end, so it does not overlap the
            // value text. When label or unit is null, it is filled in once with the end value.
            if(f8 == minValue && minValue != f4)
            {
                if(label == null)
                    label = Integer.toString((int)minValue);
                canvas.drawText(label, f9, f13 - f3, paint);
            }
            if(f8 == maxValue && maxValue != f4)
            {
                if(unit == null)
                    unit = Integer.toString((int)maxValue);
                canvas.drawText(unit, f9, f13 - f3, paint);
            }
        }

        if(isEnabled())
            i = needleColor;
        else
            i = -12303292;
        paint.setColor(i);
        // The needle is as long as the tallest stretched tick, four base lengths.
        float f15 = 4F * f5;
        canvas.drawLine(f7, f6 - f15, f7, f6 + f15, paint);
        if(isEnabled())
            i = primeColor;
        else
            i = -7829368;
        paint.setColor(i);
        paint.setTextSize(labelSize);
        i = (int)f4;
        // Whole values print without decimals; others print with two, in the default locale.
        if((float)i == f4)
            s = Integer.toString(i);
        else
            s = String.format(Locale.getDefault(), "%.2f", new Object[] {
                Float.valueOf(f4)
            });
        canvas.drawText(s, f7, f6 - 2.0F * f5 - f3, paint);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        if(isFocused())
        {
            int j = keyevent.getKeyCode();
            // 21 and 22 are KEYCODE_DPAD_LEFT and KEYCODE_DPAD_RIGHT, handled only while focused
            // and not at the limit. A snapped value already past the current one is used as is;
            // otherwise the value moves one more step.
            if(j == 21)
            {
                if(position > minValue)
                {
                    float f = snapToStep(position);
                    setPosition(f < position ? f : f - step);
                    return true;
                }
            } else
            if(j == 22)
            {
                if(position < maxValue)
                {
                    float f1 = snapToStep(position);
                    setPosition(f1 > position ? f1 : f1 + step);
                    return true;
                }
            }
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        int i = motionevent.getAction();
        if(i == 0)
        {
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean flag;
            if(isAttachedToActivity() && isClickable())
                flag = false;
            else
                flag = true;
            // Unless attached to an activity and clickable, a touch drags at once without waiting
            // for the slop.
            dragging = flag;
            touchDownX = (int)motionevent.getX();
            // Only touches on the scale area at the bottom are taken.
            return (int)motionevent.getY() >= getHeight() - 2 * arcRadius;
        }
        if(i == 1 || i == 2)
        {
            if(!dragging && Math.abs(motionevent.getX() - (float)touchDownX) > touchSlop)
                dragging = true;
            if(dragging)
            {
                float f = (getWidth() - getPaddingLeft()) - getPaddingRight();
                float f1 = maxValue;
                float f2 = minValue;
                // Maps X linearly onto the range and snaps it. No clamping happens here, so
                // touches in the padding give values outside the range.
                f = snapToStep(((motionevent.getX() - (float)getPaddingLeft()) / f) * (f1 - f2) + f2);
                if(f != position)
                    setPosition(f);
                setPressed(false);
            } else
            if(motionevent.getAction() == 1 && isClickable())
            {
                performClick();
            }
        }
        return super.onTouchEvent(motionevent);
    }
}
