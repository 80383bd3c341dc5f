package app.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.ss.popuplauncher.R;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

/**
 * Builds the button background as a ripple over an inset layer list holding a surface shape under
 * the tinted, stroked shape.
 */
public final class MaterialButtonHelper {

  public final MaterialButton button;

  public ShapeAppearanceModel shapeAppearanceModel;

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
  public MaterialShapeDrawable maskShape;
  public RippleDrawable rippleDrawable;

  public boolean useMaterialThemeColors = false;

  public boolean isUpdating = false;
  public boolean pending = false;

  public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
    this.button = button;
    this.shapeAppearanceModel = shapeAppearanceModel;
  }

  public boolean enabledBackground = true;
  public int rippleAlpha;

  /**
   * With more than two ripple layers the layer at index 2 is returned, otherwise index 1; null
   * when there is one layer or none.
   */
  public final Shapeable getRippleLayer() {
    if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
      return (Shapeable)
          (rippleDrawable.getNumberOfLayers() > 2
              ? (Shapeable) rippleDrawable.getDrawable(2)
              : (Shapeable) rippleDrawable.getDrawable(1));
    }

    return null;
  }

  /**
   * Layer 0 of the ripple is the inset around the list built in rebuildBackground, so true gives
   * the surface shape at index 0 and false the main shape at index 1.
   */
  public final MaterialShapeDrawable getMaterialShape(boolean getSurfaceColor) {
    if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
      LayerDrawable ripple = (LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable();
      return (MaterialShapeDrawable) ripple.getDrawable(getSurfaceColor ? 0 : 1);
    }

    return null;
  }

  /**
   * Pushes the model into the existing layers so the background changes without a rebuild; a later
   * rebuild takes it from the field.
   */
  public final void updateShapeAppearance(ShapeAppearanceModel model) {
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
  
  public final void updateInsets(int top, int bottom) {
    int layoutDirection = ViewCompat.getPaddingStart(button);
    int paddingTop = button.getPaddingTop();
    int paddingEnd = ViewCompat.getPaddingEnd(button);
    int paddingBottom = button.getPaddingBottom();
    
    // Old insets are kept first because padding shifts by the change: a top inset going from 4 to
    // 6 adds 2 to the top padding.
    int oldInsetTop = insetTop;
    int oldInsetBottom = insetBottom;
    insetBottom = bottom;
    insetTop = top;
    
    // While isUpdating is set, the new insets are only stored and take effect on the next rebuild.
    if (!isUpdating) {
      rebuildBackground();
    }
    
    ViewCompat.setPaddingRelative(button,
    layoutDirection, paddingTop + top - oldInsetTop, paddingEnd, paddingBottom + bottom - oldInsetBottom);
  }
  
  public final void rebuildBackground() {
    MaterialShapeDrawable shape;

    
    shape = new MaterialShapeDrawable(shapeAppearanceModel);
    
    shape.initializeElevationOverlay(button.getContext());
    DrawableCompat.setTintList(shape, backgroundTint);
    
    if (backgroundTintMode != null) {
      DrawableCompat.setTintMode(shape, backgroundTintMode);
    }

    float radius = strokeWidth;
    ColorStateList wrapped = strokeColor;
    shape.setStrokeWidth(radius);
    shape.invalidateSelf();
    
    // The stroke color is compared by reference, so only a different list object triggers the
    // state refresh.
    if (wrapped != shape.getStrokeColor()) {
      shape.setStrokeColor(wrapped);
          }

    // The surface shape has no fill tint; its stroke uses colorSurface only when
    // useMaterialThemeColors is set, otherwise 0.
    MaterialShapeDrawable surfaceShape = new MaterialShapeDrawable(shapeAppearanceModel);
    surfaceShape.setTint(0);

    radius = strokeWidth;
    int color = useMaterialThemeColors ? MaterialColors.getColor(button, R.attr.colorSurface) : 0;

    surfaceShape.setStrokeWidth(radius);
    surfaceShape.invalidateSelf();

    wrapped = ColorStateList.valueOf(color);
    if (surfaceShape.getStrokeColor() != wrapped) {
      surfaceShape.setStrokeColor(wrapped);
          }
    
    MaterialShapeDrawable ripple = new MaterialShapeDrawable(shapeAppearanceModel);
    maskShape = ripple;
    // The mask is filled opaque white, so the ripple is bounded by the shape outline.
    DrawableCompat.setTint(ripple, -1);

    ColorStateList colorStateList;
    colorStateList = rippleColor;
    // A null ripple color becomes a transparent list, because RippleDrawable needs a non-null
    // color.
    if (colorStateList == null) {
      colorStateList = ColorStateList.valueOf(0);
    }

    // The order is relied on by getMaterialShape: the surface is at index 0 and the main shape at
    // index 1.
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

    rippleDrawable =
        new RippleDrawable(
            colorStateList, inset, maskShape);

    // The new shape gets its elevation and drawable state only after it is installed as the
    // background.
    ripple = getMaterialShape(false);
    if (ripple != null) {
      ripple.setElevation(rippleAlpha);
      ripple.setState(button.getDrawableState());
    }
  }
  
  
  /**
   * Refreshes strokes on existing layers without rebuilding; it does nothing if no background has
   * been built yet.
   */
  public final void updateTintColors() {
    
    MaterialShapeDrawable bg = getMaterialShape(false);

    MaterialShapeDrawable cont = getMaterialShape(true);

    if (bg != null) {
      float radius = strokeWidth;
      ColorStateList wrapped = strokeColor;
      bg.setStrokeWidth(radius);
      bg.invalidateSelf();

      if (wrapped != bg.getStrokeColor()) {
        bg.setStrokeColor(wrapped);
              }

      if (cont != null) {
        radius = strokeWidth;
        int color = useMaterialThemeColors ? MaterialColors.getColor(button, R.attr.colorSurface) : 0;

        cont.setStrokeWidth(radius);
        cont.invalidateSelf();

        wrapped = ColorStateList.valueOf(color);
        if (cont.getStrokeColor() != wrapped) {
          cont.setStrokeColor(wrapped);
                  }
      }
    }
  }
}
