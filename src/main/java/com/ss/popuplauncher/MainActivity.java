/*
 * Shows a floating launcher panel: a grid of AppInfo items from the current ItemStore, with a
 * title or search field, a selection toolbar and a paste mode. setFolder stores the folder and
 * calls loadItems, which asks the folder to fill the shared items list that the AppItemAdapter
 * displays. Every touch passes through dispatchTouchEvent, which records swipe paths in
 * gestureDetector and drives dragController. Long-pressing a cell starts an overlay drag; its
 * moves call isDropAccepted and updateHover, and its release hands the updated list to the folder
 * or moves a folder. Lifecycle callbacks register and unregister item-manager, badge, preference
 * and screen-off listeners in matching pairs, and circular reveal animations show and hide the
 * panel.
 */
package com.ss.popuplauncher;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.PanelJob;
import androidx.appcompat.widget.DragData;
import androidx.appcompat.widget.ListScrollListener;
import androidx.appcompat.widget.PassTouchListener;
import androidx.appcompat.widget.SwipePathTask;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.internal.play_billing.p0_2;
import com.ss.launcher.counter.NotiListener;
import com.google.android.material.color.MaterialColors;
import com.ss.view.AnimateGridView;

import base.AppActivity;
import base.ScreenOffReceiver;

import app.util.DataUtils;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

import drag.DragTarget;
import drag.DropAnimationListener;
import drag.OverlayAnimator;

import org.json.JSONException;
import org.json.JSONObject;

import app.popup.ActivityHolder;
import app.popup.AppItemView;
import core.BadgeListener;
import app.popup.ItemManager;
import app.popup.BlurEnabledListener;
import app.popup.BlurWindowAttachListener;
import app.popup.FileShortcut;
import app.popup.FileItem;
import app.popup.IconHelper;
import app.popup.AppItemAdapter;
import app.popup.ItemStore;
import app.popup.AppInfo;
import app.popup.YearlySelectionListener;
import app.popup.FolderTask;
import app.popup.MainActivityMenuListener;
import app.popup.MainActivityTask;
import app.popup.ShortcutCallback;
import app.popup.StartClock;
import app.popup.WindowAnimListener;
import app.popup.PinShortcutHandler;

import databinding.ActivityMainBinding;

import app.popup.ui.MailCounter;
import badge.CounterObserver;
import app.popup.ui.CountUpdateTask;
import app.popup.ui.SettingsClickListener;

import app.drawable.CircleRippleDrawable;
import app.drawable.AlertDialogBase;
import app.drawable.GestureState;
import app.drawable.ReferencedObject;

import action.LaunchAction;

import mapper.ItemIdMapper;

import prefs.PrefUtils;

import tasks.IconReloadTask;

import app.state.SearchState;

import clipboard.ItemClipboard;

/**
 * Serves as its own drag source and as the drop target that onCreate puts at the head of the
 * touchTracker registry; dispatchTouchEvent casts both source and target back to MainActivity.
 * Grid clicks and long clicks, preference changes and ShortcutCallback actions all arrive on this
 * instance.
 */
public class MainActivity extends AppActivity
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        DragTarget,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ReferencedObject,
        ShortcutCallback {
    /**
     * Raw weak reference to the live instance, set in onCreate. onDestroy clears it only while it
     * still points at the instance being destroyed, so a recreated activity is not unset by the
     * old one's teardown.
     */
    public static WeakReference activityRef = null;

    /**
     * Backing list shared with the AppItemAdapter created in onCreate. updateHover and the drop
     * code index it with grid positions, and the drop code replaces entries in place before
     * applyToItems, so it must stay the same list the adapter shows.
     */
    public final ArrayList<AppInfo> items = new ArrayList<>();
    public final YearlySelectionListener launcherCallback = new YearlySelectionListener(this, 0);
    /**
     * Overlay drag controller. onCreate wires its context, registry and touch slop and sets
     * finished to true; finished stays false only between startDrag and the release or cancel
     * handled in dispatchTouchEvent, and updateEmptyState and the gesture code both read it.
     */
    public final OverlayAnimator dragController = new OverlayAnimator();
    /**
     * Swipe and tap tracker fed by dispatchTouchEvent; onCreate sets its handler, slop, minimum
     * segment distance, tap timeout and a weak callback reference to this activity.
     */
    public final GestureState gestureDetector = new GestureState();
    /**
     * While its items list is non-empty and no selection is active, updateToolbar shows the paste
     * and cancel buttons instead of the title.
     */
    public final ItemClipboard pendingActions = new ItemClipboard();
    /**
     * Added to the item manager's callbacks in onCreate only if not already present, and removed
     * in onDestroy.
     */
    public final FolderTask refreshListener = new FolderTask(this, 2);
    /**
     * Added to the item manager's queue in onStart and removed, every copy, in onStop; whether it
     * is the only entry decides badge counting in both.
     */
    public final FolderTask resumeListener = new FolderTask(this, 3);
    public final PinShortcutHandler windowController = new PinShortcutHandler(this, true, this);
    /**
     * Registered for the screen-off broadcast in onCreate and unregistered in onDestroy.
     */
    public final ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver(1, this);
    /**
     * Posted on layoutMain 2000 ms after onStop when the last click was recent, and removed again
     * by onStart if the panel returns first.
     */
    public final MainActivityTask hideRunnable = new MainActivityTask(this, 2);
    /**
     * Real display size, filled once in onCreate; it sets the panel width there and the grid
     * height in updateGridLayout.
     */
    public final Point screenSize = new Point();
    public final FolderTask showRunnable = new FolderTask(this, 0);
    /**
     * Scratch rectangle reused by updateHover on every drag move instead of allocating one per
     * event.
     */
    public final Rect tmpRect = new Rect();
    /**
     * Posted with a 100 or 500 ms delay while the finger rests on a hover spot during a drag;
     * scrollScheduled mirrors whether it is pending and cancelHoverScroll removes it.
     */
    public final FolderTask scrollRunnable = new FolderTask(this, 1);
    /**
     * Stored as the grid's pendingAction on each drag move that reaches the edge-scroll code.
     */
    public final MainActivityTask layoutRunnable = new MainActivityTask(this, 3);
    /**
     * Drop-target registry created in onCreate and handed to dragController; onCreate inserts a
     * weak reference to this activity at its head and onDestroy removes this activity again.
     */
    public DragData touchTracker;
    /**
     * Folder whose items fill the grid; set only through setFolder. Most toolbar, hover and drop
     * code reads it without a null check, so it must be set before any of them run.
     */
    public ItemStore currentFolder;
    public ActivityMainBinding binding;
    public AppItemAdapter adapter;
    /**
     * Time of the last onPause; onNewIntent compares it against now with a 100 ms window.
     */
    public long pauseTime;
    /**
     * Set by onItemClick and by a successful home action in onNewIntent; onStop measures from it.
     */
    public long lastClickTime;
    public long stopTime;
    public ItemManager launcherModel;
    /**
     * True from onStart until onStop.
     */
    public boolean started;
    /**
     * Set while animateOut's shrinking reveal runs, so a second animateOut call is ignored;
     * animateIn and onResume clear it.
     */
    public boolean revealRunning;
    /**
     * Screen coordinates of the latest drag point, written by isDropAccepted just before
     * updateHover reads them.
     */
    public int touchX;
    public int touchY;
    public Animator revealAnimator;
    /**
     * Hover state computed by updateHover: hoverOnBack for the back button, hoveredPosition for
     * the grid cell or -1, hoverOnFolder when the finger is on the right part of a folder cell.
     * Any change among the three cancels the pending hover task.
     */
    public boolean hoverOnBack = false;
    public View anchorView;
    public Drawable originalBackground;
    public int hoveredPosition = -1;
    /**
     * True while scrollRunnable is posted, so repeated move events do not post it again.
     */
    public boolean scrollScheduled = false;
    public boolean hoverOnFolder = false;
    /**
     * Last value given to setBlurRadius.
     */
    public int blurRadius;
    public int dragState;
    /**
     * Ripple drawn on btnMore while the empty text shows in a ready folder; updateEmptyState stops
     * and replaces it, or stops and drops it.
     */
    public CircleRippleDrawable selectionBackground;
    public SearchState searchState;
    /**
     * One-shot flag read and cleared by onNewIntent, forcing the home handling there regardless of
     * timing.
     */
    public boolean skipNextHome;

    /**
     * Parses the JSON string that p0_2.v yields for pref into a LaunchAction and returns what its
     * launch into panelLayout returns. It returns false when that string is null or empty, when
     * the JSON does not parse (the JSONException is swallowed) or when fromJson yields null.
     */
    public static boolean runHomeAction(Context context, String pref, ConstraintLayout panelLayout) {
        String json = p0_2.v(context, pref, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                LaunchAction value = LaunchAction.fromJson(context, new JSONObject(json));
                if (value != null) return value.launch(context, panelLayout);
            } catch (JSONException e) {
            }
        }
        return false;
    }

    /**
     * Returns null both before the first onCreate and after the referent has been collected or
     * cleared in onDestroy.
     */
    public static MainActivity getInstance() {
        return activityRef != null ? (MainActivity) activityRef.get() : null;
    }

    /**
     * Accepts only AppInfo payloads. The point is stored before updateHover because updateHover
     * reads it. The drop is accepted over the back button, or over a grid cell when currentFolder
     * matches the item.
     */
    public final boolean isDropAccepted(DragData holder, int x, int y) {
        if (!(holder.b instanceof AppInfo)) return false;
        AppInfo item = (AppInfo) holder.b;
        this.touchX = x;
        this.touchY = y;
        updateHover();
        // Because && binds tighter than ||, being over the back button accepts any AppInfo by
        // itself; otherwise a cell must be hovered and currentFolder.matches must hold. For
        // example, hoveredPosition 3 with matches false rejects the drop, and the drag view gets
        // the rejecting color filter.
        return this.hoverOnBack || hoveredPosition != -1 && this.currentFolder.matches(item);
    }

    /**
     * The grid's choice mode is the only record of selection mode: enterSelectionMode switches it
     * to multiple and clearSelection back to none.
     */
    public final boolean isMultiSelect() {
        return binding.gridView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE;
    }

    /**
     * Stops hover actions and edge scrolling. Clearing edgeScrollPending makes the next edge visit wait the
     * full 700 ms again. The follow-up task is posted only while the grid is attached.
     */
    public final void stopAutoScroll() {
        cancelHoverScroll();
        AnimateGridView view = this.binding.gridView;
        view.removeCallbacks(view.scrollHandler);
        view.edgeScrollPending = false;
        if (this.binding.gridView.isAttachedToWindow()) {
            this.binding.gridView.post(new MainActivityTask(this, 6));
        }
    }

    /**
     * Despite its name, opens search rather than clearing it: when search is inactive it marks it
     * active, refreshes the toolbar, clears every item's searchMatch, scrolls to the top and
     * empties and focuses the edit field. When search is already active nothing happens.
     */
    public final void resetSearch() {
        SearchState viewState = this.searchState;
        if (!viewState.active) {
            // Set before updateToolbar runs, because updateToolbar reads active to decide whether
            // the edit field or the title is shown.
            viewState.active = true;
            ActivityHolder holder = viewState.holder;
            MainActivity activity = holder.activity;
            activity.updateToolbar();
            Iterator iterator = activity.items.iterator();
            while (iterator.hasNext()) {
                ((AppInfo) iterator.next()).searchMatch = null;
            }
            AnimateGridView gridView = activity.binding.gridView;
            // setSelection and the smooth scroll are skipped on an empty grid.
            if (gridView.getChildCount() > 0) {
                gridView.setSelection(0);
                gridView.smoothScrollToPosition(0);
            }
            viewState.view.setText("");
            viewState.view.requestFocus();
        }
    }

    /**
     * Leaves selection mode. Each position is unchecked before the choice mode drops to none so no
     * stale checks remain; then the adapter redraws, the toolbar returns to its normal or paste
     * layout and the empty text, hidden during selection, is evaluated again.
     */
    public final void clearSelection() {
        for (int i = 0; i < this.adapter.getCount(); ++i) {
            this.binding.gridView.setItemChecked(i, false);
        }
        this.binding.gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        this.adapter.notifyDataSetChanged();
        updateToolbar();
        updateEmptyState();
    }

    /**
     * Starts an overlay drag of the cell at an adapter position. It snapshots the cell view into a
     * bitmap, wraps the item in a DragData, resets dragController and builds a full-window overlay
     * holding an ImageView of the snapshot centred on the press point, then animates it out of the
     * cell bounds. The cell must be visible: for an off-screen position getChildAt gives null and
     * the first call on it throws, which onItemLongClick catches.
     */
    public final void startDrag(int position) {
        AnimateGridView gridView = binding.gridView;
        View view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        AppInfo item = adapter.getItem(position);
        ItemStore source = item.getSource();
        Bitmap bitmap = null;
        source.runAction(this, null, false);
        DragData holder = new DragData(28, null);
        holder.b = item;
        // The drawing cache is switched on only for the snapshot and restored to its earlier state
        // afterwards; the cache bitmap is copied because it belongs to the view and is discarded
        // once the cache is switched off again.
        boolean enabled = view.isDrawingCacheEnabled();
        if (!enabled) {
            view.setDrawingCacheEnabled(true);
        }
        try {
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
        } catch (OutOfMemoryError | Exception e) {
        }
        if (!enabled) {
            view.setDrawingCacheEnabled(false);
        }
        // Fallback when the cache copy failed: draw the view into a new ARGB_8888 bitmap of its
        // size. With a zero width or height no bitmap is made and the drawable below wraps null.
        if (bitmap == null && view.getWidth() > 0 && view.getHeight() > 0) {
            try {
                Canvas canvas = new Canvas();
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                view.draw(canvas);
            } catch (OutOfMemoryError | Exception e) {
            }
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Only a weak reference is kept in the drag data; the drag ImageView set below holds the
        // drawable strongly while the drag lasts.
        holder.attachment = new WeakReference(drawable);
        adapter.notifyDataSetChanged();
        Rect bounds = DataUtils.getBoundsOnScreen(view);
        OverlayAnimator controller = dragController;
        // Any earlier drag is cancelled first; finished false then marks a drag in progress, which
        // dispatchTouchEvent requires before moving or dropping.
        controller.cancel();
        controller.finished = false;
        (controller.overlay = new RelativeLayout(controller.context.getApplicationContext()))
                .setOnTouchListener(new PassTouchListener(1, controller));
        controller.source = this;
        controller.target = this;
        controller.dragView = new ImageView(controller.context.getApplicationContext());
        controller.dragItem = holder;
        controller.dragRect = new Rect();
        controller.dragView.setImageDrawable((Drawable) ((WeakReference) holder.attachment).get());
        controller.dragView.measure(0, 0);
        controller.dragView.setScaleType(ImageView.ScaleType.FIT_XY);
        controller.dragRect.set(bounds);
        // Centres the rect on the press point recorded at ACTION_DOWN, overriding the cell bounds
        // copied just above. For a measured width of 120 and downX 500, left is 440 and right 560.
        controller.dragRect.left = (int) controller.downX - (controller.dragView.getMeasuredWidth() >> 1);
        controller.dragRect.right = (int) controller.downX + (controller.dragView.getMeasuredWidth() >> 1);
        controller.dragRect.top = (int) controller.downY - (controller.dragView.getMeasuredHeight() >> 1);
        controller.dragRect.bottom = (int) controller.downY + (controller.dragView.getMeasuredHeight() >> 1);
        Context context = controller.context;
        // Shifts the rect from screen coordinates to ones relative to the activity's root view,
        // skipped for a floating window; if reading the location throws, the rect stays unshifted.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null && !window.isFloating()) {
                try {
                    int[] location = new int[2];
                    window.getDecorView().getRootView().getLocationOnScreen(location);
                    controller.dragRect.offset(-location[0], -location[1]);
                } catch (Exception e) {
                }
            }
        }
        OverlayAnimator.adjustRect(controller.dragRect);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(controller.dragRect.width(),
                controller.dragRect.height());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Rect dragRect = controller.dragRect;
        params.leftMargin = dragRect.left;
        params.topMargin = dragRect.top;
        // Negative right and bottom margins equal to the view's size keep RelativeLayout from
        // squeezing the view as its left and top margins push it toward the overlay's far edges
        // during the drag.
        params.rightMargin = -dragRect.width();
        params.bottomMargin = -controller.dragRect.height();
        controller.overlay.addView(controller.dragView, params);
        // Plays a 200 ms move from the cell's screen bounds to the drag rect, so the snapshot
        // appears to lift out of its cell.
        Animation animation = OverlayAnimator.createMoveAnimation(bounds, controller.dragRect);
        animation.setDuration(200L);
        animation.setInterpolator(OverlayAnimator.moveInterpolator);
        controller.dragView.startAnimation(animation);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = -1;
        windowParams.height = -1;
        windowParams.gravity = 51;
        windowParams.flags = 920;
        Context ownerContext = controller.context;
        if (ownerContext instanceof Activity) {
            // Take over the owner window's fullscreen and system bar flags
            WindowManager.LayoutParams attributes = ((Activity) ownerContext).getWindow().getAttributes();
            windowParams.flags |= attributes.flags & 0x400;
            windowParams.flags |= attributes.flags & 0x80000000;
            windowParams.flags |= attributes.flags & 0x100;
            windowParams.flags |= attributes.flags & 0x200;
            windowParams.layoutInDisplayCutoutMode = 1;
            windowParams.systemUiVisibility |= 0x700;
        } else {
            // Without an Activity there is no owner window to take flags from, so the overlay gets
            // an explicit window type and is added through the system window manager below.
            windowParams.type = 2032;
        }
        windowParams.format = -3;
        Context windowContext = controller.context;
        (windowContext instanceof Activity ? ((Activity) windowContext).getWindowManager()
                : (WindowManager) windowContext.getSystemService(Context.WINDOW_SERVICE))
                .addView(controller.overlay, windowParams);
        // A drag starts as not moved; the first move beyond the touch slop in dispatchTouchEvent
        // clears search and selection and flips this.
        controller.moved = false;
    }

    /**
     * Undoes one level of panel state and reports whether anything was undone. It returns false
     * only when search is inactive, no selection is active, the current folder is available and
     * the grid is at its top. Otherwise it clears search and selection, walks up getSource until
     * an available folder is found, falls back to the root folder, shows it and resets scroll and
     * layout animation state. onNewIntent runs the home action only on false.
     */
    public final boolean navigateHome() {
        if (!searchState.active && !this.isMultiSelect() && this.currentFolder.isAvailable(this) && binding.gridView.isAtTop()) {
            return false;
        }
        searchState.clear();
        clearSelection();
        ItemStore folder = currentFolder;
        // The walk casts each unavailable folder to AppInfo to reach its parent, so an unavailable
        // ItemStore is expected to be an AppInfo; a null parent ends the walk and the root folder
        // is used.
        while (folder != null && !folder.isAvailable(this)) {
            folder = ((AppInfo) folder).getSource();
        }
        if (folder == null) {
            folder = IconHelper.parseSource(LaunchAction.getRootFolder(this).getAbsolutePath());
        }
        this.setFolder(folder);
        AnimateGridView view = this.binding.gridView;
        if (view.getChildCount() > 0) {
            view.setSelection(0);
            view.smoothScrollToPosition(0);
        }
        view = this.binding.gridView;
        // Disables animateOnLayout, empties the recorded itemPositions and clears every child's
        // running animation after switching folders.
        view.animateOnLayout = false;
        view.itemPositions.clear();
        for (int i = 0; i < view.getChildCount(); ++i) {
            view.getChildAt(i).clearAnimation();
        }
        return true;
    }

    /**
     * Records the radius and applies it as the window's background blur; the return value is the
     * stored radius.
     */
    public final int setBlurRadius(int radius) {
        Window window = getWindow();
        blurRadius = radius;
        window.setBackgroundBlurRadius(radius);
        return blurRadius;
    }

    /**
     * Switches the grid to another folder. Passing the same instance does nothing, compared by
     * reference, not equals. currentFolder is assigned first because updateTitle, loadItems and
     * updateToolbar read it; the empty-text wording depends on isReady, and refresh runs last on
     * the new folder.
     */
    public final void setFolder(ItemStore folder) {
        if (currentFolder != folder) {
            currentFolder = folder;
            updateTitle();
            loadItems();
            if (this.currentFolder.isReady()) {
                binding.textEmpty.setText(R.string.empty_text);
            } else {
                binding.textEmpty.setText(R.string.no_items);
            }
            updateToolbar();
            this.currentFolder.refresh(this);
        }
    }

    /**
     * Sets layoutMain's visibility, puts back the background captured in onCreate and removes the
     * window's own background drawable.
     */
    public final void setBackgroundVisibility(int visibility) {
        binding.layoutMain.setVisibility(visibility);
        binding.layoutMain.setBackground(originalBackground);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Reveals the panel with a circular animation, cancelling a running animateOut first. The
     * centre sits in the middle horizontally and 90% down; for an 800 by 1000 layout that is (400,
     * 900) with end radius hypot(400, 900), about 985. If the height is still 0 the width is used
     * as centre y. Nothing animates until the layout is attached to a window.
     */
    public final void animateIn() {
        if (revealRunning) {
            revealRunning = false;
            if (revealAnimator != null && revealAnimator.isRunning()) {
                revealAnimator.cancel();
                revealAnimator = null;
            }
        }
        setBlurRadius(0);
        View layout = binding.layoutMain;
        if (layout.isAttachedToWindow()) {
            int centerX = layout.getWidth() / 2;
            int centerY;
            if (layout.getHeight() == 0) {
                centerY = layout.getWidth();
            } else {
                centerY = layout.getHeight() * 9 / 10;
            }
            Animator animator = ViewAnimationUtils.createCircularReveal(layout, centerX, centerY, 0.0f, (float) Math.hypot(centerX, centerY));
            animator.setDuration(DataUtils.animDuration(this, 200L));
            animator.addListener(new WindowAnimListener(this, 0));
            animator.start();
        }
    }

    /**
     * Shows btnAppInfo only when exactly one item is checked and that item's type is 0. The loop
     * stops at the first checked position, so with one checked item it inspects just that item.
     */
    public final void updateToolbarVisibility() {
        boolean select = false;
        if (binding.gridView.getCheckedItemCount() == 1) {
            for (int i = 0; i < this.adapter.getCount(); ++i) {
                if (!binding.gridView.isItemChecked(i)) continue;
                if (Objects.requireNonNull(this.adapter.getItem(i)).getType() == 0) {
                    select = true;
                }
                break;
            }
        }
        DataUtils.setViewVisibility(this, binding.btnAppInfo, select ? View.VISIBLE : View.GONE);
    }

    /**
     * Lays out the header for one of three modes, checked in order: selection mode, then normal
     * mode when the clipboard is empty, otherwise paste mode, so selection wins over a pending
     * paste. Each branch picks one more button to hide at the end: the search button in selection
     * and paste modes, the cancel button in normal mode.
     */
    public final void updateToolbar() {
        View hiddenButton;
        if (this.isMultiSelect()) {
            DataUtils.setViewVisibility(this, binding.title, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.editText, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.btnMore, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.layoutToolbar, View.VISIBLE);
            // An enabled folder offers cut and remove on the selection; any other folder offers
            // copy only and hides remove.
            if (this.currentFolder.isEnabled()) {
                binding.btnCopyCut.setImageResource(R.drawable.ic_cut);
                binding.btnRemove.setVisibility(View.VISIBLE);
            } else {
                binding.btnCopyCut.setImageResource(R.drawable.ic_copy);
                binding.btnRemove.setVisibility(View.GONE);
            }
            this.updateToolbarVisibility();
            DataUtils.setViewVisibility(this, binding.btnPaste, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.btnCancel, View.INVISIBLE);
            hiddenButton = binding.btnSearch;
        } else if (this.pendingActions.items.size() == 0) {
            // With search active the edit field replaces the title.
            if (this.searchState.active) {
                DataUtils.setViewVisibility(this, binding.title, View.INVISIBLE);
                DataUtils.setViewVisibility(this, binding.editText, View.VISIBLE);
            } else {
                DataUtils.setViewVisibility(this, binding.title, View.VISIBLE);
                DataUtils.setViewVisibility(this, binding.editText, View.INVISIBLE);
            }
            // Selectable folders show the search button, others the more button.
            if (this.currentFolder.isSelectable()) {
                DataUtils.setViewVisibility(this, binding.btnMore, View.INVISIBLE);
                DataUtils.setViewVisibility(this, binding.btnSearch, View.VISIBLE);
            } else {
                DataUtils.setViewVisibility(this, binding.btnMore, View.VISIBLE);
                DataUtils.setViewVisibility(this, binding.btnSearch, View.INVISIBLE);
            }
            DataUtils.setViewVisibility(this, binding.layoutToolbar, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.btnPaste, View.INVISIBLE);
            hiddenButton = binding.btnCancel;
        } else {
            DataUtils.setViewVisibility(this, binding.title, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.editText, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.btnMore, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.layoutToolbar, View.INVISIBLE);
            DataUtils.setViewVisibility(this, binding.btnPaste, View.VISIBLE);
            // Pasting is allowed only into a ready folder; otherwise the button stays visible but
            // disabled at half alpha.
            if (this.currentFolder.isReady()) {
                binding.btnPaste.setEnabled(true);
                binding.btnPaste.setAlpha(1.0f);
            } else {
                binding.btnPaste.setEnabled(false);
                binding.btnPaste.setAlpha(0.5f);
            }
            DataUtils.setViewVisibility(this, binding.btnCancel, View.VISIBLE);
            hiddenButton = binding.btnSearch;
        }
        DataUtils.setViewVisibility(this, hiddenButton, View.INVISIBLE);
    }

    /**
     * Sizes the grid. The iconSize value read through p0_2.t picks the small item width for 0, the
     * large one for 2 and the normal one for anything else. Columns are the window width over the
     * item width: a 984-pixel window with 240-pixel items gives 4. The height is derived from the
     * value p0_2.u returns, capped by the screen height less two button sizes, plus the grid's
     * padding.
     */
    public final void updateGridLayout() {
        int prefIndex = p0_2.t(1, this, "iconSize");
        int itemWidth;
        if (prefIndex == 0) {
            itemWidth = R.dimen.item_width_small;
        } else if (prefIndex != 2) {
            itemWidth = R.dimen.item_width_normal;
        } else {
            itemWidth = R.dimen.item_width_large;
        }
        int width = this.getResources().getDimensionPixelSize(itemWidth);
        // The window width comes from the attributes onCreate applies, so this must run after
        // them; Math.max keeps one column when the width is smaller than one item or not positive.
        int numColumns = Math.max(1, this.getWindow().getAttributes().width / width);
        this.binding.gridView.setNumColumns(numColumns);
        int heightPref = p0_2.u(this);
        ViewGroup.LayoutParams params = this.binding.gridView.getLayoutParams();
        // For a screen height of 2000, a button size of 100 and a value of 300 from p0_2.u, this
        // is (2000 - 200) / 300 = 6, so rows is min(3, 6) * 300 = 900 pixels before padding.
        int screenHalf = (screenSize.y - this.getResources().getDimensionPixelSize(R.dimen.button_size) * 2) / heightPref;
        int rows = Math.min(3, screenHalf) * heightPref;
        int paddingTotal = this.binding.gridView.getPaddingTop() + rows + this.binding.gridView.getPaddingBottom();
        params.height = paddingTotal;
        ((ViewGroup) this.binding.gridView.getParent()).updateViewLayout(this.binding.gridView, params);
    }

    /**
     * Shows the progress bar and hides the empty text, then asks the folder to load with a
     * MainActivityTask as its completion callback. Drops, added shortcuts and a drag leaving its
     * target all reload through here.
     */
    public final void loadItems() {
        DataUtils.setViewVisibility(this, binding.progressBar, View.VISIBLE);
        binding.textEmpty.setVisibility(View.INVISIBLE);
        this.currentFolder.runAction(this, new MainActivityTask(this, 4), false);
    }

    /**
     * The empty text shows only when no selection or search is active, no drag is in progress and
     * the items list is empty. When it shows in a ready folder, any old ripple is stopped and a
     * new one in the secondary color starts on btnMore; otherwise btnMore returns to the theme's
     * selectable background and any ripple is stopped and dropped.
     */
    public final void updateEmptyState() {
        if (!this.isMultiSelect() && !this.searchState.active && this.dragController.finished && this.items.size() <= 0) {
            binding.textEmpty.setVisibility(View.VISIBLE);
        } else {
            binding.textEmpty.setVisibility(View.INVISIBLE);
        }
        View emptyView = binding.textEmpty;
        if (emptyView.getVisibility() == View.VISIBLE && this.currentFolder.isReady()) {
            CircleRippleDrawable drawable = this.selectionBackground;
            if (drawable != null) {
                drawable.startTime = 0L;
                drawable.running = false;
            }
            CircleRippleDrawable newRipple = new CircleRippleDrawable(this.getColor(R.color.secondary));
            this.selectionBackground = newRipple;
            binding.btnMore.setBackground(newRipple);
            newRipple = this.selectionBackground;
            newRipple.startTime = System.currentTimeMillis();
            newRipple.running = true;
            newRipple.invalidateSelf();
            return;
        }
        TypedValue value = new TypedValue();
        this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        binding.btnMore.setBackgroundResource(value.resourceId);
        CircleRippleDrawable currentRipple = this.selectionBackground;
        if (currentRipple != null) {
            currentRipple.startTime = 0L;
            currentRipple.running = false;
            this.selectionBackground = null;
        }
    }

    /**
     * Uses the folder's own title when it has one; without it, an available folder shows the app
     * name and any other the new-folder string. A null folder shows the platform's unknown-name
     * string.
     */
    public final void updateTitle() {
        ItemStore folder = currentFolder;
        if (folder != null) {
            String title = folder.getTitle(this);
            binding.title.setText(title == null
                    ? getString(currentFolder.isAvailable(this) ? R.string.app_name : R.string.new_folder)
                    : title);
        } else {
            binding.title.setText(android.R.string.unknownName);
        }
    }

    /**
     * Alpha levels for the panel background: a dark theme always uses 220; a light theme uses 200
     * when dimmed and 230 when not. The grid background drops to 100 when dimmed.
     * originalBackground must already be captured, as onCreate does before calling this.
     */
    public final void setDimmed(boolean value) {
        Drawable background = this.originalBackground;
        background.setAlpha(DataUtils.isDarkTheme(this) ? 220 : (value ? 200 : 230));
        binding.gridView.getBackground().setAlpha(value ? 100 : 255);
    }

    /**
     * Runs two trackers on each event before normal dispatch. The first records swipe directions
     * and counts taps in gestureDetector; the second moves, retargets and drops an active overlay
     * drag in dragController. While a drag is active the gesture is cancelled, and the event
     * always reaches super, so the grid still sees it.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        GestureState gesture = this.gestureDetector;
        int action = event.getAction();
        boolean scrollDown = false;
        StringBuffer path = gesture.path;
        trackGesture:
        {
            // Actions other than down, up, move and cancel, such as extra pointers, leave the
            // gesture untouched.
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            break trackGesture;
                        }
                        gesture.cancelGesture();
                        break trackGesture;
                    }
                    // Moving beyond the touch slop resets the tap count, so a press that travels
                    // is not counted toward a multi-tap.
                    if (Math.abs(event.getRawX() - gesture.startX) > gesture.touchSlop
                            || Math.abs(event.getRawY() - gesture.startY) > gesture.touchSlop) {
                        gesture.tapCount = 0;
                    }
                }
                // Direction is read on move and on up events. Each axis must pass minDistance;
                // when both do, the larger one wins and a tie counts as vertical. With minDistance
                // 100, dx 150 and dy 120 give r or l, while dx 40 and dy 30 give x, meaning no
                // segment yet.
                if (!gesture.cancelled) {
                    // The swipe path is recorded as a string of directions: u, d, l and r
                    float dx = Math.abs(event.getRawX() - gesture.startX);
                    float dy = Math.abs(event.getRawY() - gesture.startY);
                    float minDistance = gesture.minDistance;
                    char move;
                    if (dx > minDistance && dy > minDistance) {
                        if (!(dx > dy)) {
                            move = event.getRawY() > gesture.startY ? 'd' : 'u';
                        } else {
                            move = event.getRawX() > gesture.startX ? 'r' : 'l';
                        }
                    } else if (!(dx > minDistance)) {
                        if (dy > minDistance) {
                            move = event.getRawY() > gesture.startY ? 'd' : 'u';
                        } else {
                            move = 'x';
                        }
                    } else {
                        move = event.getRawX() > gesture.startX ? 'r' : 'l';
                    }
                    // A new letter is appended only when it differs from the last one, and the
                    // start point moves to the current point so the next segment is measured from
                    // this corner; right, right, down therefore records rd.
                    if (move != 'x' && gesture.direction != move) {
                        path.append(move);
                        gesture.direction = move;
                        gesture.startX = event.getRawX();
                        gesture.startY = event.getRawY();
                    } else {
                        // Continuing in the same direction slides the start point to the furthest
                        // point reached, so a reversal is measured from that extreme: after going
                        // right to x 800 with minDistance 100, moving back to x 690 records l.
                        char direction = gesture.direction;
                        if (direction == 'd') {
                            if (event.getRawY() > gesture.startY) {
                                gesture.startY = event.getRawY();
                            }
                        } else if (direction == 'l') {
                            if (event.getRawX() < gesture.startX) {
                                gesture.startX = event.getRawX();
                            }
                        } else if (direction == 'r') {
                            if (event.getRawX() > gesture.startX) {
                                gesture.startX = event.getRawX();
                            }
                        } else if (direction == 'u' && event.getRawY() < gesture.startY) {
                            gesture.startY = event.getRawY();
                        }
                    }
                }
                // On release a non-empty path is posted to the handler as a SwipePathTask, but
                // only while the callback reference still resolves; posting runs it after this
                // dispatch finishes. The direction resets either way.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!gesture.cancelled) {
                        Reference callbackRef = gesture.callbackRef;
                        if (callbackRef != null && callbackRef.get() != null) {
                            String recorded;
                            if (gesture.cancelled) {
                                recorded = "";
                            } else {
                                recorded = path.toString();
                            }
                            if (!TextUtils.isEmpty(recorded)) {
                                gesture.handler.post(new SwipePathTask(gesture, 13, recorded));
                            }
                        }
                    }
                    gesture.direction = '0';
                }
                // Each release stamps lastUpTime, which the next down compares with tapTimeout.
                // From the second tap on, tapRunnable is removed and posted again, so it runs once
                // tapTimeout passes with no further tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    gesture.lastUpTime = System.currentTimeMillis();
                    if (gesture.tapCount > 1) {
                        Handler handler = gesture.handler;
                        PanelJob tapRunnable = gesture.tapRunnable;
                        handler.removeCallbacks(tapRunnable);
                        gesture.handler.postDelayed(tapRunnable, gesture.tapTimeout);
                    }
                }
            } else {
                // A down clears the path and continues the tap run only when it lands within
                // tapTimeout of the last release: with a timeout of 150 ms, an up at 1000 after a
                // single tap and a down at 1100 make tapCount 2.
                path.delete(0, path.length());
                gesture.startX = event.getRawX();
                gesture.startY = event.getRawY();
                gesture.direction = '0';
                gesture.cancelled = false;
                if (gesture.lastUpTime + gesture.tapTimeout > System.currentTimeMillis()) {
                    gesture.tapCount++;
                } else {
                    gesture.tapCount = 1;
                }
            }
        }
        // Drag handling: move, up and cancel act only while a drag is active, and down always
        // stores the press point.
        OverlayAnimator controller = dragController;
        int dragAction = event.getAction();
        if (dragAction != MotionEvent.ACTION_DOWN) {
            if (dragAction != MotionEvent.ACTION_UP) {
                if (dragAction != MotionEvent.ACTION_MOVE) {
                    // A cancel aborts an active drag.
                    if (dragAction == MotionEvent.ACTION_CANCEL && !controller.finished) {
                        controller.cancel();
                    }
                } else if (!controller.finished) {
                    controller.currentX = event.getRawX();
                    controller.currentY = event.getRawY();
                    // The first move beyond the touch slop clears search and selection on the drag
                    // source, which the long press had just switched into selection mode, and
                    // marks the drag as moved; a drag that never moves drops without changes.
                    if (!controller.moved && (Math.abs(controller.currentX - controller.downX) >= controller.touchSlop
                            || Math.abs(controller.currentY - controller.downY) >= controller.touchSlop)) {
                        MainActivity source = (MainActivity) controller.source;
                        source.searchState.clear();
                        source.clearSelection();
                        controller.moved = true;
                    }
                    if (controller.moved) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controller.dragView.getLayoutParams();
                        Rect dragRect = controller.dragRect;
                        // The view follows the finger by the offset from the press point, added to
                        // the rect's origin.
                        layoutParams.leftMargin = dragRect.left + (int) (controller.currentX - controller.downX);
                        layoutParams.topMargin = dragRect.top + (int) (controller.currentY - controller.downY);
                        controller.overlay.updateViewLayout(controller.dragView, layoutParams);
                        int x = (int) controller.currentX;
                        int y = (int) controller.currentY;
                        if (!controller.finished) {
                            DragData registry = controller.registry;
                            Iterator iterator = ((LinkedList) registry.b).iterator();
                            // Although written as a loop, only skipped entries (collected
                            // references or hidden views) continue it; every other path ends in
                            // the break at the bottom, so each move evaluates at most one shown
                            // target.
                            while (true) {
                                // The first shown target decides; it counts only when the finger is over it
                                DragTarget target;
                                if (iterator.hasNext()) {
                                    target = (DragTarget) ((WeakReference) iterator.next()).get();
                                    if (target == null) {
                                        continue;
                                    }
                                    if (target instanceof View) {
                                        View view = (View) target;
                                        if (!view.isShown()) {
                                            continue;
                                        }
                                        view.getLocationOnScreen((int[]) registry.attachment);
                                        int[] location = (int[]) registry.attachment;
                                        int left = location[0];
                                        // Bounds are inclusive on all four sides: with the view at
                                        // left 0 and width 800, x 800 still counts as inside.
                                        if (x >= left && y >= location[1] && x <= view.getWidth() + left) {
                                            int top = ((int[]) registry.attachment)[1];
                                            if (y > view.getHeight() + top) {
                                                target = null;
                                            }
                                        } else {
                                            target = null;
                                        }
                                    }
                                } else {
                                    target = null;
                                }
                                boolean accepted;
                                // A target that rejects the item, or no target at all, tints the
                                // drag view with the fixed color filter; acceptance clears it.
                                if (target != null) {
                                    DragData dragItem = controller.dragItem;
                                    accepted = ((MainActivity) target).isDropAccepted(dragItem, x, y);
                                    if (accepted) {
                                        controller.dragView.clearColorFilter();
                                    } else {
                                        controller.dragView.setColorFilter(2063532032);
                                    }
                                } else {
                                    accepted = false;
                                    controller.dragView.setColorFilter(2063532032);
                                }
                                DragTarget current = controller.target;
                                // Leaving a target resets it: its grid animations stop, its items
                                // reload, and hover and edge scrolling are cancelled. The newly
                                // entered target evaluates its empty text again.
                                if (target != current) {
                                    if (current != null) {
                                        MainActivity activity = (MainActivity) current;
                                        activity.binding.gridView.cancelAnimations();
                                        activity.loadItems();
                                        activity.cancelHoverScroll();
                                        AnimateGridView gridView = activity.binding.gridView;
                                        gridView.removeCallbacks(gridView.scrollHandler);
                                        gridView.edgeScrollPending = false;
                                    }
                                    controller.target = target;
                                    if (target != null) {
                                        ((MainActivity) target).updateEmptyState();
                                    }
                                }
                                if (controller.target != null) {
                                    Drawable drawable = (Drawable) ((WeakReference) controller.dragItem.attachment).get();
                                    // When the drag view no longer shows the snapshot held in the
                                    // drag data, the snapshot is put back: the rect is rebuilt
                                    // from the press point and the drawable's half sizes, the
                                    // layout is resized, and the view animates over 200 ms from
                                    // its previous on-screen bounds while fading in. A cleared
                                    // weak reference makes the half sizes 0.
                                    if (controller.dragView.getDrawable() != drawable) {
                                        DragData dragItem = controller.dragItem;
                                        Reference imageRef = (WeakReference) dragItem.attachment;
                                        int halfWidth = imageRef != null && imageRef.get() != null
                                                ? ((Drawable) ((WeakReference) dragItem.attachment).get()).getIntrinsicWidth() >> 1
                                                : 0;
                                        DragData dragItem2 = controller.dragItem;
                                        Reference imageRef2 = (WeakReference) dragItem2.attachment;
                                        int halfHeight = imageRef2 != null && imageRef2.get() != null
                                                ? ((Drawable) ((WeakReference) dragItem2.attachment).get()).getIntrinsicHeight() >> 1
                                                : 0;
                                        int[] location = new int[2];
                                        controller.dragView.getLocationOnScreen(location);
                                        Rect rect = new Rect(location[0], location[1],
                                                controller.dragView.getWidth() + location[0],
                                                controller.dragView.getHeight() + location[1]);
                                        controller.dragView.setImageDrawable(drawable);
                                        controller.dragView.measure(0, 0);
                                        Rect newRect = controller.dragRect;
                                        newRect.left = (int) controller.downX + halfWidth;
                                        newRect.top = (int) controller.downY + halfHeight;
                                        newRect.right = controller.dragView.getMeasuredWidth() + newRect.left;
                                        newRect.bottom = controller.dragView.getMeasuredHeight() + newRect.top;
                                        OverlayAnimator.adjustRect(controller.dragRect);
                                        RelativeLayout.LayoutParams resizedParams = (RelativeLayout.LayoutParams) controller.dragView.getLayoutParams();
                                        resizedParams.width = controller.dragRect.width();
                                        resizedParams.height = controller.dragRect.height();
                                        Rect movedRect = controller.dragRect;
                                        resizedParams.leftMargin = movedRect.left + (int) (controller.currentX - controller.downX);
                                        resizedParams.topMargin = movedRect.top + (int) (controller.currentY - controller.downY);
                                        resizedParams.rightMargin = -movedRect.width();
                                        resizedParams.bottomMargin = -controller.dragRect.height();
                                        controller.overlay.updateViewLayout(controller.dragView, resizedParams);
                                        AnimationSet set = OverlayAnimator.createMoveAnimation(rect, controller.dragRect);
                                        set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
                                        set.setDuration(200L);
                                        set.setInterpolator(OverlayAnimator.moveInterpolator);
                                        controller.dragView.startAnimation(set);
                                    }
                                    MainActivity activity = (MainActivity) controller.target;
                                    // Stops here unless the item is accepted or the finger is on a
                                    // folder cell of an available folder; stopping cancels any
                                    // pending hover task.
                                    if (!accepted && (!activity.hoverOnFolder || !activity.currentFolder.isAvailable(activity))) {
                                        activity.cancelHoverScroll();
                                        break;
                                    }
                                    // Hover delay: 500 ms over the back button or a folder cell
                                    // (type -1), 100 ms elsewhere. scrollRunnable is posted once,
                                    // and the delay restarts whenever updateHover sees the hover
                                    // spot change.
                                    long delay;
                                    if (!activity.hoverOnBack) {
                                        int hovered = activity.hoveredPosition;
                                        if (hovered != -1) {
                                            ArrayList list = activity.items;
                                            if (hovered < list.size() && ((AppInfo) list.get(activity.hoveredPosition)).getType() == -1) {
                                                delay = 500L;
                                            } else {
                                                delay = 100L;
                                            }
                                        } else {
                                            delay = 100L;
                                        }
                                    } else {
                                        delay = 500L;
                                    }
                                    if (!activity.scrollScheduled) {
                                        activity.binding.gridView.postDelayed(activity.scrollRunnable, delay);
                                        activity.scrollScheduled = true;
                                    }
                                    AnimateGridView gridView = activity.binding.gridView;
                                    // Edge scrolling needs at least one child to measure the
                                    // half-row zones.
                                    if (gridView.getChildCount() == 0) {
                                        break;
                                    }
                                    gridView.pendingAction = activity.layoutRunnable;
                                    int[] gridLocation = gridView.location;
                                    gridView.getLocationOnScreen(gridLocation);
                                    int firstVisiblePosition = gridView.getFirstVisiblePosition();
                                    PanelJob scrollHandler = gridView.scrollHandler;
                                    // Scroll when the finger stays near the top or bottom edge of the grid
                                    schedule: {
                                        reschedule: {
                                            // The top zone applies only when the grid is not
                                            // already at its top and reaches half the first
                                            // child's height below the content top: a grid at
                                            // screen y 300 with padding 20 and 200-pixel rows
                                            // scrolls up for y up to 420.
                                            if (firstVisiblePosition > 0 || gridView.getChildAt(0).getTop() < 0) {
                                                int gridTop = gridLocation[1];
                                                int contentTop = gridView.getPaddingTop() + gridTop;
                                                if (y <= gridView.getChildAt(0).getHeight() / 2 + contentTop) {
                                                    // Entering an edge zone waits 700 ms before the
                                                    // first scroll step; edgeScrollPending marks that a step is
                                                    // pending.
                                                    if (!gridView.edgeScrollPending) {
                                                        gridView.postDelayed(scrollHandler, 700L);
                                                        gridView.edgeScrollPending = true;
                                                        break schedule;
                                                    }
                                                    if (gridView.edgeScrollDown) {
                                                        break reschedule;
                                                    }
                                                    break schedule;
                                                }
                                            }
                                            // The bottom zone applies only while the last item is
                                            // not yet visible and covers half a row above the
                                            // content bottom.
                                            if (gridView.getLastVisiblePosition() < gridView.getAdapter().getCount() - 1) {
                                                int gridTop = gridLocation[1];
                                                if (y >= gridView.getHeight() + gridTop - gridView.getPaddingBottom()
                                                        - gridView.getChildAt(0).getHeight() / 2) {
                                                    if (!gridView.edgeScrollPending) {
                                                        gridView.postDelayed(scrollHandler, 700L);
                                                        scrollDown = true;
                                                        gridView.edgeScrollPending = true;
                                                        break schedule;
                                                    }
                                                    scrollDown = true;
                                                    if (!gridView.edgeScrollDown) {
                                                        break reschedule;
                                                    }
                                                    break schedule;
                                                }
                                            }
                                            // In neither zone, any pending step is cancelled and
                                            // edgeScrollDown keeps its old value.
                                            if (gridView.edgeScrollPending) {
                                                gridView.removeCallbacks(scrollHandler);
                                                gridView.edgeScrollPending = false;
                                            }
                                            break;
                                        }
                                        // Reached when a step is pending for the opposite
                                        // direction: the step is dropped and posted anew, so a
                                        // direction switch also waits the full 700 ms.
                                        gridView.removeCallbacks(scrollHandler);
                                        gridView.postDelayed(scrollHandler, 700L);
                                    }
                                    // Records which way the pending step should scroll.
                                    gridView.edgeScrollDown = scrollDown;
                                }
                                break;
                            }
                        }
                    }
                }
            } else if (!controller.finished) {
                // Release of an active drag: the release point is checked against the current
                // target once more, and a rejection or missing target cancels the drag.
                controller.currentX = event.getRawX();
                float upY = controller.currentY = event.getRawY();
                DragTarget target = controller.target;
                if (target != null) {
                    DragData dragItem = controller.dragItem;
                    int upX = (int) controller.currentX;
                    if (((MainActivity) target).isDropAccepted(dragItem, upX, (int) upY)) {
                        Rect[] targetRects = new Rect[1];
                        DragTarget dropTarget = controller.target;
                        DragData droppedItem = controller.dragItem;
                        boolean notMoved = !controller.moved;
                        MainActivity activity = (MainActivity) dropTarget;
                        activity.cancelHoverScroll();
                        AnimateGridView gridView = activity.binding.gridView;
                        gridView.removeCallbacks(gridView.scrollHandler);
                        gridView.edgeScrollPending = false;
                        // Every visible cell gets full alpha and an unscaled icon back, undoing
                        // hover effects; each child is expected to contain an R.id.icon view.
                        for (int i = 0; i < activity.binding.gridView.getChildCount(); i++) {
                            View childAt = activity.binding.gridView.getChildAt(i);
                            childAt.setAlpha(1.0F);
                            View icon = childAt.findViewById(R.id.icon);
                            icon.setScaleX(1.0F);
                            icon.setScaleY(1.0F);
                        }
                        boolean dropped;
                        drop: {
                            // Outcome of the drop: over the back button it fails; a drag that
                            // never moved succeeds without changes; an item missing from the
                            // target's list fails; otherwise a folder may be moved first and then
                            // the list is committed.
                            if (!activity.hoverOnBack) {
                                if (!notMoved) {
                                    AppInfo item = (AppInfo) droppedItem.b;
                                    ArrayList list = activity.items;
                                    if (!list.contains(item)) {
                                        dropped = false;
                                    } else {
                                        if (item.getType() == -1 && !item.getSource().equals(activity.currentFolder)) {
                                            // A folder from another parent moves into a free hex-named directory here
                                            FileItem folder = (FileItem) item;
                                            File directory = activity.currentFolder.getStorageFile();
                                            int index = 0;
                                            File newDirectory;
                                            while (true) {
                                                // Up to 256 names, 0 through ff, are tried in order
                                                // and the first that does not exist is used; index
                                                // 26 gives 1a. If all exist or the rename fails, a
                                                // toast reports failure and the drop fails.
                                                if (index >= 256) {
                                                    newDirectory = null;
                                                    break;
                                                }
                                                String name = Integer.toHexString(index);
                                                newDirectory = new File(directory, name);
                                                if (!newDirectory.exists()) {
                                                    break;
                                                }
                                                index++;
                                            }
                                            FileItem movedFolder;
                                            if (newDirectory != null && folder.file.renameTo(newDirectory)) {
                                                movedFolder = new FileItem(newDirectory);
                                            } else {
                                                movedFolder = null;
                                            }
                                            if (movedFolder == null) {
                                                Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
                                                dropped = false;
                                                break drop;
                                            }
                                            // The moved folder replaces the dragged item at the
                                            // same list position.
                                            list.set(list.indexOf(item), movedFolder);
                                        }
                                        ItemStore source = item.getSource();
                                        // An item from another folder must also pass
                                        // source.canMove; refusal shows a toast, reloads the items
                                        // and fails the drop.
                                        if (source != null && !source.equals(activity.currentFolder) && !source.canMove(activity, item)) {
                                            Toast.makeText(activity, R.string.failed, Toast.LENGTH_LONG).show();
                                            activity.loadItems();
                                            dropped = false;
                                        } else {
                                            // Success hands the current list to the folder,
                                            // redraws the grid and evaluates the empty text again.
                                            activity.currentFolder.applyToItems(activity, list);
                                            activity.adapter.notifyDataSetChanged();
                                            activity.updateEmptyState();
                                            dropped = true;
                                        }
                                    }
                                } else {
                                    dropped = true;
                                }
                            } else {
                                dropped = false;
                            }
                        }
                        // A failed drop stops hover and edge scrolling on the source.
                        if (!dropped) {
                            ((MainActivity) controller.source).stopAutoScroll();
                        }
                        if (targetRects[0] != null) {
                            int[] location = new int[2];
                            controller.dragView.getLocationOnScreen(location);
                            Rect rect = new Rect(location[0], location[1],
                                    controller.dragView.getWidth() + location[0],
                                    controller.dragView.getHeight() + location[1]);
                            Rect targetRect = targetRects[0];
                            AnimationSet set = new AnimationSet(true);
                            // Scales and moves the drag view onto the target rect: a
                            // 200-pixel-wide view over a 100-pixel-wide rect scales by 0.5, and
                            // the translation is the difference of the left and top edges.
                            float scaleX = (float) targetRect.width() / rect.width();
                            float scaleY = (float) targetRect.height() / rect.height();
                            set.addAnimation(new ScaleAnimation(1.0F, scaleX, 1.0F, scaleY));
                            float moveX = targetRect.left - rect.left;
                            float moveY = targetRect.top - rect.top;
                            set.addAnimation(new TranslateAnimation(0.0F, moveX, 0.0F, moveY));
                            set.setDuration(200L);
                            set.setInterpolator(OverlayAnimator.dropInterpolator);
                            set.setAnimationListener(new DropAnimationListener(0, controller));
                            controller.dragView.startAnimation(set);
                        } else {
                            // Without a target rect the drag ends at once.
                            controller.finish();
                        }
                        // Marks the drag over; updateEmptyState and the checks in this method read
                        // this.
                        controller.finished = true;
                    } else {
                        controller.cancel();
                    }
                } else {
                    controller.cancel();
                }
            }
        } else {
            // Each down records the raw press point, even with no drag active, because startDrag
            // centres the snapshot on it when the long press fires later.
            controller.downX = event.getRawX();
            controller.downY = event.getRawY();
        }
        // While a drag is active the swipe gesture is cancelled on every event, so a drag never
        // reports a swipe path.
        if (!controller.finished) {
            gesture.cancelGesture();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void accept(LaunchAction action) {
        // A null action is ignored. Ids come from an incrementing counter, seeded with the time
        // the class loaded, written in hex; for example, 26 gives "1a". The action's JSON is
        // saved, and the badge manager is told that items changed, before canDrop is asked.
        if (action != null) {
            ItemStore folder = currentFolder;
            FileShortcut shortcut = new FileShortcut();
            shortcut.fileName = Long.toHexString(StartClock.startTime++);
            shortcut.setSource(folder);
            shortcut.shortcut = action;
            DataUtils.writeJson(action.toJson(), shortcut.getShortcutFile(this));
            ItemManager manager = ItemManager.getInstance(this);
            manager.lastUpdateTime = System.currentTimeMillis();
            manager.runPendingCallbacks();
            shortcut.order = -1;
            // A successful drop reloads the grid so the new shortcut appears; a refusal only shows
            // a short toast.
            if (currentFolder.canDrop(this, shortcut)) {
                loadItems();
            } else {
                Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Recomputes the column count and grid height for the new configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        updateGridLayout();
    }

    /**
     * Computes theme colors before the base onCreate, binds the views by hand, places the panel
     * window at the bottom of the screen, picks the starting folder and registers listeners. The
     * folder comes from an id under _pinned_c_, then from the saved instance state, then from the
     * root folder.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.d("PopupLauncher", "MainActivity.onCreate");
        p0_2.w(this);
        p0_2.b(this);
        // Colors are resolved through a Material3 dynamic-colors theme wrapper. For the theme
        // value read through p0_2.t, 0 follows the system night mode, 1 means light and any other
        // value dark; light mixes primary into white and dark into black, at 10% and at 50%.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.Theme_Material3_DynamicColors_Light);
        Context appContext = wrapper.getApplicationContext();
        int color = p0_2.t(0, appContext, "theme");
        boolean light = (color == 0) ? (appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES : color == 1;
        int themeColor = light ? Color.WHITE : Color.BLACK;
        int primary = MaterialColors.getColor(wrapper, R.attr.colorPrimary, Color.BLACK);
        int lightBlend = ColorUtils.blendARGB(themeColor, primary, 0.1F);
        int strongBlend = ColorUtils.blendARGB(themeColor, primary, 0.5F);
        boolean changed;
        // The blends live in static fields on LaunchAction; an icon reload is posted 500 ms later
        // only when a blend or, when p0_2.s reports true for themedIcon, a themed color differs
        // from the stored one.
        if (lightBlend == LaunchAction.blendedColorLight && strongBlend == LaunchAction.blendedColorStrong) {
            changed = false;
        } else {
            LaunchAction.blendedColorLight = lightBlend;
            LaunchAction.blendedColorStrong = strongBlend;
            changed = true;
        }
        if (p0_2.s(wrapper, "themedIcon")) {
            int themedColor = MaterialColors.getColor(wrapper, R.attr.colorPrimary, Color.BLACK);
            int themedBackground = MaterialColors.getColor(wrapper, R.attr.colorSurfaceVariant, Color.WHITE);
            if (themedColor != LaunchAction.themedIconColor || themedBackground != LaunchAction.themedIconBackground) {
                LaunchAction.themedIconColor = themedColor;
                LaunchAction.themedIconBackground = themedBackground;
                changed = true;
            }
        }
        if (changed) {
            ItemManager.getInstance(wrapper).handler.postDelayed(new IconReloadTask(wrapper, 3), 500L);
        }
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference(this);
        launcherModel = ItemManager.getInstance(this);
        View inflated = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Views are looked up one by one, and id is updated before each lookup so that, if any
        // lookup returns null, the exception at the end names the first missing view.
        int id = R.id.btnAppInfo;
        ImageView btnAppInfo = (ImageView) p0_2.p(inflated, R.id.btnAppInfo);
        if (btnAppInfo != null) {
            id = R.id.btnBack;
            ImageView btnBack = (ImageView) p0_2.p(inflated, R.id.btnBack);
            if (btnBack != null) {
                id = R.id.btnCancel;
                ImageView btnCancel = (ImageView) p0_2.p(inflated, R.id.btnCancel);
                if (btnCancel != null) {
                    id = R.id.btnCopyCut;
                    ImageView btnCopyCut = (ImageView) p0_2.p(inflated, R.id.btnCopyCut);
                    if (btnCopyCut != null) {
                        id = R.id.btnMore;
                        ImageView btnMore = (ImageView) p0_2.p(inflated, R.id.btnMore);
                        if (btnMore != null) {
                            id = R.id.btnPaste;
                            ImageView btnPaste = (ImageView) p0_2.p(inflated, R.id.btnPaste);
                            if (btnPaste != null) {
                                id = R.id.btnRemove;
                                ImageView btnRemove = (ImageView) p0_2.p(inflated, R.id.btnRemove);
                                if (btnRemove != null) {
                                    id = R.id.btnSearch;
                                    ImageView btnSearch = (ImageView) p0_2.p(inflated, R.id.btnSearch);
                                    if (btnSearch != null) {
                                        id = R.id.editText;
                                        EditText editText = (EditText) p0_2.p(inflated, R.id.editText);
                                        if (editText != null) {
                                            id = R.id.gridView;
                                            AnimateGridView gridView = (AnimateGridView) p0_2.p(inflated, R.id.gridView);
                                            if (gridView != null) {
                                                id = R.id.layoutToolbar;
                                                LinearLayout layoutToolbar = (LinearLayout) p0_2.p(inflated, R.id.layoutToolbar);
                                                if (layoutToolbar != null) {
                                                    ConstraintLayout rootLayout = (ConstraintLayout) inflated;
                                                    id = R.id.progressBar;
                                                    ProgressBar progressBar = (ProgressBar) p0_2.p(inflated, R.id.progressBar);
                                                    if (progressBar != null) {
                                                        id = R.id.textEmpty;
                                                        TextView textEmpty = (TextView) p0_2.p(inflated, R.id.textEmpty);
                                                        if (textEmpty != null) {
                                                            id = R.id.title;
                                                            TextView title = (TextView) p0_2.p(inflated, R.id.title);
                                                            if (title != null) {
                                                                // The root layout is passed twice, as the binding
                                                                // root and as layoutMain.
                                                                binding = new ActivityMainBinding(rootLayout, btnAppInfo, btnBack, btnCancel, btnCopyCut, btnMore, btnPaste, btnRemove, btnSearch, editText, gridView, layoutToolbar, rootLayout, progressBar, textEmpty, title);
                                                                this.setContentView(rootLayout);
                                                                Window window = this.getWindow();
                                                                // The layout's own background is captured once here;
                                                                // setDimmed changes its alpha and
                                                                // setBackgroundVisibility puts it back.
                                                                this.originalBackground = this.binding.layoutMain.getBackground();
                                                                // With cross-window blur available the window blurs
                                                                // what lies behind it, starting at radius 0, with a
                                                                // listener set up once the decor view is attached;
                                                                // otherwise the background is only dimmed.
                                                                if (this.getWindowManager().isCrossWindowBlurEnabled()) {
                                                                    window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                                                                    this.setBlurRadius(0);
                                                                    BlurEnabledListener listener = new BlurEnabledListener(this);
                                                                    this.getWindow().getDecorView().addOnAttachStateChangeListener(new BlurWindowAttachListener(this, listener));
                                                                } else {
                                                                    this.setDimmed(false);
                                                                }
                                                                // The panel starts hidden; onResume reveals it with
                                                                // animateIn.
                                                                this.setBackgroundVisibility(View.INVISIBLE);
                                                                OnBackPressedDispatcher dispatcher = this.getOnBackPressedDispatcher();
                                                                androidx.fragment.app.BackCallback callback = new androidx.fragment.app.BackCallback(this, true, 2);
                                                                dispatcher.addCallback(callback);
                                                                // searchState must exist before setFolder below,
                                                                // since setFolder calls updateToolbar, which reads
                                                                // searchState.active.
                                                                this.searchState = new SearchState(binding.editText, new ActivityHolder(this));
                                                                String pinnedId = p0_2.v(this, "_pinned_c_", null);
                                                                ItemStore folder = null;
                                                                if (pinnedId != null) {
                                                                    p0_2.M(this, "_pinned_c_", null);
                                                                    folder = IconHelper.parseSource(pinnedId);
                                                                }
                                                                if (folder == null && savedInstanceState != null) {
                                                                    // Same key that onSaveInstanceState writes.
                                                                    folder = IconHelper.parseSource(savedInstanceState.getString("com.ss.popuplauncher.MainActivity.extra.CURRENT"));
                                                                }
                                                                this.setFolder(folder != null ? folder : IconHelper.parseSource(LaunchAction.getRootFolder(this).getAbsolutePath()));
                                                                // The menu buttons share one listener class, told
                                                                // apart by index 0 to 7.
                                                                binding.btnBack.setOnClickListener(new MainActivityMenuListener(this, 0));
                                                                binding.btnMore.setOnClickListener(new MainActivityMenuListener(this, 1));
                                                                binding.btnAppInfo.setOnClickListener(new MainActivityMenuListener(this, 2));
                                                                binding.btnCopyCut.setOnClickListener(new MainActivityMenuListener(this, 3));
                                                                binding.btnRemove.setOnClickListener(new MainActivityMenuListener(this, 4));
                                                                binding.btnPaste.setOnClickListener(new MainActivityMenuListener(this, 5));
                                                                binding.btnCancel.setOnClickListener(new MainActivityMenuListener(this, 6));
                                                                binding.btnSearch.setOnClickListener(new MainActivityMenuListener(this, 7));
                                                                int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                                                                DragData tracker = new DragData(27);
                                                                this.touchTracker = tracker;
                                                                // finished true means no drag is active at start.
                                                                // This activity is inserted at the head of the
                                                                // target registry, the entry dispatchTouchEvent
                                                                // checks first.
                                                                OverlayAnimator controller = this.dragController;
                                                                controller.context = this;
                                                                controller.registry = tracker;
                                                                controller.touchSlop = touchSlop;
                                                                controller.finished = true;
                                                                tracker.removeTarget(null);
                                                                ((LinkedList) tracker.b).add(0, new WeakReference(this));
                                                                Handler handler = new Handler(Looper.getMainLooper());
                                                                // Swipe segments must exceed 50 dp. The tap timeout
                                                                // is the double-tap timeout capped at 150 ms,
                                                                // falling back to the uncapped value if the result
                                                                // is not positive.
                                                                float threshold = DataUtils.dpToPixel(this, 50.0f);
                                                                int delay = Math.min(150, ViewConfiguration.getDoubleTapTimeout());
                                                                GestureState gesture = this.gestureDetector;
                                                                gesture.handler = handler;
                                                                gesture.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
                                                                gesture.minDistance = threshold;
                                                                gesture.tapTimeout = delay <= 0 ? ViewConfiguration.getDoubleTapTimeout() : delay;
                                                                gesture.callbackRef = new WeakReference<>(this);
                                                                this.binding.gridView.setVerticalFadingEdgeEnabled(true);
                                                                this.binding.gridView.setItemIdMapper(new ItemIdMapper(13));
                                                                AnimateGridView view = this.binding.gridView;
                                                                view.setNestedScrollingEnabled(true);
                                                                // The adapter shares items with this activity, so
                                                                // filling items and notifying the adapter updates
                                                                // the grid.
                                                                this.binding.gridView.setAdapter(this.adapter = new AppItemAdapter(this, this, this.items));
                                                                this.binding.gridView.setOnItemClickListener(this);
                                                                this.binding.gridView.setOnItemLongClickListener(this);
                                                                this.binding.gridView.setOnScrollListener(new ListScrollListener(1, this));
                                                                this.updateToolbar();
                                                                Point p = this.screenSize;
                                                                this.getWindowManager().getDefaultDisplay().getRealSize(p);
                                                                int maxWidth = this.getResources().getDimensionPixelSize(R.dimen.panel_max_width);
                                                                int elevation = this.getResources().getDimensionPixelSize(R.dimen.panel_elevation);
                                                                Window panelWindow = this.getWindow();
                                                                WindowManager.LayoutParams params = panelWindow.getAttributes();
                                                                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                                                // Panel width is the smaller of the maximum width
                                                                // and the display's shorter side, less six
                                                                // elevations: a 1080 by 2400 display with a 1200
                                                                // maximum and 16-pixel elevation gives 1080 - 96 =
                                                                // 984. The panel sits two elevations above the
                                                                // bottom edge.
                                                                params.width = Math.min(maxWidth, Math.min(p.x, p.y)) - (elevation * 6);
                                                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                                params.y = elevation * 2;
                                                                params.dimAmount = 0.1f;
                                                                panelWindow.setAttributes(params);
                                                                panelWindow.setElevation(elevation);
                                                                panelWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                                                // Runs after the window width is set, since the
                                                                // column count is derived from it.
                                                                this.updateGridLayout();
                                                                ItemManager manager = this.launcherModel;
                                                                // The manager's lists are touched only after
                                                                // checkMainThread; refreshListener is added once,
                                                                // matching its removal in onDestroy.
                                                                ItemManager.checkMainThread();
                                                                LinkedList callbacks = manager.callbacks;
                                                                FolderTask listener2 = this.refreshListener;
                                                                if (!callbacks.contains(listener2)) {
                                                                    callbacks.add(listener2);
                                                                }
                                                                this.launcherModel.iconLoader.a(launcherCallback);
                                                                IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
                                                                // Unregistered in onDestroy, as is the preference
                                                                // listener registered next.
                                                                this.registerReceiver(this.screenOffReceiver, filter, Context.RECEIVER_EXPORTED);
                                                                this.getSharedPreferences(PrefUtils.getPreferencesName(this), Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; id then names that view's resource.
        String missingId = inflated.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Undoes onCreate's registrations in turn: the drop target, the item-manager callback, the
     * icon-loader callback, the receiver and the preference listener.
     */
    @Override
    public final void onDestroy() {
        Log.d("PopupLauncher", "MainActivity.onDestroy");
        super.onDestroy();
        this.touchTracker.removeTarget(this);
        this.launcherModel.removeCallback(this.refreshListener);
        this.launcherModel.iconLoader.h(this.launcherCallback);
        this.unregisterReceiver(this.screenOffReceiver);
        this.getSharedPreferences(PrefUtils.getPreferencesName(this), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        // Clears the static reference only when it still points here.
        if (activityRef != null && activityRef.get() == this) {
            activityRef = null;
        }
        // Reclaims the grid's views and clears their icons, releasing the icon drawables; each
        // reclaimed view is cast to AppItemView.
        LinkedList views = new LinkedList();
        this.binding.gridView.reclaimViews(views);
        Iterator it = views.iterator();
        while (it.hasNext()) {
            ((AppItemView) it.next()).icon.setImageDrawable(null);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // In selection mode a click only updates the selection: with no items left checked it
        // leaves selection mode, otherwise it refreshes the app-info button.
        if (this.isMultiSelect()) {
            if (binding.gridView.getCheckedItemCount() == 0) {
                clearSelection();
                return;
            } else {
                this.updateToolbarVisibility();
                return;
            }
        }
        AppInfo item = adapter.getItem(position);
        // lastClickTime is recorded only when showMenu returns true; onStop uses it to decide
        // whether to hide the panel, and StartupTask reads it back as _llt_.
        if (this.currentFolder.showMenu(this, item, view)) {
            lastClickTime = System.currentTimeMillis();
            getSharedPreferences(PrefUtils.getPreferencesName(this), Context.MODE_PRIVATE).edit().putLong("_llt_", lastClickTime).apply();
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Long clicks during selection are not consumed.
        if (this.isMultiSelect()) {
            return false;
        }
        // A failing startDrag, such as for a cell without a view, is swallowed so selection mode
        // still starts.
        try {
            this.startDrag(position);
        } catch (NullPointerException error) {
        }
        this.currentFolder.reset();
        // enterSelectionMode unchecks every position, so the pressed item is checked only after
        // it.
        this.enterSelectionMode();
        binding.gridView.setItemChecked(position, true);
        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Log.d("PopupLauncher", "MainActivity.onNewIntent");
        super.onNewIntent(intent);
        // An id under _pinned_c_ takes priority: when it parses, the grid switches to that folder,
        // search, selection and scroll reset, and the home handling is skipped.
        String pinnedId = p0_2.v(this, "_pinned_c_", null);
        if (pinnedId != null) {
            p0_2.M(this, "_pinned_c_", null);
            ItemStore folder = IconHelper.parseSource(pinnedId);
            if (folder != null) {
                searchState.clear();
                clearSelection();
                setFolder(folder);
                AnimateGridView gridView = binding.gridView;
                if (gridView.getChildCount() > 0) {
                    gridView.setSelection(0);
                    gridView.smoothScrollToPosition(0);
                }
                gridView = binding.gridView;
                gridView.animateOnLayout = false;
                gridView.itemPositions.clear();
                for (int i = 0; i < gridView.getChildCount(); ++i) {
                    gridView.getChildAt(i).clearAnimation();
                }
                return;
            }
        }
        // Home handling applies when skipNextHome is set, or when the intent arrives within 100 ms
        // of onPause and gesture navigation is off; && binds tighter than ||, so skipNextHome
        // alone suffices. There, if navigateHome had nothing to undo, runHomeAction runs for
        // homeAction and a successful launch records lastClickTime. Otherwise navigateHome runs
        // alone.
        if (skipNextHome || System.currentTimeMillis() - pauseTime < 100 && !LaunchActivity.isGestureNavigationEnabled(this)) {
            skipNextHome = false;
            if (!navigateHome() && runHomeAction(this, "homeAction", binding.layoutMain)) {
                lastClickTime = System.currentTimeMillis();
            }
            return;
        }
        navigateHome();
    }

    /**
     * Records the pause time that onNewIntent reads and hides the soft keyboard for the focused
     * view.
     */
    @Override
    public final void onPause() {
        Log.d("PopupLauncher", "MainActivity.onPause");
        super.onPause();
        pauseTime = System.currentTimeMillis();
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        Log.d("PopupLauncher", "MainActivity.onResume");
        super.onResume();
        revealRunning = false;
        if (LaunchActivity.isGestureNavigationEnabled(this)) {
            if (!p0_2.s(this, "navigationModeChecked")) {
                new NavigationModeDialog().show(getSupportFragmentManager(), "NavigationModeAlertDlgFragment");
                p0_2.K(this, "navigationModeChecked", true);
            }
        } else {
            p0_2.K(this, "navigationModeChecked", false);
        }
        binding.layoutMain.post(new MainActivityTask(this, 0));
        // A hidden panel is revealed now if it already has a height, or on a later pass through a
        // posted task otherwise.
        if (binding.layoutMain.getVisibility() != View.VISIBLE) {
            if (binding.layoutMain.getHeight() > 0) {
                this.animateIn();
            } else {
                binding.layoutMain.post(new MainActivityTask(this, 1));
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the folder's source key under the key onCreate reads back.
        bundle.putString("com.ss.popuplauncher.MainActivity.extra.CURRENT", this.currentFolder.getSourceKey());
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // A null key is ignored; changes to the icon size, theme or themed-icon keys recreate the
        // activity so onCreate applies them again.
        if (key == null) return;
        if (key.equals("iconSize") || key.equals("theme") || key.equals("themedIcon") || key.equals("forceThemedIcon")) {
            this.recreate();
        }
    }

    /**
     * Cancels a pending hide from onStop. When resumeListener becomes the only entry in the
     * manager's queue, the badge count listener joins the counter; if it is the counter's only
     * listener, suspended notification updates resume with a queued update, and with counting
     * enabled a content observer is created on first use and registered. onStop reverses these
     * steps.
     */
    @Override
    public final void onStart() {
        Log.d("PopupLauncher", "MainActivity.onStart");
        started = true;
        super.onStart();
        binding.layoutMain.removeCallbacks(hideRunnable);
        ItemManager manager = this.launcherModel;
        ItemManager.checkMainThread();
        LinkedList listeners = manager.queue;
        FolderTask listener = resumeListener;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                BadgeListener countListener = manager.countListener;
                MailCounter counter = manager.badgeCounts;
                if (countListener != null) {
                    LinkedList counterListeners = counter.listeners;
                    if (!counterListeners.contains(countListener)) {
                        counterListeners.add(countListener);
                    }
                    if (counterListeners.size() == 1) {
                        if (NotiListener.updatesSuspended) {
                            NotiListener.updatesSuspended = false;
                            NotiListener notiListener = NotiListener.instance;
                            if (notiListener != null) {
                                CountUpdateTask task = notiListener.countUpdater;
                                notiListener.registry.enqueue(task);
                            }
                        }
                        if (counter.enabled) {
                            if (counter.observer == null) {
                                counter.observer = new CounterObserver(counter, counter.handler);
                            }
                            counter.registerObserver();
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears search and drops the panel back to hidden with no blur, so the next onResume reveals
     * it again. When the stop comes within 2000 ms of the last click, the hide task runs after
     * 2000 ms: a click at 10000 and a stop at 11500 qualify.
     */
    @Override
    public final void onStop() {
        Log.d("PopupLauncher", "MainActivity.onStop");
        started = false;
        super.onStop();
        searchState.clear();
        stopTime = System.currentTimeMillis();
        if (this.stopTime - this.lastClickTime < 2000L) {
            this.binding.layoutMain.postDelayed(this.hideRunnable, 2000L);
        }
        this.setBackgroundVisibility(View.INVISIBLE);
        this.setBlurRadius(0);
        ItemManager manager = this.launcherModel;
        ItemManager.checkMainThread();
        LinkedList listeners = manager.queue;
        if (listeners.size() > 0) {
            // Removes every copy of resumeListener. When the queue is empty the count listener
            // leaves the counter, and when the counter has no listeners left notification updates
            // are suspended and, with counting enabled, the observer is unregistered; a failure
            // there is only printed.
            while (listeners.remove(resumeListener)) {
            }
            if (listeners.size() == 0) {
                BadgeListener countListener = manager.countListener;
                MailCounter counter = manager.badgeCounts;
                if (countListener != null) {
                    LinkedList counterListeners = counter.listeners;
                    counterListeners.remove(countListener);
                    if (counterListeners.size() == 0) {
                        NotiListener.updatesSuspended = true;
                        if (counter.enabled) {
                            try {
                                counter.context.getContentResolver().unregisterContentObserver(counter.observer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Derives hover state from touchX and touchY. The back button is checked only when the current
     * folder is not available; off it, the grid cell under the point is found. A point inside the
     * grid but on no cell maps to the last item, or 0 for an empty list: with 5 items it becomes
     * 4. Only on a change does it rescale icons, enlarging a hovered folder icon to 1.2, and
     * cancel the pending hover task.
     */
    public final void updateHover() {
        int[] loc = DataUtils.tmpLocation;
        Rect r = this.tmpRect;
        boolean back;
        if (!currentFolder.isAvailable(this)) {
            View backButton = binding.btnBack;
            backButton.getLocationOnScreen(loc);
            r.set(loc[0], loc[1], loc[0] + backButton.getWidth(), loc[1] + backButton.getHeight());
            back = r.contains(touchX, touchY);
        } else {
            back = false;
        }
        int pos;
        boolean onFolder;
        if (!back) {
            View grid = binding.gridView;
            grid.getLocationOnScreen(loc);
            r.set(loc[0], loc[1], loc[0] + grid.getWidth(), loc[1] + grid.getHeight());
            if (r.contains(touchX, touchY)) {
                // pointToPosition takes coordinates relative to the grid, so the grid's screen
                // origin is subtracted.
                pos = binding.gridView.pointToPosition(touchX - r.left, touchY - r.top);
                if (pos == -1) {
                    pos = Math.max(0, adapter.getCount() - 1);
                    onFolder = false;
                } else if (pos < items.size() && items.get(pos).getType() == -1) {
                    // Only the right three quarters of a folder icon count as a drop into it
                    AnimateGridView gridView = binding.gridView;
                    View hoveredChild = gridView.getChildAt(pos - gridView.getFirstVisiblePosition());
                    onFolder = touchX - r.left > hoveredChild.getLeft() + hoveredChild.getWidth() / 4;
                } else {
                    onFolder = false;
                }
            } else {
                onFolder = false;
                pos = -1;
            }
        } else {
            onFolder = false;
            pos = -1;
        }
        if (back != hoverOnBack || onFolder != hoverOnFolder || pos != hoveredPosition) {
            hoverOnBack = back;
            hoverOnFolder = onFolder;
            hoveredPosition = pos;
            boolean scaleIcon;
            // adapter.getItem must return non-null for the hovered position, or requireNonNull
            // throws.
            if (onFolder) {
                AppInfo item = adapter.getItem(pos);
                Objects.requireNonNull(item);
                scaleIcon = item.getType() == -1;
            } else {
                scaleIcon = false;
            }
            for (int i = 0; i < binding.gridView.getChildCount(); ++i) {
                ((AppItemView) binding.gridView.getChildAt(i)).setIconScale(scaleIcon && hoveredPosition - binding.gridView.getFirstVisiblePosition() == i ? 1.2f : 1.0f);
            }
            cancelHoverScroll();
        }
    }

    /**
     * Removes the posted hover task and clears the flag so the next accepted move can post it
     * again.
     */
    public final void cancelHoverScroll() {
        binding.gridView.removeCallbacks(scrollRunnable);
        scrollScheduled = false;
    }

    /**
     * Hides the panel with a circular reveal shrinking from the full radius to zero around the
     * decor view's horizontal centre at 90% of its height. A call while one runs is ignored;
     * animateIn or onResume clears the flag. Blur is removed first and an attached anchorView is
     * hidden.
     */
    public final void animateOut() {
        if (revealRunning) {
            return;
        }
        revealRunning = true;
        setBlurRadius(0);
        View rootView = getWindow().getDecorView();
        int centerX = rootView.getWidth() / 2;
        int centerY = rootView.getHeight() * 9 / 10;
        revealAnimator = ViewAnimationUtils.createCircularReveal(rootView, centerX, centerY, (float) Math.hypot(centerX, centerY), 0.0f);
        revealAnimator.setDuration(DataUtils.animDuration(this, 200L));
        revealAnimator.addListener(new WindowAnimListener(this, 1));
        revealAnimator.start();
        if (anchorView != null && anchorView.isAttachedToWindow()) {
            DataUtils.setViewVisibility(this, anchorView, View.INVISIBLE);
        }
    }

    /**
     * Enters selection mode with nothing checked; callers check the wanted item afterwards. A
     * MainActivityTask is posted to the grid to run after the current pass.
     */
    public final void enterSelectionMode() {
        binding.gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        for (int itemIndex = 0; itemIndex < this.adapter.getCount(); ++itemIndex) {
            binding.gridView.setItemChecked(itemIndex, false);
        }
        this.adapter.notifyDataSetChanged();
        binding.gridView.post(new MainActivityTask(this, 5));
    }

    /**
     * Notice dialog shown from onResume while gesture navigation is on; it inflates the
     * navigation-mode layout and its positive button has no listener.
     */
    public static class NavigationModeDialog extends DialogFragment {
        @Override
        public final Dialog onCreateDialog(Bundle bundle) {
            AlertDialogBase builder = new AlertDialogBase(getActivity());
            builder.setTitleResource(R.string.notice);
            builder.addContentView(View.inflate(getActivity(), R.layout.dlg_navigation_mode, null));
            builder.setPositiveButton(null);
            return builder.create();
        }
    }

    /**
     * Notice dialog with the usage-access message; its positive button uses SettingsClickListener.
     */
    public static class RequestUsageAccessDlgFragment extends DialogFragment {
        public static final int MODE;

        static {
            MODE = 0;
        }

        @Override
        public final Dialog onCreateDialog(Bundle bundle) {
            AlertDialogBase builder = new AlertDialogBase(getContext());
            builder.setTitleResource(R.string.notice);
            builder.messageView.setText(R.string.usage_access_required);
            builder.setPositiveButton(new SettingsClickListener(3, this));
            return builder.create();
        }
    }
}
