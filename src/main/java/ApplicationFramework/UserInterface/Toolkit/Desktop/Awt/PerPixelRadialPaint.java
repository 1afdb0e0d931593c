/*
 * Adapts a stock radial gradient specification into a paint whose colours are computed pixel by
 * pixel. fromRadialPaint checks that the gradient is centred, non-cycling and sRGB, then copies
 * its centre, radius, stop fractions, colours and transform. createContext joins the gradient
 * transform to the device transform and hands this object to RadialPaintContext, which reads the
 * package-visible fields directly. The static square-root table is shared by every context for its
 * per-pixel distance lookups.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A {@link RadialGradientPaint} specification filled per pixel.
 *
 * <p>Only the centred, sRGB, non-cycling gradient is rendered per pixel;
 * {@link #fromRadialPaint} rejects the rest with an
 * {@link IllegalArgumentException}.</p>
 */
final class PerPixelRadialPaint implements Paint
{
  /**
   * Entry i holds sqrt(i / 2048), so the table spans inputs 0 to 1. The extra entry lets an
   * interpolating reader use index + 1 for any index up to 2047 without leaving the array.
   */
  static final float[] SQRT_TABLE = new float[2048 + 1];

  private static final int SAMPLES = 256;
  private static final int MAX_ALPHA = 0xff;
  private static final int MAX_DIRECT_STEPS = 5000;

  /** Resolution of the square-root table. */
  private static final int SQRT_TABLE_SIZE = 2048;

  private static final int LAST_INDEX = SAMPLES - 1;

  private static final int MAX_CHANNEL = 0xff;

  static
  {
    for (int i = 0; i < SQRT_TABLE.length; i++)
    {
      // For example, entry 512 holds sqrt(0.25) = 0.5 and entry 2048 holds 1.
      SQRT_TABLE[i] = (float) Math.sqrt(i / (float) SQRT_TABLE_SIZE);
    }
  }

  /**
   * Gradient centre in gradient space, read directly by RadialPaintContext to measure each pixel's
   * distance.
   */
  final float centerX;

  final float centerY;

  final float radius;

  /**
   * Stop positions and their colours, index for index, as returned by the stock paint; contexts
   * build one ramp per pair of adjacent stops.
   */
  final float[] fractions;

  final Color[] colors;

  private final AffineTransform transform;

  /**
   * Wraps {@code paint} for per-pixel rendering.
   *
   * @param paint the stock gradient paint specification
   * @return the per-pixel equivalent
   * @throws IllegalArgumentException if the gradient cannot be rendered per pixel
   */
  static PerPixelRadialPaint fromRadialPaint(RadialGradientPaint paint)
  {
    final Point2D center = paint.getCenterPoint();
    final Point2D focus = paint.getFocusPoint();
    final MultipleGradientPaint.CycleMethod cycle = paint.getCycleMethod();
    final MultipleGradientPaint.ColorSpaceType colorSpace = paint.getColorSpace();

    // A focus different from the centre, any repeat or reflect cycle, or a linear-RGB space each
    // make the gradient unsupported.
    final boolean centered = center.equals(focus);
    final boolean plainCycle = cycle == MultipleGradientPaint.CycleMethod.NO_CYCLE;
    final boolean srgb = colorSpace == MultipleGradientPaint.ColorSpaceType.SRGB;
    if (!centered || !plainCycle || !srgb)
    {
      throw new IllegalArgumentException("Only a centred sRGB radial gradient without a cycle draws per pixel");
    }

    return new PerPixelRadialPaint(
        (float) center.getX(),
        (float) center.getY(),
        paint.getRadius(),
        paint.getFractions(),
        paint.getColors(),
        paint.getTransform()
    );
  }

  private PerPixelRadialPaint(float centerX,
                              float centerY,
                              float radius,
                              float[] fractions,
                              Color[] colors,
                              AffineTransform transform)
  {
    this.centerX = centerX;
    this.centerY = centerY;
    this.radius = radius;
    this.fractions = fractions;
    this.colors = colors;
    this.transform = transform;
  }

  @Override
  public PaintContext createContext(ColorModel colorModel,
                                    Rectangle deviceBounds,
                                    Rectangle2D userBounds,
                                    AffineTransform xform,
                                    RenderingHints hints)
  {
    // Copying xform keeps the caller's transform unchanged; concatenating then maps a
    // gradient-space point first through the gradient's own transform and then through xform, and
    // the context inverts this product to go from pixels back to gradient space.
    final AffineTransform userToDevice = new AffineTransform(xform);
    userToDevice.concatenate(transform);
    return new RadialPaintContext(this, userToDevice);
  }

  @Override
  public int getTransparency()
  {
    int transparency = Transparency.OPAQUE;
    // Any single stop colour with alpha below 255 makes the whole paint translucent; otherwise it
    // stays opaque.
    for (Color color : colors)
    {
      if (color.getAlpha() != MAX_ALPHA)
      {
        transparency = Transparency.TRANSLUCENT;
      }
    }
    return transparency;
  }
}
