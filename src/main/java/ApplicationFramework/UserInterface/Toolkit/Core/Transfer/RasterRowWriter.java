/*
 * Receives rows from a raster source and copies them into a caller-owned array, laid out row after
 * row at width pixels per row. nextRow forces rows to arrive as 0, 1, 2 and so on up to rows - 1.
 * checkComplete, called after the source returns, reports any rows that were never written.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterRowSink;

// 把绘制源的逐行输出按序写入像素数组；行序或行宽不符时抛出异常。
final class RasterRowWriter implements RasterRowSink {
    private final int[] pixels;
    private final int width;
    private final int rows;
    private int nextRow;

    RasterRowWriter(int[] pixels, int width, int rows) {
        this.pixels = pixels;
        this.width = width;
        this.rows = rows;
    }

    // 源必须按 0 到 rows - 1 的顺序、以请求的宽度写行。
    @Override
    public void writeRow(int row, int[] source, int sourceOffset, int length) {
        if (row != nextRow || row >= rows) {
            throw new IllegalStateException(
                    "a raster source wrote row " + row + " where row " + nextRow + " was due");
        }
        if (length != width) {
            throw new IllegalStateException("a raster source wrote " + length + " pixels in a row of " + width);
        }
        // Row r starts at index r * width; with width 4, row 2 lands at index 8.
        System.arraycopy(source, sourceOffset, pixels, row * width, length);
        nextRow++;
    }

    final void checkComplete() {
        if (nextRow != rows) {
            throw new IllegalStateException("a raster source wrote " + nextRow + " of " + rows + " rows");
        }
    }
}
