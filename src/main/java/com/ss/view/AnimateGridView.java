package com.ss.view;

import android.content.Context;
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
import android.widget.GridView;

import androidx.activity.PanelJob;

import callback.IdMapper;

import com.ss.popuplauncher.R;

import java.util.HashMap;

import listeners.Holder;

import app.util.DataUtils;

import widgets.GridScrollListener;

/**
 * GridView that animates items from their saved cells to their new cells after the next layout,
 * and tracks whether the current touch has turned into a drag. The platform scroll-listener slot
 * is taken by a GridScrollListener in the constructor, so callers' listeners go through
 * setOnScrollListener below.
 */
public class AnimateGridView extends GridView
{
    public static final int DEFAULT_FLAG;
    public IdMapper itemIdMapper;
    public final HashMap itemPositions;
    public boolean animateOnLayout;
    public long animationDuration;
    public AbsListView.OnScrollListener scrollListener;
    public int scrollState;

    public boolean dragging;
    public Runnable pendingAction;
    public final PanelJob scrollHandler;
    public boolean flagOne;
    public boolean flagTwo;
    public float touchSlop;
    public float touchDownX;
    public float touchDownY;
    public int elasticOverscrollAmount;

    public final int[] location;
    public boolean elasticOverscrollEnabled;

    static 
    {
        DEFAULT_FLAG = 0;
    }

    public AnimateGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        elasticOverscrollAmount = 0;
        itemPositions = new HashMap();
        animateOnLayout = false;
        animationDuration = 300L;
        scrollHandler = new PanelJob(24, this);
        flagOne = false;
        flagTwo = false;
        location = new int[2];
        elasticOverscrollEnabled = false;
        super.setOnScrollListener(new GridScrollListener(this));
    }

    // Remembers where each visible item sits so the next layout can animate the moves.
    public final void saveItemPositions()
    {
        // Keys are mapped through itemIdMapper when one is set, so both passes compare the same
        // kind of key. If two items share a key, the later child index overwrites the earlier one.
        animationDuration = 300L;
        animateOnLayout = true;
        itemPositions.clear();
        for(int i = 0; i < getChildCount(); i++)
        {
            int j = getFirstVisiblePosition() + i;
            if(j < getAdapter().getCount())
            {
                Object obj = getAdapter().getItem(j);
                if(itemIdMapper != null)
                    obj = ((IdMapper) (itemIdMapper)).mapId(obj);
                itemPositions.put(obj, Integer.valueOf(i));
            }
        }
    }

    // Drops the saved positions and stops every running item animation.
    public final void cancelAnimations()
    {
        animateOnLayout = false;
        itemPositions.clear();
        for(int i = 0; i < getChildCount(); i++)
            getChildAt(i).clearAnimation();
    }

    public final boolean isAtTop()
    {
        // An empty grid counts as being at the top.
        if(getChildCount() == 0)
            return true;
        if(getFirstVisiblePosition() == 0)
            return getChildAt(0).getTop() >= getPaddingTop();
        return false;
    }

    public final void playLayoutAnimation()
    {
        int i = 0;
        while(i < getChildCount()) 
        {
            Object obj;
            int j = getFirstVisiblePosition() + i;
            obj = getAdapter().getItem(j);
            Object obj1;
            if(obj != null)
            {
                Object obj2 = obj;
                if(itemIdMapper != null)
                    obj2 = ((IdMapper) (itemIdMapper)).mapId(obj);
                if(itemPositions.containsKey(obj2))
                {
                    // Saved values are child indices, not adapter positions, so k is comparable to
                    // i only if the first visible position has not changed since
                    // saveItemPositions.
                    int k = ((Integer)itemPositions.get(obj2)).intValue();
                    if(k == i)
                    {
                        obj1 = null;
                    } else
                    {
label0:
                        {
                            View view = getChildAt(k);
                            View view1 = getChildAt(i);
                            if(view != null || view1 == null)
                            {
                                if(view1 != null)
                                {
                                    Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_cubic);
                                    // Starts the child at its old cell's offset and slides it to
                                    // its own place. Example: old cell left 0, new cell left 200
                                    // gives a start X of -200.
                                    float f = view.getLeft() - view1.getLeft();
                                    float f1 = view.getTop() - view1.getTop();
                                    obj1 = new TranslateAnimation(f, 0.0F, f1, 0.0F);
                                    ((Animation) (obj1)).setInterpolator(interpolator);
                                    ((Animation) (obj1)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                                    break label0;
                                }
                                obj1 = null;
                                break label0;
                            }
                            // The item's old view scrolled out: slide in from the neighbouring cell.
                            if(view1.getTop() > 0)
                            {
                                // A right edge at the width minus the right padding marks the
                                // last column, so the item starts at the row's
                                // left edge one row lower; in other columns it starts one cell to
                                // the right.
                                if(view1.getRight() == getWidth() - getPaddingRight())
                                    obj1 = new TranslateAnimation(-view1.getLeft(), 0.0F, view1.getBottom() - view1.getTop(), 0.0F);
                                else
                                    obj1 = new TranslateAnimation(view1.getRight() - view1.getLeft(), 0.0F, 0.0F, 0.0F);
                            } else
                            if(view1.getLeft() == getPaddingLeft())
                                obj1 = new TranslateAnimation(view1.getWidth() * (getNumColumns() - 1), 0.0F, -view1.getHeight(), 0.0F);
                            else
                                obj1 = new TranslateAnimation(-view1.getWidth(), 0.0F, 0.0F, 0.0F);
                            ((Animation) (obj1)).setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_cubic));
                            ((Animation) (obj1)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                        }
                    }
                } else
                {
                    // Items with no saved key are new to the screen and play the enter animation
                    // instead of a move.
                    obj1 = AnimationUtils.loadAnimation(getContext(), R.anim.l_kit_enter_from_back);
                    ((Animation) (obj1)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                }
            } else
            {
                obj1 = null;
            }
            if(obj1 != null)
                getChildAt(i).startAnimation(((Animation) (obj1)));
            i++;
        }
        // Saved positions serve one layout only; the next animation needs a new saveItemPositions
        // call.
        itemPositions.clear();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        switch(motionevent.getAction())
        {
        // Action 0 is ACTION_DOWN. The slop is read again on each down, and dragging stays set
        // until the next down.
        case 0:
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            touchDownX = motionevent.getX();
            touchDownY = motionevent.getY();
            dragging = false;
            break;

        case 2:
            // Action 2 is ACTION_MOVE. Movement past the slop on either axis counts as a drag.
            if(Math.abs(motionevent.getX() - touchDownX) > touchSlop || Math.abs(motionevent.getY() - touchDownY) > touchSlop)
                dragging = true;
            break;
        }
        return super.dispatchTouchEvent(motionevent);
    }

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
                // A first row clipped at the top is skipped as a whole row. Example: first visible
                // 8 with 4 columns gives 12, or -1 if 12 is past the last visible position.
                if(getChildAt(0).getTop() < 0)
                    i = k + getNumColumns();
                j = i;
                if(i > getLastVisiblePosition())
                    j = -1;
            }
        }
        return j;
    }

    public int getScrollState()
    {
        return scrollState;
    }

    @Override
    public final void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);
        if(animateOnLayout)
        {
            // When the bounds changed, the move animation is not played here. A zero-length, fully
            // transparent animation carrying a Holder listener runs on the grid instead.
            if(flag)
            {
                AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 0.0F);
                alphaanimation.setDuration(0L);
                alphaanimation.setAnimationListener(new Holder(1, this));
                startAnimation(alphaanimation);
            } else
            {
                playLayoutAnimation();
            }
            // Cleared either way, so only the first layout after saveItemPositions animates.
            animateOnLayout = false;
        }
    }

    public void setElasticOverscrollAmount(int i)
    {
        elasticOverscrollAmount = i;
    }

    public void setElasticOverscrollEnabled(boolean flag)
    {
        elasticOverscrollEnabled = flag;
    }

    public void setItemIdMapper(IdMapper resolveitem)
    {
        itemIdMapper = resolveitem;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onscrolllistener)
    {
        // Only stored; the listener passed to super in the constructor keeps the platform slot.
        scrollListener = onscrolllistener;
    }

}
