/*
 * Builds and maintains a button's background. rebuildBackground stacks a surface-stroke shape
 * under the tinted, stroked main shape, insets the pair, wraps it in a RippleDrawable with a
 * separate mask shape and installs it on the button. The getters walk that fixed layer layout back
 * to the shapes, so updateShapeAppearance and updateTintColors change them in place without a
 * rebuild. The public fields are the inputs each rebuild reads.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.ss.popuplauncher.R;

import launcher.LaunchItem;
import shapes.ShapeAppearanceHolder;
import shapes.ShapeModel;
import shapes.ShapedDrawable;

public final class MaterialButtonHelper {

  public final MaterialButton button;

  public ShapeModel shapeAppearanceModel;

  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;
  public int cornerRadius;
  public int strokeWidth;

  public PorterDuff.Mode backgroundTintMode;
  public ColorStateList backgroundTint;
  public ColorStateList strokeColor;
  public ColorStateList rippleColor;
  public boolean checkable;
  public ShapedDrawable maskShape;
  public RippleDrawable rippleDrawable;

  /**
   * When true the surface shape's stroke takes the theme's colorSurface; when false it is
   * transparent (0).
   */
  public boolean useMaterialThemeColors = false;

  /**
   * While true, updateInsets stores the new insets and adjusts padding but skips
   * rebuildBackground.
   */
  public boolean isUpdating = false;
  public boolean pending = false;

  public MaterialButtonHelper(MaterialButton button, ShapeModel shapeAppearanceModel) {
    this.button = button;
    this.shapeAppearanceModel = shapeAppearanceModel;
  }

  public boolean enabledBackground = true;
  public int shapeElevation;

  /**
   * With the content and mask passed in rebuildBackground the ripple has two layers, so this
   * returns layer 1, the mask shape; a third layer, if present, is preferred. Null before the
   * first rebuild.
   */
  public final ShapeAppearanceHolder getRippleLayer() {
    if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
      return (ShapeAppearanceHolder)
          (rippleDrawable.getNumberOfLayers() > 2
              ? (ShapeAppearanceHolder) rippleDrawable.getDrawable(2)
              : (ShapeAppearanceHolder) rippleDrawable.getDrawable(1));
    }

    return null;
  }

  /**
   * Unwraps layer 0 (InsetDrawable, then LayerDrawable) and returns index 0, the surface-stroke
   * shape, when the flag is true, otherwise index 1, the tinted main shape. Null before the first
   * rebuild.
   */
  public final ShapedDrawable getMaterialShape(boolean getSurfaceColor) {
    if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
      LayerDrawable ripple = (LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable();
      return (ShapedDrawable) ripple.getDrawable(getSurfaceColor ? 0 : 1);
    }

    return null;
  }

  /**
   * Stores the model for later rebuilds and pushes it into the existing shapes, so corners change
   * without recreating the background.
   */
  public final void updateShapeAppearance(ShapeModel model) {
    shapeAppearanceModel = model;

    if (getMaterialShape(false) != null) {
      getMaterialShape(false).setShapeAppearanceModel(model);
    }

    if (getMaterialShape(true) != null) {
      getMaterialShape(true).setShapeAppearanceModel(model);
    }

    if (getRippleLayer() != null) {
      getRippleLayer().setShapeAppearanceModel(model);
    }
  }
  
  /**
   * Padding is shifted by the inset difference so the gap between content and the inset background
   * is kept: top padding 10 with old inset 4 and new inset 6 becomes 12.
   */
  public final void updateInsets(int top, int bottom) {
    int paddingStart = viewsupport.PaddingCompat.getPaddingStart(button);
    int paddingTop = button.getPaddingTop();
    int paddingEnd = viewsupport.PaddingCompat.getPaddingEnd(button);
    int paddingBottom = button.getPaddingBottom();
    
    int oldInsetTop = insetTop;
    int oldInsetBottom = insetBottom;
    insetBottom = bottom;
    insetTop = top;
    
    if (!isUpdating) {
      rebuildBackground();
    }
    
    viewsupport.PaddingCompat.setPaddingRelative(button,
    paddingStart, paddingTop + top - oldInsetTop, paddingEnd, paddingBottom + bottom - oldInsetBottom);
  }
  
  public final void rebuildBackground() {
    ShapedDrawable shape;

    
    shape = new ShapedDrawable(shapeAppearanceModel);
    
    shape.initElevationOverlay(button.getContext());
    tint.TintHelper.setTintList(shape, backgroundTint);
    
    if (backgroundTintMode != null) {
      tint.TintHelper.setTintMode(shape, backgroundTintMode);
    }

    float radius = strokeWidth;
    ColorStateList wrapped = strokeColor;
    shape.drawableState.strokeWidth = radius;
    shape.invalidateSelf();
    
    // Reference comparison: onStateChange is re-run with the current state only when a different
    // list object is set.
    if (wrapped != shape.drawableState.strokeColor) {
      shape.drawableState.strokeColor = wrapped;
      shape.onStateChange(shape.getState());
    }

    // Surface shape has a transparent fill and draws only a stroke of the same width, in
    // colorSurface or transparent.
    ShapedDrawable surfaceShape = new ShapedDrawable(shapeAppearanceModel);
    surfaceShape.setTint(0);

    radius = strokeWidth;
    int color = useMaterialThemeColors ? LaunchItem.resolveColor(button, R.attr.colorSurface) : 0;

    surfaceShape.drawableState.strokeWidth = radius;
    surfaceShape.invalidateSelf();

    wrapped = ColorStateList.valueOf(color);
    if (surfaceShape.drawableState.strokeColor != wrapped) {
      surfaceShape.drawableState.strokeColor = wrapped;
      surfaceShape.onStateChange(surfaceShape.getState());
    }
    
    // Mask shape tinted opaque white (-1); it limits where the ripple draws and is kept in
    // maskShape for the layer lookup in getRippleLayer.
    ShapedDrawable ripple = new ShapedDrawable(shapeAppearanceModel);
    maskShape = ripple;
    tint.TintHelper.setTint(ripple, -1);

    ColorStateList colorStateList;
    colorStateList = rippleColor;
    // A missing rippleColor becomes a transparent list, since RippleDrawable rejects a null color
    // list.
    if (colorStateList == null) {
      colorStateList = ColorStateList.valueOf(0);
    }

    // The surface shape comes first so it is drawn beneath the main shape; getMaterialShape relies
    // on this index order.
    Drawable[] drawables = { surfaceShape, 
    shape };
    
    LayerDrawable drawable = new LayerDrawable(drawables);
    
    int left = insetLeft;
    int top = insetTop;
    
    InsetDrawable inset = 
        new InsetDrawable(
            drawable,
            left, 
            top, 
            insetRight, 
            insetBottom);

    // This layout (inset content at layer 0, mask after it) is what getMaterialShape and
    // getRippleLayer expect; changing it breaks both.
    rippleDrawable =
        new RippleDrawable(
            colorStateList, inset, maskShape);

    button.setInternalBackground(rippleDrawable);

    // Elevation and the button's current drawable state go to the main shape read back from the
    // new ripple.
    ripple = getMaterialShape(false);
    if (ripple != null) {
      ripple.setElevation(shapeElevation);
      ripple.setState(button.getDrawableState());
    }
  }
  
  
  /**
   * Reapplies stroke width and colors to the existing shapes without rebuilding; nothing happens
   * before the first rebuild, and the surface shape is touched only when the main shape exists.
   */
  public final void updateTintColors() {
    
    ShapedDrawable mainShape = getMaterialShape(false);

    ShapedDrawable surfaceStrokeShape = getMaterialShape(true);

    if (mainShape != null) {
      float radius = strokeWidth;
      ColorStateList wrapped = strokeColor;
      mainShape.drawableState.strokeWidth = radius;
      mainShape.invalidateSelf();

      if (wrapped != mainShape.drawableState.strokeColor) {
        mainShape.drawableState.strokeColor = wrapped;
        mainShape.onStateChange(mainShape.getState());
      }

      if (surfaceStrokeShape != null) {
        radius = strokeWidth;
        int color = useMaterialThemeColors ? LaunchItem.resolveColor(button, R.attr.colorSurface) : 0;

        surfaceStrokeShape.drawableState.strokeWidth = radius;
        surfaceStrokeShape.invalidateSelf();

        wrapped = ColorStateList.valueOf(color);
        if (surfaceStrokeShape.drawableState.strokeColor != wrapped) {
          surfaceStrokeShape.drawableState.strokeColor = wrapped;
          surfaceStrokeShape.onStateChange(surfaceStrokeShape.getState());
        }
      }
    }
  }
}
