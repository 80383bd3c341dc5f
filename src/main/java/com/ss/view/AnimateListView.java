/*
 * Extends ListView with two features that share its touch and layout hooks: the same
 * save-then-replay item animation as the grid version, limited to vertical slides, and
 * swipe-to-dismiss rows. dispatchTouchEvent picks the row under the down point, turns a horizontal
 * move past the slop into a swipe that drags that row with setTranslationX, and on up or cancel
 * either springs it back or slides it off with a ValueAnimator whose listeners receive the
 * outcome. drawChild paints a fading swipeColor band in the gap a swiped row leaves behind.
 * saveItemPositions has to run before the adapter change whose layout should animate.
 */
package com.ss.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.widget.ListScrollListener;

import anim.SwipeUpdateListener;

import callback.IdMapper;

import com.ss.popuplauncher.R;

import java.util.HashMap;

import listeners.Holder;

import app.util.DataUtils;

import widgets.SwipeEndListener;
import widgets.OnSwipeListener;
import widgets.SwipeResetTask;

public class AnimateListView extends ListView
{
    public static final int DEFAULT_FLAG;
    public IdMapper itemIdMapper;

    /**
     * Maps an item key to the child index it had at the last save; it is cleared after each
     * replay.
     */
    public final HashMap itemPositions;
    public boolean animateOnLayout;
    public long animationDuration;
    public AbsListView.OnScrollListener scrollListener;
    public int scrollState;

    /**
     * True from the move that crossed the slop until the following up or cancel.
     */
    public boolean swiping;
    /**
     * Adapter position of the row under the down point, or -1 when no swipe listener is set, no
     * row was hit, or the row is at position 0.
     */
    public int swipedPosition;
    /**
     * -1 until the first dispatched event, which reads it once from ViewConfiguration; the value
     * is then kept.
     */
    public int touchSlop;
    public int touchDownX;
    public OnSwipeListener swipeListener;
    /**
     * ARGB colour of the band behind a swiped row; an alpha of 0 turns off both the band and the
     * extra invalidate calls during a swipe.
     */
    public int swipeColor;
    /**
     * Created on first use in drawChild and reused after that.
     */
    public Paint swipePaint;

    static 
    {
        DEFAULT_FLAG = 0;
    }

    public AnimateListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        swipeColor = 0;
        scrollState = 0;
        itemPositions = new HashMap();
        animateOnLayout = false;
        animationDuration = 300L;
        touchSlop = -1;
        ListScrollListener scrollStateListener = new ListScrollListener(2, this);
        // Installed through super because the overridden setOnScrollListener only stores its
        // argument.
        super.setOnScrollListener(scrollStateListener);
    }

    // Remembers where each visible item sits so the next layout can animate the moves.
    public final void saveItemPositions()
    {
        animationDuration = 300L;
        animateOnLayout = true;
        itemPositions.clear();
        for(int i = 0; i < getChildCount(); i++)
        {
            // As in the grid version, the stored value is the child index i, not the adapter
            // position j.
            int j = getFirstVisiblePosition() + i;
            if(j < getAdapter().getCount())
            {
                Object obj = getAdapter().getItem(j);
                if(itemIdMapper != null)
                    obj = itemIdMapper.mapId(obj);
                itemPositions.put(obj, Integer.valueOf(i));
            }
        }
    }

    /**
     * Replays the record after layout with vertical moves only. An item that was at child index k
     * and now sits at i starts at the top of the row currently at index k, e.g. old index 1 and
     * new index 3 with 80 px rows gives 80 - 240, so it starts 160 px higher and eases down.
     */
    public final void playLayoutAnimation()
    {
        int i = 0;
        while(i < getChildCount()) 
        {
            Object obj;
            int j = getFirstVisiblePosition() + i;
            obj = getAdapter().getItem(j);
            Object itemAnimation;
            if(obj != null)
            {
                Object itemKey = obj;
                if(itemIdMapper != null)
                    itemKey = itemIdMapper.mapId(obj);
                // Keys missing from the record get the resource enter animation.
                if(itemPositions.containsKey(itemKey))
                {
                    int k = ((Integer)itemPositions.get(itemKey)).intValue();
                    if(k == i)
                    {
                        itemAnimation = null;
                    } else
                    {
pickAnimation:
                        {
                            // Null when k is past the current children, which leads to the
                            // height-based offset below.
                            View view = getChildAt(k);
                            View newChild = getChildAt(i);
                            if(view != null || newChild == null)
                            {
                                if(newChild != null)
                                {
                                    Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_cubic);
                                    itemAnimation = new TranslateAnimation(0.0F, 0.0F, view.getTop() - newChild.getTop(), 0.0F);
                                    ((Animation) (itemAnimation)).setInterpolator(interpolator);
                                    ((Animation) (itemAnimation)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                                    break pickAnimation;
                                }
                                itemAnimation = null;
                                break pickAnimation;
                            }
                            if(k >= 0)
                            {
                                // With no row at index k, the offset is estimated from this row's
                                // height: height 100, k = 7 and i = 5 start the row 200 px lower.
                                itemAnimation = new TranslateAnimation(0.0F, 0.0F, newChild.getHeight() * (k - i), 0.0F);
                            } else
                            {
                                itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.l_kit_enter_from_back);
                            }
                            ((Animation) (itemAnimation)).setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_cubic));
                            ((Animation) (itemAnimation)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                        }
                    }
                } else
                {
                    itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.l_kit_enter_from_back);
                    ((Animation) (itemAnimation)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                }
            } else
            {
                itemAnimation = null;
            }
            if(itemAnimation != null)
                getChildAt(i).startAnimation(((Animation) (itemAnimation)));
            i++;
        }
        // The record is used up by a single replay.
        itemPositions.clear();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        // touchSlop starts at -1, so this reads the slop only on the first event.
        if(touchSlop < 0)
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        int j = motionEvent.getAction();
        // Action codes: 0 is ACTION_DOWN, 2 is ACTION_MOVE, 1 is ACTION_UP, 3 is ACTION_CANCEL.
        if(j == 0)
        {
            swiping = false;
            touchDownX = (int)motionEvent.getX();
            // pointToPosition gives the adapter position under the point, or -1 when no row is
            // there.
            int i = pointToPosition(touchDownX, (int)motionEvent.getY());
            if(swipeListener != null && i > 0)
                swipedPosition = i;
            else
                swipedPosition = -1;
        } else
        if(j == 2)
        {
            // A horizontal drag past the touch slop turns into a swipe of the touched row.
            if(!swiping && scrollState == 0 && swipedPosition != -1 && Math.abs((int)motionEvent.getX() - touchDownX) > touchSlop)
            {
                // Starting a swipe clears the pressed state, keeps parents from intercepting the
                // rest of the gesture and disables the list; nothing in this method enables it
                // again.
                swiping = true;
                setPressed(false);
                requestDisallowInterceptTouchEvent(true);
                setEnabled(false);
            }
            if(swiping)
            {
                // The child index is the adapter position minus the first visible position; it is
                // null when the row has left the screen.
                View swipedRow = getChildAt(swipedPosition - getFirstVisiblePosition());
                if(swipedRow != null)
                {
                    // The row follows the finger exactly, e.g. down at x 100 and now at 160 shifts
                    // it 60 px right.
                    swipedRow.setTranslationX(motionEvent.getX() - (float)touchDownX);
                    swipedRow.setPressed(false);
                }
                // Redraws the list so drawChild repaints the band at the new width.
                if(Color.alpha(swipeColor) > 0)
                    invalidate();
            }
        } else
        if(j == 1 || j == 3)
        {
            if(swiping)
            {
                // Lets parents intercept touches again once the swipe ends.
                requestDisallowInterceptTouchEvent(false);
                int k;
                boolean flag;
                View view;
                // Cancelled or short swipes spring back; longer ones slide the row out.
                if(motionEvent.getAction() != 3 && Math.abs((int)motionEvent.getX() - touchDownX) >= getWidth() / 4)
                    flag = false;
                else
                    flag = true;
                // Uses the position saved at down; if that row is no longer a child, no animator
                // runs, but the reset task is still posted.
                k = swipedPosition;
                view = getChildAt(k - getFirstVisiblePosition());
                if(view != null)
                {
                    ValueAnimator valueAnimator;
                    // Springing back animates to 0; otherwise the row slides a full width in the
                    // direction it was already moving, e.g. from -150 to -width.
                    if(flag)
                        valueAnimator = ValueAnimator.ofFloat(new float[] {
                            view.getTranslationX(), 0.0F
                        });
                    else
                    if(view.getTranslationX() > 0.0F)
                        valueAnimator = ValueAnimator.ofFloat(new float[] {
                            view.getTranslationX(), view.getWidth()
                        });
                    else
                        valueAnimator = ValueAnimator.ofFloat(new float[] {
                            view.getTranslationX(), -view.getWidth()
                        });
                    // Fixed 150 ms, not passed through DataUtils.animDuration as the layout
                    // animations are.
                    valueAnimator.setDuration(150L);
                    valueAnimator.addUpdateListener(new SwipeUpdateListener(this, view));
                    // The end listener receives the outcome flag (true means spring back), the
                    // adapter position and the row view.
                    valueAnimator.addListener(new SwipeEndListener(this, flag, k, view));
                    valueAnimator.start();
                }
                // Posted, so the task runs after this event has finished dispatching.
                post(new SwipeResetTask(this));
            }
            // Reset on every up or cancel, whether or not a swipe happened.
            swiping = false;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public final boolean drawChild(Canvas canvas, View view, long l)
    {
        // The child is drawn first, and the band goes in the strip the shifted row no longer
        // covers.
        boolean flag = super.drawChild(canvas, view, l);
        if(swipeListener != null && Color.alpha(swipeColor) > 0 && view.getTranslationX() != 0.0F)
        {
            if(swipePaint == null)
            {
                swipePaint = new Paint();
                swipePaint.setStyle(Paint.Style.FILL);
            }
            swipePaint.setColor(swipeColor);
            // Alpha falls from 255 at rest to 0 at a full-width shift: a 100 px shift on a 400 px
            // row gives 255 - 25500 / 400 = 255 - 63 = 192.
            swipePaint.setAlpha(255 - (int)Math.abs(view.getTranslationX()) * 255 / view.getWidth());
            // A left shift leaves the gap at the row's right end, from right + translation to
            // right; a right shift leaves it at the left end.
            if(view.getTranslationX() < 0.0F)
                canvas.drawRect((float)view.getRight() + view.getTranslationX(), view.getTop(), view.getRight(), view.getBottom(), swipePaint);
            else
                canvas.drawRect(view.getLeft(), view.getTop(), (float)view.getLeft() + view.getTranslationX(), view.getBottom(), swipePaint);
        }
        return flag;
    }

    /**
     * Returns the first row whose top is not cut off, or -1: first visible 4 with top -12 gives 5,
     * which becomes -1 if 5 is past the last visible position.
     */
    public int getFirstFullyVisiblePosition()
    {
        int i = getChildCount();
        int j = -1;
        if(i > 0)
        {
            int k = getFirstVisiblePosition();
            if(k != -1)
            {
                i = k;
                if(getChildAt(0).getTop() < 0)
                    i = k + 1;
                j = i;
                if(i > getLastVisiblePosition())
                    j = -1;
            }
        }
        return j;
    }

    @Override
    public final void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);
        if(animateOnLayout)
        {
            // On a layout whose changed argument is true, the replay is not run now and a
            // zero-length alpha-0 animation with a Holder listener is started instead.
            if(flag)
            {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 0.0F);
                alphaAnimation.setDuration(0L);
                alphaAnimation.setAnimationListener(new Holder(2, this));
                startAnimation(alphaAnimation);
            } else
            {
                playLayoutAnimation();
            }
            // Cleared on both branches, so each save animates a single layout.
            animateOnLayout = false;
        }
    }

    public void setItemIdMapper(IdMapper idMapper)
    {
        itemIdMapper = idMapper;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
    {
        // Only stored; the ListScrollListener passed to super in the constructor keeps the platform slot.
        scrollListener = onScrollListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener)
    {
        swipeListener = onSwipeListener;
    }

    public void setSwipeColor(int i)
    {
        swipeColor = i;
    }

}
