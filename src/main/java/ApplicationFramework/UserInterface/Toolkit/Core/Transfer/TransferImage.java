/*
 * Immutable image value holding a private array of width * height premultiplied ARGB ints in row
 * order. of copies a caller's array, while copyFrom asks a RasterSurface to render a rectangle row
 * by row into a RasterRowWriter over a fresh array. Both paths check sizes through pixelCount and
 * reject pixels whose colour bytes exceed alpha. Because it is a RasterSurface itself, an image
 * can also be the source of copyFrom, feeding rows through renderRowsInto.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Transfer;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterRowSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;

import java.util.Arrays;
import java.util.Objects;

/// 不可变的预乘 ARGB 图片传输值。
///
/// 创建时复制并校验像素数组。
public final class TransferImage implements RasterSurface {
    // 单个图片传输值最多包含的像素数。
    public static final int MAX_PIXELS = 16_777_216;

    private final int width;
    private final int height;
    private final int[] pixels;

    private TransferImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    // 按像素数组创建图片。
    public static TransferImage of(int width, int height, int[] pixels) {
        var requiredPixels = Objects.requireNonNull(pixels, "pixels");
        // pixelCount rejects non-positive sides and oversized images before the length comparison.
        var expected = TransferImage.pixelCount(width, height);
        if (requiredPixels.length != expected) {
            throw new IllegalArgumentException("a " + width + " by " + height + " picture has " + expected
                    + " pixels, not " + requiredPixels.length);
        }
        // The checks run on the copy, so later changes to the caller's array cannot break the
        // premultiplied invariant.
        var copy = Arrays.copyOf(requiredPixels, expected);
        TransferImage.checkPremultiplied(copy);
        return new TransferImage(width, height, copy);
    }

    // 从源表面逐行复制一个矩形区域的像素。
    public static TransferImage copyFrom(RasterSurface source, Rect sourceRectangle) {
        var requiredSource = Objects.requireNonNull(source, "source");
        var requiredRectangle = Objects.requireNonNull(sourceRectangle, "sourceRectangle");
        var width = requiredRectangle.width();
        var height = requiredRectangle.height();
        // Computed first so that non-positive or oversized rectangles fail before the bounds test,
        // which relies on positive width and height.
        var pixelCount = TransferImage.pixelCount(width, height);
        var sourceWidth = requiredSource.width();
        var sourceHeight = requiredSource.height();
        // 减法形式避免起点与尺寸相加的溢出。
        var x = requiredRectangle.x();
        var y = requiredRectangle.y();
        // Example: a source 10 pixels wide allows x up to 10 - 4 = 6 for a rectangle 4 pixels
        // wide.
        if (x < 0 || y < 0 || x > sourceWidth - width || y > sourceHeight - height) {
            throw new IllegalArgumentException(
                    "the rectangle " + requiredRectangle + " reaches outside the " + sourceWidth + " by "
                            + sourceHeight + " source");
        }
        var pixels = new int[pixelCount];
        // The writer enforces row order and width, and checkComplete catches a source that stops
        // early and would otherwise leave zero-filled rows.
        var writer = new RasterRowWriter(pixels, width, height);
        requiredSource.renderRowsInto(writer, requiredRectangle);
        writer.checkComplete();
        // Rendered pixels come from an arbitrary surface, so the premultiplied invariant is
        // checked here as well.
        TransferImage.checkPremultiplied(pixels);
        return new TransferImage(width, height, pixels);
    }

    // 图片值不额外报告估算字节数。
    @Override
    public long estimatedBytes() {
        return 0;
    }

    // 水平像素数。
    @Override
    public int width() {
        return width;
    }

    // 垂直像素数。
    @Override
    public int height() {
        return height;
    }

    // 读取单个预乘 ARGB 像素；坐标越界时抛出 IndexOutOfBoundsException。
    public int pixelAt(int x, int y) {
        Objects.checkIndex(x, width);
        Objects.checkIndex(y, height);
        // Row-major index: with width 10, (3, 2) reads index 23.
        return pixels[(y * width) + x];
    }

    // 复制全部像素到目标数组的指定偏移处。
    public void copyPixelsInto(int[] destination, int offset) {
        var requiredDestination = Objects.requireNonNull(destination, "destination");
        // Requires offset >= 0 and offset + pixel count <= destination length, so 12 pixels fit a
        // 20-long array at offsets 0 to 8.
        Objects.checkFromIndexSize(offset, pixels.length, requiredDestination.length);
        System.arraycopy(pixels, 0, requiredDestination, offset, pixels.length);
    }

    // 按行把源矩形内的像素写入目标。
    @Override
    public void renderRowsInto(RasterRowSink destination, Rect sourceRectangle) {
        var requiredDestination = Objects.requireNonNull(destination, "destination");
        var requiredRectangle = Objects.requireNonNull(sourceRectangle, "sourceRectangle");
        var x = requiredRectangle.x();
        var y = requiredRectangle.y();
        var rectWidth = requiredRectangle.width();
        var rectHeight = requiredRectangle.height();
        // Unlike copyFrom, this path checks for empty sides itself because it does not go through
        // pixelCount.
        if (rectWidth <= 0 || rectHeight <= 0) {
            throw new IllegalArgumentException("source rectangle must be non-empty");
        }
        if (x < 0 || y < 0 || x > width - rectWidth || y > height - rectHeight) {
            throw new IllegalArgumentException("source rectangle exceeds the transferred image");
        }
        // 复用同一行缓冲区，避免逐行分配。
        var row = new int[rectWidth];
        for (var i = 0; i < rectHeight; i++) {
            var start = ((y + i) * width) + x;
            System.arraycopy(pixels, start, row, 0, rectWidth);
            // Row indexes count from 0 within the rectangle, as RasterRowWriter expects. The sink
            // must copy the row before returning, because the next iteration overwrites the
            // buffer.
            requiredDestination.writeRow(i, row, 0, rectWidth);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TransferImage that) {
            return width == that.width && height == that.height && Arrays.equals(pixels, that.pixels);
        }
        return false;
    }

    @Override
    public int hashCode() {
        var pixelsHash = Arrays.hashCode(pixels);
        // Combines width, height and the array hash, consistent with equals.
        return ((31 * ((31 * width) + height)) + pixelsHash);
    }

    // 输出只含尺寸的诊断描述。
    @Override
    public String toString() {
        return "TransferImage[" + width + " by " + height + "]";
    }

    private static int pixelCount(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException(
                    "a picture's sides must be positive: " + width + " by " + height);
        }
        // Multiplying as long stops 65536 * 65536 from overflowing int to 0. 5000 * 4000 =
        // 20,000,000 exceeds MAX_PIXELS and is rejected, while 4096 * 4096 equals the limit and
        // passes.
        var count = (long) width * height;
        if (count > TransferImage.MAX_PIXELS) {
            throw new IllegalArgumentException(
                    "a " + width + " by " + height + " picture exceeds " + TransferImage.MAX_PIXELS + " pixels");
        }
        return (int) count;
    }

    // 逐像素校验预乘不变式：各颜色通道不得超过 alpha。
    private static void checkPremultiplied(int[] pixels) {
        for (var pixel : pixels) {
            // The unsigned shift gives an alpha of 0–255 without sign extension. Example:
            // 0x80FF0000 has alpha 0x80 and red 0xFF and is rejected, while 0x80800000 passes.
            var alpha = pixel >>> 24;
            if (((pixel >>> 16) & 0xFF) > alpha || ((pixel >>> 8) & 0xFF) > alpha || (pixel & 0xFF) > alpha) {
                throw new IllegalArgumentException(
                        "a premultiplied pixel's colour exceeds its alpha: " + Integer.toHexString(pixel));
            }
        }
    }
}
