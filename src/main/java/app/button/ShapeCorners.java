/*
 * Immutable holder of four corner sizes, one per corner.
 */
package app.button;

public final class ShapeCorners {
  public final com.google.android.material.shape.CornerSize topLeftCorner;
  public final com.google.android.material.shape.CornerSize topRightCorner;
  public final com.google.android.material.shape.CornerSize bottomLeftCorner;
  public final com.google.android.material.shape.CornerSize bottomRightCorner;

  /**
   * Parameter order is top-left, bottom-right, top-right, bottom-left, which differs from the
   * field order; callers must pass arguments in this order.
   */
  public ShapeCorners(
      com.google.android.material.shape.CornerSize topLeftCorner,
      com.google.android.material.shape.CornerSize bottomRightCorner,
      com.google.android.material.shape.CornerSize topRightCorner,
      com.google.android.material.shape.CornerSize bottomLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        this.topRightCorner = topRightCorner;
        this.bottomLeftCorner = bottomLeftCorner;
        this.bottomRightCorner = bottomRightCorner;
  }
}
