package app.button;

public final class ShapeCorners {
  public final shapes.CornerSizing topLeftCorner;
  public final shapes.CornerSizing topRightCorner;
  public final shapes.CornerSizing bottomLeftCorner;
  public final shapes.CornerSizing bottomRightCorner;
  public static final shapes.FixedCornerSize zeroCorner = new shapes.FixedCornerSize(0.0F);

  /**
   * Argument order differs from field order: the second argument is bottom-right, the third
   * top-right and the fourth bottom-left.
   */
  public ShapeCorners(
      shapes.CornerSizing topLeftCorner,
      shapes.CornerSizing bottomRightCorner,
      shapes.CornerSizing topRightCorner,
      shapes.CornerSizing bottomLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        this.topRightCorner = topRightCorner;
        this.bottomLeftCorner = bottomLeftCorner;
        this.bottomRightCorner = bottomRightCorner;
  }
}
