package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/**
 * A raster source's write-only view of a destination pixel block. Rows are written in order and
 * the sink may not be retained after the source returns.
 */
@FunctionalInterface
public interface RasterRowSink {
  /**
   * Writes {@code width} premultiplied ARGB pixels from {@code premultipliedArgb} at
   * {@code sourceOffset}.
   */
  void writeRow(int row, int[] premultipliedArgb, int sourceOffset, int width);
}
