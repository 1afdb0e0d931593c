package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterRowSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;

/**
 * The pixels a raster decoder read out of a GIF or BMP stream: one ARGB word per pixel, rows wide, top row first.
 *
 * <p>The decode resolved the file's indexes, palettes and channel masks to colours once; this value keeps those
 * colours, so reading it converts nothing. Nothing in it references the file bytes, so it outlives the bytes it was
 * decoded from.
 */
public final class DecodedRaster implements RasterSurface {
  private final int width;
  private final int height;
  private final int[] pixels;

  /**
   * Builds the value around rows the decoder produced.
   *
   * @param width the extent in pixels, a positive number
   * @param height the extent in pixels, a positive number
   * @param pixels one ARGB word per pixel in row-major order, {@code width * height} of them, owned by the value
   */
  DecodedRaster(int width, int height, int[] pixels) {
    if (width <= 0 || height <= 0) {
      throw new IllegalArgumentException("decoded raster must have positive extents");
    }
    if (pixels == null) {
      throw new NullPointerException("pixels");
    }
    // multiplyFull gives a long, so an oversized product cannot wrap to a value that matches the
    // length.
    if (pixels.length != Math.multiplyFull(width, height)) {
      throw new IllegalArgumentException("decoded raster pixel count must match its extents");
    }
    this.width = width;
    this.height = height;
    // The array is stored as given, not copied. Neither decoder touches it after constructing the
    // value.
    this.pixels = pixels;
  }

  /** {@inheritDoc} */
  @Override
  public int width() {
    return width;
  }

  /** {@inheritDoc} */
  @Override
  public int height() {
    return height;
  }

  /** {@inheritDoc} */
  @Override
  public long estimatedBytes() {
    return 0L;
  }

  /** {@inheritDoc} */
  @Override
  public void renderRowsInto(RasterRowSink destination, Rect sourceRectangle) {
    if (destination == null) {
      throw new NullPointerException("destination");
    }
    if (sourceRectangle == null) {
      throw new NullPointerException("sourceRectangle");
    }
    int sourceX = sourceRectangle.x();
    int sourceY = sourceRectangle.y();
    int sourceWidth = sourceRectangle.width();
    int sourceHeight = sourceRectangle.height();
    if (sourceWidth <= 0 || sourceHeight <= 0) {
      throw new IllegalArgumentException("source rectangle must be non-empty");
    }
    // Written as subtractions so that sourceX + sourceWidth cannot overflow: both extents are
    // positive, so width - sourceWidth cannot wrap.
    if (sourceX < 0
        || sourceY < 0
        || sourceX > width - sourceWidth
        || sourceY > height - sourceHeight) {
      throw new IllegalArgumentException("source rectangle exceeds the decoded raster");
    }
    for (int row = 0; row < sourceHeight; row++) {
      // Destination rows are numbered from 0 within the rectangle. Source rows are offset by
      // sourceY.
      int offset = (sourceY + row) * width + sourceX;
      // The sink receives the backing array itself with an offset, not a copy.
      destination.writeRow(row, pixels, offset, sourceWidth);
    }
  }
}
