/*
 * Builds immutable 2D affine matrices from a scale-and-offset command and a scale-and-skew
 * command, composes them with concat, and maps a rectangle to the whole-pixel bounds of its
 * transformed corners. The shared IDENTITY instance lets concat and transformBounds return an
 * operand unchanged instead of doing the arithmetic.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;

/** A 2D affine matrix with helpers for mapping bounds. */
final class AffineMatrix {
  static final AffineMatrix IDENTITY = new AffineMatrix(1, 0, 0, 1, 0, 0);

  private final double a00;
  private final double a10;
  private final double a01;
  private final double a11;
  private final double tx;
  private final double ty;

  /**
   * A point (x, y) maps to (a00*x + a01*y + tx, a10*x + a11*y + ty); the parameters take a10
   * before a01.
   */
  private AffineMatrix(
      double a00, double a10, double a01, double a11, double tx, double ty) {
    this.a00 = a00;
    this.a10 = a10;
    this.a01 = a01;
    this.a11 = a11;
    this.tx = tx;
    this.ty = ty;
  }

  static AffineMatrix fromScale(PushTransform command) {
    final double factor = command.scale();
    final int x = command.x();
    final int y = command.y();
    return new AffineMatrix(factor, 0, 0, factor, x, y);
  }

  static AffineMatrix fromTransform(RenderSurface command) {
    final double scale = command.scale();
    final double skew = command.skew();
    if (scale == 1 && skew == 0) {
      return IDENTITY;
    }
    // The result leaves x unchanged and keeps the bounds centre fixed in y: for bounds
    // (0,0,100,50), scale 2 and skew 0, ty is 25 - 0 - 50 = -25, so y = 25 maps to 2*25 - 25 = 25.
    final Rect bounds = command.bounds();
    final double centerX = bounds.x() + bounds.width() / 2.0;
    final double centerY = bounds.y() + bounds.height() / 2.0;
    final double scaledSkew = scale * skew;
    return new AffineMatrix(
        1,
        scaledSkew,
        0,
        scale,
        0,
        centerY - scaledSkew * centerX - scale * centerY);
  }

  /**
   * Compares by reference, so only the shared IDENTITY counts; a matrix with identity values built
   * by fromScale takes the full arithmetic path.
   */
  boolean isIdentity() {
    return this == IDENTITY;
  }

  AffineMatrix concat(AffineMatrix other) {
    if (other.isIdentity()) {
      return this;
    }
    if (this.isIdentity()) {
      return other;
    }
    // Matrix product this times other: the result maps a point through other first, then through
    // this.
    final double n00 = a00 * other.a00 + a01 * other.a10;
    final double n01 = a00 * other.a01 + a01 * other.a11;
    final double n10 = a10 * other.a00 + a11 * other.a10;
    final double n11 = a10 * other.a01 + a11 * other.a11;
    final double ntx = a00 * other.tx + a01 * other.ty + tx;
    final double nty = a10 * other.tx + a11 * other.ty + ty;
    return new AffineMatrix(n00, n10, n01, n11, ntx, nty);
  }

  Rect transformBounds(Rect rect) {
    if (isIdentity()) {
      return rect;
    }
    final double x0 = rect.x();
    final double y0 = rect.y();
    final double x1 = x0 + rect.width();
    final double y1 = y0 + rect.height();
    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    // Bit 0 of corner picks the left or right edge and bit 1 the top or bottom; with scale 2 at
    // offset (10,5), rect (1,1,3,2) has corners mapping to x 12..18 and y 7..11, giving
    // Rect(12,7,6,4).
    for (int corner = 0; corner < 4; corner++) {
      final double cx = (corner & 1) == 0 ? x0 : x1;
      final double cy = (corner & 2) == 0 ? y0 : y1;
      final double px = a00 * cx + a01 * cy + tx;
      final double py = a10 * cx + a11 * cy + ty;
      minX = Math.min(minX, px);
      minY = Math.min(minY, py);
      maxX = Math.max(maxX, px);
      maxY = Math.max(maxY, py);
    }
    // Flooring the minimums and ceiling the maximums widens the result to whole pixels that cover
    // every transformed corner.
    return roundedBounds(
        (long) Math.floor(minX),
        (long) Math.floor(minY),
        (long) Math.ceil(maxX),
        (long) Math.ceil(maxY));
  }

  private static Rect roundedBounds(
      long minX, long minY, long maxX, long maxY) {
    final long x0 = clampCoordinate(minX, -1073741824L);
    final long y0 = clampCoordinate(minY, -1073741824L);
    // Clamping to [-1073741824, 1073741823], with each maximum at least its minimum, keeps width
    // and height between 0 and Integer.MAX_VALUE, so toIntExact below cannot throw.
    final long x1 = clampCoordinate(maxX, x0);
    final long y1 = clampCoordinate(maxY, y0);
    final int x = Math.toIntExact(x0);
    final int y = Math.toIntExact(y0);
    final int width = Math.toIntExact(x1 - x0);
    final int height = Math.toIntExact(y1 - y0);
    return new Rect(x, y, width, height);
  }

  private static long clampCoordinate(long value, long min) {
    return Math.max(min, Math.min(1073741823L, value));
  }
}
