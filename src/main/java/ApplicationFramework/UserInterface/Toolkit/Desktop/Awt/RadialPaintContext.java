/*
 * Turns a per-pixel radial gradient into ARGB pixel rasters on demand. The constructor inverts the
 * combined gradient-to-device transform, builds one interpolated colour ramp per pair of adjacent
 * stops and, when the ramps are small enough, joins them into one lookup table ending with the
 * final colour. getRaster then maps each device pixel back into gradient space and picks its
 * colour either from that table via radialPixel or, for large gradients, via conicPixel and a scan
 * over the ramps in lookupColor. The output raster comes from RasterPool, is kept while big enough
 * and goes back to the pool in dispose.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * Evaluates a {@link PerPixelRadialPaint} pixel by pixel into a raster
 * that is reused while it is large enough.
 */
final class RadialPaintContext implements PaintContext
{
  private final float centerX;

  private final float centerY;

  private final float radiusSq;

  private final float[] fractions;

  /**
   * Width of each stop interval, fractions[i + 1] - fractions[i], used to size the ramps and to
   * scale positions inside them.
   */
  private final float[] segmentLengths;

  /**
   * Six entries of the device-to-gradient matrix, kept as floats so each pixel is mapped with
   * plain float arithmetic.
   */
  private final float inverseM00;

  private final float inverseM01;

  private final float inverseM02;

  private final float inverseM10;

  private final float inverseM11;

  private final float inverseM12;

  private final ColorModel colorModel;

  private final boolean useLookupTable;

  /**
   * Concatenated ramps plus one final slot, or null when useLookupTable is false.
   */
  private final int[] lookupTable;

  /**
   * Index of the final slot in lookupTable, which also scales a 0..1 gradient position to a table
   * index.
   */
  private final int lookupMax;

  /**
   * One packed ARGB ramp per stop interval; in the scanning mode every ramp has 256 entries.
   */
  private final int[][] segmentTables;

  /**
   * Last raster handed out; reused while it is at least as large as the requested area.
   */
  private WritableRaster raster;

  RadialPaintContext(PerPixelRadialPaint source, AffineTransform deviceToUser)
  {
    this.centerX = source.centerX;
    this.centerY = source.centerY;
    this.radiusSq = source.radius * source.radius;
    this.fractions = source.fractions;

    AffineTransform inverse;
    try
    {
      inverse = deviceToUser.createInverse();
    }
    catch (NoninvertibleTransformException e)
    {
      // A singular transform falls back to the identity.
      inverse = new AffineTransform();
    }

    // getMatrix fills the array in the order m00, m10, m01, m11, m02, m12, which is why the
    // indices are assigned out of sequence.
    final double[] matrix = new double[6];
    inverse.getMatrix(matrix);
    inverseM00 = (float) matrix[0];
    inverseM10 = (float) matrix[1];
    inverseM01 = (float) matrix[2];
    inverseM11 = (float) matrix[3];
    inverseM02 = (float) matrix[4];
    inverseM12 = (float) matrix[5];

    final Color[] colors = source.colors;
    final int segments = fractions.length - 1;
    segmentLengths = new float[segments];

    // Size each ramp by its length relative to the shortest segment.
    float minimumSegmentLength = 1.0f;
    for (int i = 0; i < segments; i++)
    {
      segmentLengths[i] = fractions[i + 1] - fractions[i];
      minimumSegmentLength = Math.min(minimumSegmentLength, segmentLengths[i]);
    }
    int totalSteps = 0;
    for (float segmentLength : segmentLengths)
    {
      // For stops {0, 0.25, 1} the lengths are 0.25 and 0.75, the shortest is 0.25, and the total
      // is 256 + 768 = 1024 steps.
      totalSteps = (int) (totalSteps + segmentLength / minimumSegmentLength * 256.0f);
    }

    boolean opaque = true;
    segmentTables = new int[segments][];
    // Up to 5000 steps the combined table is built; above that each ramp keeps a fixed 256 entries
    // and pixels are resolved by scanning.
    useLookupTable = totalSteps <= 5000;

    int combinedSize = 1;

    for (int i = 0; i < segments; i++)
    {
      final int segmentSize = useLookupTable
          ? (int) (segmentLengths[i] / minimumSegmentLength * 255.0f) : 256;
      segmentTables[i] = new int[segmentSize];
      combinedSize += segmentSize;

      final int colorStart = colors[i].getRGB();
      final int colorEnd = colors[i + 1].getRGB();
      fillSegment(colorStart, colorEnd, segmentTables[i]);

      // The alpha byte of both ends of every interval must be 255 for the context to report an
      // opaque colour model.
      opaque &= (colorStart >>> 24) == 255 && (colorEnd >>> 24) == 255;
    }

    if (useLookupTable)
    {
      lookupTable = new int[combinedSize];
      int offset = 0;
      for (int[] segmentTable : segmentTables)
      {
        System.arraycopy(segmentTable, 0, lookupTable, offset, segmentTable.length);
        offset += segmentTable.length;
      }
      // The final colour backs the last slot and pixels clamped past the
      // outer edge.
      final Color last = colors[colors.length - 1];
      // fillSegment never writes a ramp's own end colour, so this slot supplies the last stop
      // colour exactly.
      lookupTable[combinedSize - 1] = last.getRGB();
      lookupMax = combinedSize - 1;
    }
    else
    {
      lookupTable = null;
      lookupMax = 0;
    }

    colorModel = opaque ? RasterPool.RGB_MODEL : ColorModel.getRGBdefault();
  }

  private static void fillSegment(int colorStart,
                                  int colorEnd,
                                  int[] table)
  {
    // Entry i sits at i / length of the way, so the table stops one step short of colorEnd; the
    // next ramp or the final slot holds that end.
    final float step = 1.0f / table.length;

    final int a0 = (colorStart >> 24) & 0xff;
    final int r0 = (colorStart >> 16) & 0xff;
    final int g0 = (colorStart >> 8) & 0xff;
    final int b0 = colorStart & 0xff;

    final int deltaA = ((colorEnd >> 24) & 0xff) - a0;
    final int deltaR = ((colorEnd >> 16) & 0xff) - r0;
    final int deltaG = ((colorEnd >> 8) & 0xff) - g0;
    final int deltaB = (colorEnd & 0xff) - b0;

    for (int i = 0; i < table.length; i++)
    {
      // Adding 0.5 before truncation rounds to nearest; for alpha 0 to 255 over 255 entries, entry
      // 254 gives 254.5, stored as 254.
      final int a = (int) (a0 + i * deltaA * step + 0.5);
      final int r = (int) (r0 + i * deltaR * step + 0.5);
      final int g = (int) (g0 + i * deltaG * step + 0.5);
      final int b = (int) (b0 + i * deltaB * step + 0.5);

      table[i] = (a << 24) | (r << 16) | (g << 8) | b;
    }
  }

  @Override
  public ColorModel getColorModel()
  {
    return colorModel;
  }

  @Override
  public Raster getRaster(int x, int y, int w, int h)
  {
    WritableRaster raster = null;

    // A missing raster or one narrower or shorter than w by h triggers a fresh one from the pool;
    // a larger one is reused and only its top-left w by h pixels are written.
    if ((this.raster == null) || (this.raster.getWidth() < w) || (this.raster.getHeight() < h))
    {
      raster = RasterPool.acquire(colorModel, w, h);
      this.raster = raster;
    }
    else
    {
      raster = this.raster;
    }

    final int[] data = ((DataBufferInt) raster.getDataBuffer()).getData();

    final SinglePixelPackedSampleModel sm = (SinglePixelPackedSampleModel) raster.getSampleModel();
    // Rows are addressed with the sample model's scanline stride rather than w, because a reused
    // raster can be wider than the request.
    final int adjust = sm.getScanlineStride();

    for (int j = 0; j < h; j++)
    {
      final int offset = j * adjust;
      final int deviceY = y + j;
      for (int i = 0; i < w; i++)
      {
        final int deviceX = x + i;
        data[offset + i] = useLookupTable ? radialPixel(deviceX, deviceY) : conicPixel(deviceX, deviceY);
      }
    }

    return raster;
  }

  /**
   * Colour of one pixel from sqrt(d^2 / radiusSq), looked up in the
   * combined table.
   * 
   * @param x device x of the pixel
   * @param y device y of the pixel
   * @return the pixel's gradient colour
   */
  private int radialPixel(int x, int y)
  {
    // The pixel is mapped back to gradient space and measured relative to the centre.
    final float originX = inverseM00 * x + inverseM01 * y + (inverseM02 - centerX);
    final float originY = inverseM10 * x + inverseM11 * y + (inverseM12 - centerY);

    // Squared distance divided by squared radius, so 1 marks the outer edge and the square root is
    // taken only afterwards.
    final float distance = (originX * originX + originY * originY) / radiusSq;

    if (distance >= 1.0f)
    {
      return lookupTable[lookupMax];
    }
    if (distance <= 0.0f)
    {
      return lookupTable[0];
    }

    // sqrt(d) by linear interpolation in the square-root table.
    final float scaled = distance * 2048.0f;
    final int index = (int) scaled;
    final float low = PerPixelRadialPaint.SQRT_TABLE[index];
    float fraction = scaled - index;

    // Since distance is below 1 here, index is at most 2047 and index + 1 stays in the table. For
    // distance 0.25, scaled is 512, fraction is 0, the square root is 0.5 and the position is half
    // of lookupMax.
    final int position = (int) ((low + (PerPixelRadialPaint.SQRT_TABLE[index + 1] - low) * fraction) * lookupMax);
    return lookupTable[position];
  }

  private int conicPixel(int x, int y)
  {
    // The pixel's position in gradient space, not yet relative to the centre.
    final float A = inverseM00 * x + inverseM01 * y + inverseM02;
    final float B = inverseM10 * x + inverseM11 * y + inverseM12;

    double p;
    double q;
    // Intersect the line from the centre through the pixel with the circle.
    if (A == centerX)
    {
      // A vertical line has no slope, so the circle point is taken straight above or below the
      // centre, on the pixel's side.
      p = centerX;
      final float m = (float) Math.sqrt(radiusSq);
      q = centerY + (B > centerY ? (double) m : -m);
    }
    else
    {
      // This holds cx^2 + cy^2 - r^2, the constant of the circle equation; substituting y = slope
      // * x + b gives a quadratic a*p^2 + bias*p + (that constant + b*(b - 2*cy)) = 0.
      final float radius = -radiusSq + (centerX * centerX) + (centerY * centerY);
      final double slope = (B - centerY) / (A - centerX);
      final double b = B - (slope * A);
      final double a = (slope * slope) + 1.0;
      final double bias = -2.0f * centerX + -2.0D * slope * (centerY - b);
      final float c = (float) Math.sqrt(((bias * bias) - 4.0D * a * (radius + b * (b - 2.0f * centerY))));

      // Of the two roots, the one on the same side of the centre as the pixel is chosen.
      p = A < centerX ? (-bias - c) / (2.0D * a) : (-bias + c) / (2.0D * a);
      q = slope * p + b;
    }

    // Ratio of the pixel's squared distance from the centre to the squared distance of the circle
    // point; its square root is the gradient position.
    final float distance = ((A - centerX) * (A - centerX) + (B - centerY) * (B - centerY))
        / (((float) p - centerX) * ((float) p - centerX) + ((float) q - centerY) * ((float) q - centerY));

    return lookupColor((float) Math.sqrt(distance));
  }

  /**
   * Evaluates the ramp at gradient position {@code t in [0, 1]} by a linear
   * scan over the segments; used when the gradient is too large for the
   * combined lookup table.
   *
   * @param t normalised gradient position
   * @return the ramp colour at that position
   */
  private int lookupColor(float t)
  {
    // Positions outside 0..1 are clamped, so pixels beyond the edge take the last ramp's end
    // entry.
    final float position = Math.clamp(t, 0.0f, 1.0f);

    for (int i = 0; i < segmentTables.length; i++)
    {
      if (position < fractions[i + 1])
      {
        // The position is scaled into the 256-entry ramp of the first interval whose upper stop
        // lies above it.
        final int offset = (int) ((position - fractions[i]) / segmentLengths[i] * 255.0f);
        return segmentTables[i][offset];
      }
    }

    // Only a position of exactly 1 reaches here, taking the last entry of the last ramp.
    final int[] lastRamp = segmentTables[segmentTables.length - 1];
    return lastRamp[255];
  }

  @Override
  public void dispose()
  {
    if (raster == null)
    {
      return;
    }

    final WritableRaster c = this.raster;
    // Clearing the field first makes a second dispose a no-op and makes a later getRaster acquire
    // a new raster from the pool.
    this.raster = null;
    RasterPool.release(colorModel, c);
  }
}
