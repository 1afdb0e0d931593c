package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes one PDF page content stream.
 *
 * <p>{@link #toBytes()} produces a content stream carrying the operations: vector fills, clipping,
 * graphics state, and image painting.
 */
final class PdfPageWriter
{
  /** Marks a cache slot whose value is unknown, so the first operation always emits. */
  private static final int NO_VALUE = -1;

  /** The document resources this page draws from. */
  private final PdfWriter resources;

  private final PageSize surface;

  /** Pixels per page unit. */
  private final int scale;

  /**
   * Page area in pixel units multiplied by the scale. Callers receive this instance itself, not a
   * copy.
   */
  private final Rectangle2D bounds;

  /** The content stream, emitted in pixel units although PDF measures points. */
  private final StringBuilder content = new StringBuilder(16384);

  /** Scratch buffer for {@code currentSegment}, to avoid an allocation per path segment. */
  private final double[] matrix = new double[6];

  /** The clip currently installed on the content stream, or {@code null}. */
  private Shape clip;

  /** Whether a clipping level is currently open. */
  private boolean clipped;

  /** Cached RGB fill color as 0xRRGGBB, or {@link #NO_VALUE}. */
  private int fillColor = NO_VALUE;

  /** Cached alpha of the installed graphics state, or {@link #NO_VALUE}. */
  private int alphaState = NO_VALUE;

  /** Set once the page is converted to bytes. */
  private boolean finished;

  /**
   * Starts a page, with the pixel-to-point transform already applied.
   *
   * @param resources the document resources
   * @param surface the page size
   * @param scale the pixels per page unit
   */
  PdfPageWriter(PdfWriter resources, PageSize surface, int scale)
  {
    this.resources = resources;
    this.surface = surface;
    this.scale = scale;

    final int width = surface.pixelWidth();
    final int height = surface.pixelHeight();
    // The cast comes before the multiply, so a large page times the scale cannot overflow int.
    bounds = new Rectangle2D.Double(0, 0, (double) width * scale, (double) height * scale);

    /*
     * Map page units onto PDF points and put the origin at the top left.
     */
    final double pixelsToPoints = 72.0 / (96.0 * scale);
    final double pageHeight = surface.pointHeight();

    // Writes the cm matrix [s 0 0 -s 0 pageHeight], so y becomes pageHeight - s*y and pixel row 0
    // lands on the top edge. At scale 2, s = 72 / 192 = 0.375 points per pixel.
    PdfNumberFormatter.appendPreciseNumber(content, pixelsToPoints);
    content.append(" 0 0 ");
    PdfNumberFormatter.appendPreciseNumber(content, -pixelsToPoints);
    content.append(" 0 ");
    PdfNumberFormatter.appendPreciseNumber(content, pageHeight);
    content.append(" cm\n");
  }

  PageSize getPageSize()
  {
    return surface;
  }

  int getScale()
  {
    return scale;
  }

  Rectangle2D getBounds()
  {
    return bounds;
  }

  PdfWriter getResources()
  {
    return resources;
  }

  // Painting

  void fillShape(Shape shape, Shape clip, int argbColor, int alpha)
  {
    // The clip goes first because applyClip may close a level, which drops the cached color and
    // alpha. Color and graphics state are then written inside the new level.
    checkNotFinished();

    /*
     * Fully transparent paint leaves the page untouched, and so does a shape lying entirely outside
     * the clip.
     */
    if (alpha <= 0 || !overlaps(shape, clip))
    {
      return;
    }

    applyClip(clip);
    setFillColor(argbColor);
    setGraphicsState(alpha);

    if (appendPath(shape)) // a shape without segments draws nothing, and a bare operator is invalid PDF
    {
      // The fill rule follows the Java winding rule of the shape, so even-odd holes stay open.
      content.append(oddEvenFill(shape) ? "f*\n" : "f\n");
    }
  }

  void drawImage(String key, AffineTransform transform, Shape clip, Shape targetClip,
      int alpha)
  {
    checkNotFinished();

    if (alpha <= 0)
    {
      return;
    }

    final Rectangle2D unitSquare = new Rectangle2D.Double(0, 0, 1, 1);
    // A PDF image is painted into the unit square, so the transformed unit square is exactly the
    // area the image covers.
    final Shape covered = transform.createTransformedShape(unitSquare);

    if (!overlaps(covered, clip) || targetClip != null && !overlaps(targetClip, clip))
    {
      return;
    }

    applyClip(clip);
    setGraphicsState(alpha);

    // This inner q/Q keeps the target clip and the image cm out of the shared clip level and its
    // cached color and alpha.
    content.append("q\n");
    if (targetClip != null && appendPath(targetClip))
    {
      content.append(oddEvenFill(targetClip) ? "W* n\n" : "W n\n");
    }

    final double[] matrix = new double[6];
    // getMatrix yields m00 m10 m01 m11 m02 m12, which is the a b c d e f order that cm expects.
    transform.getMatrix(matrix);

    for (final double value : matrix)
    {
      PdfNumberFormatter.appendNumber(content, value);
      content.append(' ');
    }

    content.append("cm ").append(key).append(" Do\nQ\n");
  }

  // Conversion

  /**
   * Closes the page and returns the content stream; the page accepts no further operations.
   *
   * @return the content stream, in ISO 8859-1
   */
  byte[] toBytes()
  {
    checkNotFinished();
    // The flag is set before the closing Q, so a second toBytes throws instead of appending again.
    finished = true;

    /*
     * Close the clipping level left open, so the stream is balanced.
     */
    if (clipped)
    {
      content.append("Q\n");
    }

    // ISO 8859-1 writes each char as exactly one byte.
    return content.toString().getBytes(StandardCharsets.ISO_8859_1);
  }

  // Resources

  /**
   * Embeds a pixel image in the document and returns its resource key.
   *
   * @param width the image width in pixels
   * @param height the image height in pixels
   * @param pixels the pixels
   * @param opaque whether the image is opaque
   * @return the resource key
   */
  String registerImage(int width, int height, int[] pixels, boolean opaque)
  {
    try
    {
      return resources.addImage(width, height, pixels, opaque);
    }
    catch (final IOException exception)
    {
      throw new WrappedIoException(exception);
    }
  }

  // State

  /**
   * Guards every painting operation against use after {@link #toBytes()}.
   */
  private void checkNotFinished()
  {
    if (finished)
    {
      throw new IllegalStateException("the page is finished");
    }
  }

  /**
   * Reports whether the bounds of two shapes intersect.
   *
   * @param shape the painted shape
   * @param clip the surface clip
   * @return {@code true} if the painted shape reaches the clip
   */
  private static boolean overlaps(Shape shape, Shape clip)
  {
    final Rectangle2D painted = shape.getBounds2D();
    // An empty or zero-width bound counts as no overlap, even with no clip, so such shapes are
    // never emitted.
    if (painted.getWidth() <= 0 || painted.getHeight() <= 0)
    {
      return false;
    }

    if (clip == null)
    {
      return true;
    }

    final Rectangle2D region = clip.getBounds2D();
    // Only bounding boxes are compared. Shapes that miss each other inside overlapping boxes still
    // get emitted, and the PDF clip hides them.
    return region.getWidth() > 0 && region.getHeight() > 0 && region.intersects(painted);
  }

  /**
   * Establishes the given clip on the content stream, reusing the open level while it is unchanged.
   *
   * @param clip the target clip
   */
  private void applyClip(Shape clip)
  {
    if (clipped && sameClip(clip, this.clip))
    {
      return;
    }

    if (clipped)
    {
      content.append("Q\n");
      clipped = false;
      fillColor = NO_VALUE; // the color and GS operators live inside the closed level
      alphaState = NO_VALUE;
    }

    // A level is opened even for a null clip, so every later clip change and toBytes can close
    // exactly one level.
    content.append("q\n");
    clipped = true;
    this.clip = clip;

    if (clip != null && appendPath(clip))
    {
      content.append(oddEvenFill(clip) ? "W* n\n" : "W n\n");
    }
  }

  /**
   * Reports whether two clips are the same, comparing rectangles by value.
   *
   * @param an one clip
   * @param another the other
   * @return {@code true} if the two clips are the same
   */
  private static boolean sameClip(Shape an, Shape another)
  {
    if (an == another)
    {
      return true;
    }

    // Non-rectangular clips match only by identity, so an equal but distinct path reopens the
    // level.
    return an instanceof Rectangle2D rectangle && another instanceof Rectangle2D other
        && rectangle.equals(other);
  }

  /**
   * Writes the non-stroking color, skipping the write when it is unchanged.
   *
   * @param argbColor the color in ARGB order
   */
  private void setFillColor(int argbColor)
  {
    // Alpha is dropped here because transparency comes only from the graphics state.
    final int rgb = argbColor & 0xFFFFFF;
    if (rgb == fillColor)
    {
      return;
    }
    fillColor = rgb;

    writeComponent(rgb >>> 16);
    content.append(' ');
    writeComponent(rgb >>> 8 & 0xFF);
    content.append(' ');
    writeComponent(rgb & 0xFF);
    content.append(" rg\n");
  }

  /**
   * Writes one 8-bit color component as a decimal fraction of 1.
   *
   * @param value the component; 0-255
   */
  private void writeComponent(int value)
  {
    // Example: 128 becomes 128 / 255, about 0.502.
    PdfNumberFormatter.appendNumber(content, value / 255.0);
  }

  /**
   * Selects the graphics state for the given alpha, skipping the write when it is unchanged.
   *
   * @param alpha the alpha
   */
  private void setGraphicsState(int alpha)
  {
    // Alpha is cached by value, so each distinct alpha costs one resource key and one gs write per
    // clip level.
    if (alpha == alphaState)
    {
      return;
    }
    alphaState = alpha;

    final String key = resources.alphaState(alpha);
    content.append(key).append(" gs\n");
  }

  /**
   * Appends the shape's path operators, without the painting operator.
   *
   * <p>Quadratic segments are converted to cubics because PDF has no quadratic operator. The
   * current point is tracked here because {@link PathIterator} exposes neither it nor the subpath
   * start, both of which the cubic conversion and {@code h} require.
   *
   * @param shape the outline
   * @return {@code false} when the shape holds no segment, in which case nothing was appended
   */
  private boolean appendPath(Shape shape)
  {
    final PathIterator path = shape.getPathIterator(null);
    double currentX = 0;
    double currentY = 0;
    double startX = 0;
    double startY = 0;
    boolean any = false;

    while (!path.isDone())
    {
      // The returned coordinates overwrite the shared matrix on every segment, so they are read
      // before the next call.
      int type = path.currentSegment(matrix);
      
      if (type == PathIterator.SEG_MOVETO)
      {
        writePoint(matrix[0], matrix[1]);
        content.append("m\n");
        currentX = matrix[0];
        currentY = matrix[1];
        startX = currentX;
        startY = currentY;
      }
      else if (type == PathIterator.SEG_LINETO)
      {
        writePoint(matrix[0], matrix[1]);
        content.append("l\n");
        currentX = matrix[0];
        currentY = matrix[1];
      }
      else if (type == PathIterator.SEG_QUADTO)
      {
        /*
         * The quadratic through current, control and end is reproduced exactly by cubic controls at
         * two thirds of the way toward the control point from each end.
         */
        final double controlX = matrix[0];
        final double controlY = matrix[1];
        final double endX = matrix[2];
        final double endY = matrix[3];
        // Example: current (0,0), control (3,3), end (6,0) gives cubic controls (2,2) and (4,2).
        final double firstX = currentX + 2.0 / 3.0 * (controlX - currentX);
        final double firstY = currentY + 2.0 / 3.0 * (controlY - currentY);
        final double secondX = endX + 2.0 / 3.0 * (controlX - endX);
        final double secondY = endY + 2.0 / 3.0 * (controlY - endY);

        writePoint(firstX, firstY);
        writePoint(secondX, secondY);
        writePoint(endX, endY);
        content.append("c\n");
        currentX = endX;
        currentY = endY;
      }
      else if (type == PathIterator.SEG_CUBICTO)
      {
        writePoint(matrix[0], matrix[1]);
        writePoint(matrix[2], matrix[3]);
        writePoint(matrix[4], matrix[5]);
        content.append("c\n");
        currentX = matrix[4];
        currentY = matrix[5];
      }
      else
      { // SEG_CLOSE
        // After h the current point is the subpath start, so a following quadratic converts from
        // the right point.
        content.append("h\n");
        currentX = startX;
        currentY = startY;
      }

      any = true;

      path.next();
    }

    return any;
  }

  /**
   * Reports whether the shape uses the even-odd winding rule.
   *
   * @param shape the outline
   * @return {@code true} for the even-odd rule
   */
  private static boolean oddEvenFill(Shape shape)
  {
    // A second iterator is created only to read the winding rule.
    return shape.getPathIterator(null).getWindingRule() == PathIterator.WIND_EVEN_ODD;
  }

  /**
   * Writes one coordinate pair.
   *
   * @param x the horizontal coordinate
   * @param y the vertical coordinate
   */
  private void writePoint(double x, double y)
  {
    PdfNumberFormatter.appendNumber(content, x);
    content.append(' ');
    PdfNumberFormatter.appendNumber(content, y);
    content.append(' ');
  }
}
