/*
 * Copies a raster source's rows into a slice of a shared pixel array, checking that rows arrive
 * once each, in order and at the requested width. The caller calls finish to confirm that every
 * row arrived and retire so that any later write or finish throws.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.Objects;

/** Ordered copy of a raster source's rows into the destination pixel block. */
final class RasterRowTarget implements RasterRowSink {
  private final int[] pixels;
  private final int offset;
  private final int width;
  private final int rows;
  private int nextRow;
  private boolean open = true;

  RasterRowTarget(int[] pixels, int offset, int width, int rows) {
    this.pixels = pixels;
    this.offset = offset;
    this.width = width;
    this.rows = rows;
  }

  @Override
  public void writeRow(int row, int[] premultipliedArgb, int sourceOffset, int width) {
    checkOpen();
    // Order is checked before the row limit, so a repeated or skipped row fails here even when it
    // lies below rows.
    if (row != nextRow) {
      throw new IllegalStateException(
          "raster rows must be written exactly once and in order");
    }
    if (row >= rows) {
      throw new IllegalStateException("raster source wrote too many rows");
    }
    Objects.requireNonNull(premultipliedArgb, "premultipliedArgb");
    if (sourceOffset < 0 || width < 0 || sourceOffset > premultipliedArgb.length - width) {
      throw new IndexOutOfBoundsException("Invalid raster row range");
    }
    if (width != this.width) {
      throw new IllegalArgumentException(
          "raster row width does not match requested rectangle");
    }
    // Rows are packed at this.width apart: with offset 10 and width 4, row 2 lands at index 18;
    // overflow throws ArithmeticException.
    final int destination = Math.addExact(offset, Math.multiplyExact(nextRow, this.width));
    System.arraycopy(premultipliedArgb, sourceOffset, pixels, destination, width);
    nextRow++;
  }

  void finish() {
    checkOpen();
    if (nextRow != rows) {
      throw new IllegalStateException("raster source did not write every requested row");
    }
  }

  void retire() {
    open = false;
  }

  private void checkOpen() {
    if (!open) {
      throw new IllegalStateException(
          "RasterImageDestination cannot be retained after RasterImageSource returns");
    }
  }
}
