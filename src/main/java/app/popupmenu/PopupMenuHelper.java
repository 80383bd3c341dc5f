/*
 * Shows a full-screen list popup by adding its view straight to a WindowManager, and keeps at most
 * one popup at a time through the static currentPopup. showPopupMenu fills in default icon
 * settings and calls showPopup. showPopup first dismisses any earlier popup, then inflates the
 * layout and binds the title and list adapter. It then picks window flags by whether an activity
 * is given and whether that activity's window floats, and adds the view. dismissPopup clears
 * currentPopup at once and plays an exit animation, handing the root view and the callback to
 * AnimationEndListener. These methods touch views, so they belong on the main thread, which
 * mainHandler posts to.
 */
package app.popupmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import app.drawable.WindowInsetsHelper;
import app.icons.ListRowClickListener;
import app.popup.ui.AnimationEndListener;
import app.popup.ui.KeyListener;
import app.popupmenu.PopupWindowTag;
import app.popupmenu.PopupMenuAdapter;
import app.popupmenu.BackdropClickListener;
import com.google.android.material.color.MaterialColors;
import com.ss.popuplauncher.R;

public abstract class PopupMenuHelper {

  /**
   * The root view of the popup now shown, or null; set by showPopup and cleared by dismissPopup or
   * when addView fails.
   */
  public static View currentPopup;

  /**
   * Fifteen ARGB colors, each with alpha 0xFF so all are fully opaque.
   */
  public static final int[] popupColors = {
    0xFFE57373, // Red
    0xFFF06292, // Pink
    0xFFBA68C8, // Purple
    0xFF9575CD, // Deep Purple
    0xFF7986CB, // Indigo
    0xFF64B5F6, // Blue
    0xFF29B6F6, // Light Blue
    0xFF26C6DA, // Cyan
    0xFF4DB6AC, // Teal
    0xFF81C784, // Green
    0xFF9CCC65, // Light Green
    0xFFCDDC39, // Lime
    0xFFFDD835, // Yellow
    0xFFFFA726, // Orange
    0xFFFF8A65, // Deep Orange
  };

  /**
   * Bound to the main looper, so work posted through it runs on the UI thread from whatever thread
   * posts it.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Does nothing when no popup is shown; cancelCallback may be null, as showPopup passes it.
   */
  public static void dismissPopup(PendingItemClick cancelCallback) {

    if( currentPopup != null ) {

      // Animate popup dismiss
      Context cxt = currentPopup.getContext();
      // Assumes the popup root is a ViewGroup with at least one child; the exit animation runs on
      // that child, not on the backdrop.
      View contentRoot = ((ViewGroup) currentPopup).getChildAt(0);
      View popupRoot = currentPopup;
      Animation popAnim = AnimationUtils.loadAnimation(cxt, R.anim.l_kit_exit_popup_menu);
      // A zero offset makes the exit start at once, whatever offset the animation resource sets.
      popAnim.setStartOffset(0L);
      popAnim.setAnimationListener(new AnimationEndListener(popupRoot, cancelCallback));
      contentRoot.startAnimation(popAnim);

      // Cleared before the animation ends, so a showPopup called at once starts fresh and does not
      // dismiss this popup a second time.
      currentPopup = null;
    }
  }

  public static void showPopup(Context cxt, Activity activity, CharSequence title,
      Object[] icons, CharSequence[] labels, int iconTint, int iconShadow, int iconPadding,
      ScaleType scaleType, OnItemClickListener listener) {

    // The earlier popup, if any, is dismissed without a callback.
    dismissPopup(null);

    currentPopup = View.inflate(cxt, R.layout.l_kit_popupmenu, null);
    currentPopup.setTag(new PopupWindowTag(activity));
    currentPopup.setOnClickListener(new BackdropClickListener());

    // Only a non-floating activity window pads the popup by the insets that WindowInsetsHelper
    // writes into the rect.
    if( activity != null && !activity.getWindow().isFloating() ) {
      Rect contentInsets = new Rect();
      WindowInsetsHelper.fillInsets(activity, contentInsets);
      currentPopup.setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
    }

    TextView titleTextView = (TextView) currentPopup.findViewById(R.id.textTitle);
    // Only a null title hides the title view; an empty string still leaves it shown.
    if( title == null ) {
      titleTextView.setVisibility(View.GONE);
    } else {
      titleTextView.setText(title);
    }

    ListView listMenu = (ListView) currentPopup.findViewById(R.id.listMenu);

    // Falls back to 0 when the theme does not resolve colorPrimary.
    int accentColor = MaterialColors.getColor(cxt, R.attr.colorPrimary, 0);

    listMenu.setVerticalFadingEdgeEnabled(true);

    listMenu.setOnKeyListener(new KeyListener(1));
    listMenu.setOnItemClickListener(new ListRowClickListener(listener, 3, listMenu));

    PopupMenuAdapter menuAdapter = new PopupMenuAdapter(cxt, labels, icons, scaleType, iconShadow, iconPadding, iconTint, accentColor, labels);
    listMenu.setAdapter(menuAdapter);

    // WindowManager parameters for popup
    LayoutParams popupMenuParams = new LayoutParams();

    popupMenuParams.width = LayoutParams.MATCH_PARENT;
    popupMenuParams.height = LayoutParams.MATCH_PARENT;
    // Plain assignment, so the flags start from this one alone before the cases below add more.
    popupMenuParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN;

    if( activity != null ) {
      // A floating activity gets a dim behind the popup at 0.3.
      if( activity.getWindow().isFloating() ) {
        popupMenuParams.flags |= LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            | LayoutParams.FLAG_DIM_BEHIND;
        popupMenuParams.dimAmount = 0.3f;
      } else {
        LayoutParams activityParams = activity.getWindow().getAttributes();

        // Keep fullscreen state according to activity
        popupMenuParams.flags |= (activityParams.flags & LayoutParams.FLAG_FULLSCREEN)
            | (activityParams.flags & LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            | (activityParams.flags & LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        popupMenuParams.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // Set layout fullscreen flags
        popupMenuParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
      }

    } else {
      // With no activity the popup becomes an accessibility overlay, a window type that only an
      // accessibility service's context can add.
      popupMenuParams.type = LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    }

    popupMenuParams.format = PixelFormat.TRANSLUCENT;
    // Window animations are off; the popup starts hidden and is shown by the task posted at the
    // end.
    popupMenuParams.windowAnimations = 0;

    // Assemble popup view into window
    WindowManager wm;
    // A full activity window uses the activity's WindowManager; a floating activity or no activity
    // uses the system service of the popup's context.
    if( activity != null && !activity.getWindow().isFloating() )
      wm = activity.getWindowManager();
    else
      wm = (WindowManager) currentPopup.getContext().getSystemService(Context.WINDOW_SERVICE);

    try {
      wm.addView(currentPopup, popupMenuParams);
    } catch (WindowManager.BadTokenException e) {
      // addView threw BadTokenException, for example when the window token is no longer valid, so
      // currentPopup is reset and dismissPopup will not animate a view that was never attached.
      currentPopup = null;
      return;
    }

    currentPopup.requestFocus();
    // The view is added invisible and the task posted below runs only after it is attached.
    currentPopup.setVisibility(View.INVISIBLE);

    currentPopup.post(new androidx.emoji2.text.PopupRevealTask(1));
  }

  public static void showPopupMenu(Context cxt, Activity activity,
      String title, Object[] icons, CharSequence[] labels, AdapterView.OnItemClickListener listener) {

    // Defaults passed to showPopup: icon tint 2, no shadow or padding, and icons scaled with
    // CENTER_INSIDE.
    int iconTint = 2;
    int iconShadow = 0;
    int iconPadding = 0;
    ScaleType scaleType = ScaleType.CENTER_INSIDE;

    showPopup(cxt, activity, title, icons, labels, iconTint, iconShadow, iconPadding, scaleType, listener);
  }

}
