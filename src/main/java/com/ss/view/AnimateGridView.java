/*
 * Extends GridView so a caller can record which child cell each visible item occupies, change the
 * adapter, and have the next onLayout slide moved items from their old cells and play an enter
 * animation for new ones. The record lives in itemPositions and the animateOnLayout flag, and the
 * first layout after saveItemPositions uses both up, so the save has to come before the data
 * change whose layout should animate. dispatchTouchEvent separately records each down point and
 * marks the gesture as dragging once a move passes the touch slop.
 */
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
    /**
     * Optional key translator used both when positions are saved and when they are replayed; when
     * it is null the adapter items themselves are the HashMap keys, so their equals and hashCode
     * must match across the data change.
     */
    public IdMapper itemIdMapper;
    /**
     * Maps an item key to the child index it had at the last save, not to its adapter position;
     * playLayoutAnimation clears it after each replay.
     */
    public final HashMap itemPositions;
    /**
     * Set by saveItemPositions and cleared by the first onLayout after it, so each save animates a
     * single layout.
     */
    public boolean animateOnLayout;
    /**
     * Base duration in milliseconds, passed through DataUtils.animDuration for every item
     * animation; each save resets it to 300.
     */
    public long animationDuration;
    public AbsListView.OnScrollListener scrollListener;
    public int scrollState;

    /**
     * Becomes true once the current touch moves more than touchSlop from its down point on either
     * axis; only the next down resets it.
     */
    public boolean dragging;
    public Runnable pendingAction;
    public final PanelJob scrollHandler;
    public boolean edgeScrollPending;
    public boolean edgeScrollDown;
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
        edgeScrollPending = false;
        edgeScrollDown = false;
        location = new int[2];
        elasticOverscrollEnabled = false;
        // Calls super directly, because the overridden setOnScrollListener below only stores its
        // argument in scrollListener.
        super.setOnScrollListener(new GridScrollListener(this));
    }

    // Remembers where each visible item sits so the next layout can animate the moves.
    public final void saveItemPositions()
    {
        // Resetting the duration here means any other value set between saves lasts only until the
        // next save.
        animationDuration = 300L;
        animateOnLayout = true;
        itemPositions.clear();
        for(int i = 0; i < getChildCount(); i++)
        {
            // Child i shows adapter item getFirstVisiblePosition() + i, but the value stored is i
            // itself, e.g. with first visible 12 the third child records its item under 2.
            int j = getFirstVisiblePosition() + i;
            // Children whose computed position is past the adapter's count are skipped.
            if(j < getAdapter().getCount())
            {
                Object obj = getAdapter().getItem(j);
                if(itemIdMapper != null)
                    obj = itemIdMapper.mapId(obj);
                // If two children produce equal keys, the later child index overwrites the earlier
                // one.
                itemPositions.put(obj, Integer.valueOf(i));
            }
        }
    }

    // Drops the saved positions and stops every running item animation.
    public final void cancelAnimations()
    {
        // Clearing the flag keeps the next onLayout from replaying a record that is being dropped.
        animateOnLayout = false;
        itemPositions.clear();
        for(int i = 0; i < getChildCount(); i++)
            getChildAt(i).clearAnimation();
    }

    /**
     * True for an empty grid, or when item 0 is laid out and its top has not scrolled above the
     * top padding; any other first visible position means rows are hidden above.
     */
    public final boolean isAtTop()
    {
        if(getChildCount() == 0)
            return true;
        if(getFirstVisiblePosition() == 0)
            return getChildAt(0).getTop() >= getPaddingTop();
        return false;
    }

    /**
     * Because grid cells keep fixed places, the child now at an item's old index k marks where
     * that item used to be drawn, so the slide starts at that cell's offset from the item's new
     * cell. For example, with 3 columns and 100 px cells, an item moving from child 5 (left 200,
     * top 100) to child 1 (left 100, top 0) starts 100 px right and 100 px down and eases back to
     * zero.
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
                // A key missing from the record is a new item, so it gets the enter animation from
                // resources instead of a slide.
                if(itemPositions.containsKey(itemKey))
                {
                    int k = ((Integer)itemPositions.get(itemKey)).intValue();
                    // An item that kept its child index is not animated.
                    if(k == i)
                    {
                        itemAnimation = null;
                    } else
                    {
pickAnimation:
                        {
                            // getChildAt returns null when k is past the current children, which
                            // sends the item to the neighbouring-cell slide below.
                            View view = getChildAt(k);
                            View newChild = getChildAt(i);
                            // When newChild is null no animation is made; when it is not null,
                            // this branch is only reached with view also not null.
                            if(view != null || newChild == null)
                            {
                                if(newChild != null)
                                {
                                    Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_cubic);
                                    float f = view.getLeft() - newChild.getLeft();
                                    float f1 = view.getTop() - newChild.getTop();
                                    // Starts at the old cell's offset and ends at 0, so the item
                                    // visibly travels from its old cell to its new one.
                                    itemAnimation = new TranslateAnimation(f, 0.0F, f1, 0.0F);
                                    ((Animation) (itemAnimation)).setInterpolator(interpolator);
                                    ((Animation) (itemAnimation)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                                    break pickAnimation;
                                }
                                itemAnimation = null;
                                break pickAnimation;
                            }
                            // The item's old view scrolled out: slide in from the neighbouring cell.
                            if(newChild.getTop() > 0)
                            {
                                // A right edge at the width minus the right padding marks the
                                // last column, so the item starts at the row's
                                // left edge one row lower; in other columns it starts one cell to
                                // the right.
                                if(newChild.getRight() == getWidth() - getPaddingRight())
                                    itemAnimation = new TranslateAnimation(-newChild.getLeft(), 0.0F, newChild.getBottom() - newChild.getTop(), 0.0F);
                                else
                                    itemAnimation = new TranslateAnimation(newChild.getRight() - newChild.getLeft(), 0.0F, 0.0F, 0.0F);
                            } else
                            if(newChild.getLeft() == getPaddingLeft())
                                itemAnimation = new TranslateAnimation(newChild.getWidth() * (getNumColumns() - 1), 0.0F, -newChild.getHeight(), 0.0F);
                            else
                                itemAnimation = new TranslateAnimation(-newChild.getWidth(), 0.0F, 0.0F, 0.0F);
                            ((Animation) (itemAnimation)).setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.decelerate_cubic));
                            ((Animation) (itemAnimation)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                        }
                    }
                } else
                {
                    // Only the duration is overridden; the interpolator comes from the animation
                    // resource.
                    itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.l_kit_enter_from_back);
                    ((Animation) (itemAnimation)).setDuration(DataUtils.animDuration(getContext(), animationDuration));
                }
            } else
            {
                itemAnimation = null;
            }
            // Items with no chosen animation, including children whose adapter item is null, are
            // left still.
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
        // The cases are MotionEvent action codes: 0 is ACTION_DOWN and 2 is ACTION_MOVE; up and
        // cancel leave dragging unchanged until the next down.
        switch(motionEvent.getAction())
        {
        case 0:
            // Re-read on every down from ViewConfiguration, which scales the slop to the display
            // density.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            touchDownX = motionEvent.getX();
            touchDownY = motionEvent.getY();
            dragging = false;
            break;

        case 2:
            // Either axis counts, so with a 24 px slop a 30 px vertical scroll marks dragging just
            // as a sideways move does; within a gesture the flag never returns to false.
            if(Math.abs(motionEvent.getX() - touchDownX) > touchSlop || Math.abs(motionEvent.getY() - touchDownY) > touchSlop)
                dragging = true;
            break;
        }
        // The event always goes on to GridView's own handling; this method only observes it.
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Returns the adapter position of the first item whose row is not cut off at the top, or -1.
     * If the first child's top is above 0, the whole first row is skipped by adding the column
     * count: first visible 6, 3 columns and top -10 give 9, which becomes -1 when the last visible
     * position is 8.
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
            // flag is the layout's changed argument: when size or position changed, the replay is
            // not run now and a zero-length alpha-0 animation carrying a Holder listener is
            // started on the grid instead; otherwise positions replay at once.
            if(flag)
            {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 0.0F);
                alphaAnimation.setDuration(0L);
                alphaAnimation.setAnimationListener(new Holder(1, this));
                startAnimation(alphaAnimation);
            } else
            {
                playLayoutAnimation();
            }
            // Cleared on both branches, so a later layout without a new save does not animate.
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

    public void setItemIdMapper(IdMapper idMapper)
    {
        itemIdMapper = idMapper;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener)
    {
        scrollListener = onScrollListener;
    }

}
