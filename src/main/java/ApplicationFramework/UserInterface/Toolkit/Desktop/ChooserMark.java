/*
 * Rasterizes small icons into premultiplied ARGB pixel arrays and serves them as raster surfaces.
 * A segment icon gives each pixel a coverage score: the number of its 4-by-4 sample points that
 * lie within a fixed radius of any segment, tinted with one caller color. The size-only
 * constructor instead fills a body rectangle with a tab over its left part, each with a one-unit
 * outline band, using the three color constants. Each factory rasterizes the same icon at size and
 * at 2 * size, and assemble pairs the two in an ImageSource. renderRowsInto copies rows of the
 * precomputed array into a sink.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Controls.ImageSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterRowSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterSurface;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.TextureTransform;

// Antialiased chooser icons drawn on a 16-unit grid, each built at the requested size and at twice
// that size. Segment arrays hold x0, y0, x1, y1 quadruples in grid units.
final class ChooserMark implements RasterSurface {
    /**
     * Read only by the size-only constructor: SHAPE_COLOR fills the body interior,
     * BACKGROUND_COLOR fills the tab interior and OUTLINE_COLOR fills the border band around both.
     */
    static final ArgbColor SHAPE_COLOR = new ArgbColor(0xFFFFD25E);
    static final ArgbColor BACKGROUND_COLOR = new ArgbColor(0xFFFFE59A);
    static final ArgbColor OUTLINE_COLOR = new ArgbColor(0xFF805B16);

    /**
     * Gives 4 * 4 = 16 samples per pixel, so coverage comes in sixteenths and alpha in steps of
     * about 16.
     */
    private static final int SUBSAMPLES = 4;
    /**
     * Each group of four entries is one segment, so every table length must be a multiple of four,
     * because isInsideStroke reads four entries per step; shared endpoints join segments into
     * polylines.
     */
    private static final int[] LEFT_ARROW_SEGMENTS = {
        13, 8, 3, 8, 3, 8, 7, 4, 3, 8, 7, 12
    };
    private static final int[] RIGHT_ARROW_SEGMENTS = {
        3, 8, 13, 8, 13, 8, 9, 4, 13, 8, 9, 12
    };
    private static final int[] UP_ARROW_SEGMENTS = {
        8, 13, 8, 3, 8, 3, 4, 7, 8, 3, 12, 7
    };
    private static final int[] REFRESH_SEGMENTS = {
        12, 6, 10, 3, 10, 3, 6, 3, 6, 3, 3, 6, 3, 6, 3, 10, 3, 10, 6, 13, 6, 13, 10, 13,
        10, 13, 13, 10, 12, 2, 12, 6, 12, 6, 8, 6
    };
    private static final int[] NEW_FOLDER_SEGMENTS = {
        2, 12, 2, 3, 2, 3, 6, 3, 6, 3, 8, 5, 8, 5, 14, 5, 14, 5, 14, 8, 2, 12, 7, 12,
        8, 11, 14, 11, 11, 8, 11, 14
    };
    private static final int[] HOME_SEGMENTS = {
        2, 7, 8, 2, 8, 2, 14, 7, 4, 6, 4, 13, 4, 13, 12, 13, 12, 13, 12, 6, 7, 13, 7, 9,
        7, 9, 9, 9, 9, 9, 9, 13
    };
    private static final int[] MONITOR_SEGMENTS = {
        2, 3, 14, 3, 14, 3, 14, 11, 14, 11, 2, 11, 2, 11, 2, 3, 8, 11, 8, 14, 5, 14, 11, 14
    };
    private static final int[] DOCUMENT_SEGMENTS = {
        4, 2, 10, 2, 10, 2, 13, 5, 13, 5, 13, 14, 13, 14, 4, 14, 4, 14, 4, 2, 10, 2, 10, 5,
        10, 5, 13, 5, 6, 8, 11, 8, 6, 11, 11, 11
    };
    private static final int[] DOWNLOAD_SEGMENTS = {
        8, 2, 8, 10, 8, 10, 5, 7, 8, 10, 11, 7, 3, 10, 3, 14, 3, 14, 13, 14, 13, 14, 13, 10
    };
    private static final int[] DRIVE_SEGMENTS = {
        4, 4, 12, 4, 12, 4, 14, 10, 14, 10, 2, 10, 2, 10, 4, 4, 2, 10, 2, 13, 2, 13, 14, 13,
        14, 13, 14, 10, 11, 11, 12, 11
    };

    /**
     * Width and height in pixels; pixels holds size * size values in row-major order, index y *
     * size + x.
     */
    private final int size;
    private final int[] pixels;

    /**
     * The grid is 16 units wide, so scale maps pixels to grid units: at size 32, scale is 2 and
     * pixel 10's first sample lands at (10 + 0.125) / 2 = 5.0625 units.
     */
    private ChooserMark(final int[] segments, final ArgbColor argb, final int size) {
        this.size = size;
        final double scale = size / 16.0d;
        this.pixels = new int[size * size];
        final int red = argb.redByte();
        final int green = argb.greenByte();
        final int blue = argb.blueByte();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int count = 0;
                for (int sampleY = 0; sampleY < SUBSAMPLES; sampleY++) {
                    for (int sampleX = 0; sampleX < SUBSAMPLES; sampleX++) {
                        // Sample offsets are 0.125, 0.375, 0.625 and 0.875 inside the pixel, so
                        // the samples sit at the centers of a 4-by-4 sub-grid.
                        final double px = (x + (sampleX + 0.5d) / SUBSAMPLES) / scale;
                        final double py = (y + (sampleY + 0.5d) / SUBSAMPLES) / scale;
                        if (isInsideStroke(segments, px, py)) {
                            count++;
                        }
                    }
                }
                // Integer division rounds down: 16 hits give 255 and 8 hits give 8 * 255 / 16 =
                // 127.
                final int alpha = count * 255 / (SUBSAMPLES * SUBSAMPLES);
                // Color channels are scaled by alpha, so the stored pixel is premultiplied: with
                // alpha 127, a red byte of 255 becomes 255 * 127 / 255 = 127.
                this.pixels[(y * size) + x] = alpha << 24
                    | (red * alpha / 255) << 16
                    | (green * alpha / 255) << 8
                    | blue * alpha / 255;
            }
        }
    }

    /**
     * Builds the filled shape without segments: each sample is classified as body, tab or neither,
     * and as outline or interior, and its color is summed.
     */
    private ChooserMark(final int size) {
        this.size = size;
        this.pixels = new int[size * size];
        final double scale = size / 16.0d;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int alphaSum = 0;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                for (int sampleY = 0; sampleY < SUBSAMPLES; sampleY++) {
                    for (int sampleX = 0; sampleX < SUBSAMPLES; sampleX++) {
                        final double px = (x + (sampleX + 0.5d) / SUBSAMPLES) / scale;
                        final double py = (y + (sampleY + 0.5d) / SUBSAMPLES) / scale;
                        // Bounds are half-open in grid units: the body covers x 1 to 15 and y 5 to
                        // 14, and the tab covers x 1 to 9 and y 2 to 5.
                        final boolean shape = px >= 1.0d && px < 15.0d && py >= 5.0d && py < 14.0d;
                        final boolean tab = px >= 1.0d && px < 9.0d && py >= 2.0d && py < 5.0d;
                        // Samples outside both parts add nothing to any sum, so edge pixels come
                        // out with partial alpha and proportionally darker channels.
                        if (!shape && !tab) {
                            continue;
                        }
                        final boolean outline;
                        // The first grid column is outline for both parts; after that, the body
                        // and tab each test their own border bands.
                        if (px < 2.0d) {
                            outline = true;
                        } else if (shape) {
                            outline = px >= 14.0d || py < 6.0d || py >= 13.0d;
                        } else {
                            outline = px >= 8.0d || py < 3.0d;
                        }
                        final ArgbColor color = outline
                            ? OUTLINE_COLOR
                            : shape ? SHAPE_COLOR : BACKGROUND_COLOR;
                        final int colorArgb = color.argb();
                        // Each covered sample counts as fully opaque, whatever alpha the chosen
                        // color carries.
                        alphaSum += 255;
                        redSum += (colorArgb >> 16) & 0xFF;
                        greenSum += (colorArgb >> 8) & 0xFF;
                        blueSum += colorArgb & 0xFF;
                    }
                }
                // Dividing by all 16 samples rather than by the covered ones keeps the result
                // premultiplied: 8 outline hits give alpha 127 and red 8 * 0x80 / 16 = 64.
                final int samples = SUBSAMPLES * SUBSAMPLES;
                this.pixels[(y * size) + x] = (alphaSum / samples << 24)
                    | (redSum / samples << 16)
                    | (greenSum / samples << 8)
                    | blueSum / samples;
            }
        }
    }

    /**
     * Builds the two-part shape at the base size and at double size.
     */
    static ImageSource create(final int size) {
        return assemble(new ChooserMark(size), new ChooserMark(size * 2), size);
    }

    /**
     * The segment-icon factories differ only in the table they pass; size is the base pixel size
     * and the caller's color tints every stroke.
     */
    static ImageSource createLeftArrow(final ArgbColor argb, final int size) {
        return createFromSegments(LEFT_ARROW_SEGMENTS, argb, size);
    }

    static ImageSource createRightArrow(final ArgbColor argb, final int size) {
        return createFromSegments(RIGHT_ARROW_SEGMENTS, argb, size);
    }

    static ImageSource createUpArrow(final ArgbColor argb, final int size) {
        return createFromSegments(UP_ARROW_SEGMENTS, argb, size);
    }

    static ImageSource createRefresh(final ArgbColor argb, final int size) {
        return createFromSegments(REFRESH_SEGMENTS, argb, size);
    }

    static ImageSource createNewFolder(final ArgbColor argb, final int size) {
        return createFromSegments(NEW_FOLDER_SEGMENTS, argb, size);
    }

    static ImageSource createHome(final ArgbColor argb, final int size) {
        return createFromSegments(HOME_SEGMENTS, argb, size);
    }

    static ImageSource createMonitor(final ArgbColor argb, final int size) {
        return createFromSegments(MONITOR_SEGMENTS, argb, size);
    }

    static ImageSource createDocument(final ArgbColor argb, final int size) {
        return createFromSegments(DOCUMENT_SEGMENTS, argb, size);
    }

    static ImageSource createDownload(final ArgbColor argb, final int size) {
        return createFromSegments(DOWNLOAD_SEGMENTS, argb, size);
    }

    static ImageSource createDrive(final ArgbColor argb, final int size) {
        return createFromSegments(DRIVE_SEGMENTS, argb, size);
    }

    /**
     * Rasterizes the same segment table twice, once at size and once at 2 * size.
     */
    private static ImageSource createFromSegments(final int[] segments, final ArgbColor argb, final int size) {
        return assemble(
            new ChooserMark(segments, argb, size),
            new ChooserMark(segments, argb, size * 2),
            size
        );
    }

    /**
     * Wraps the base raster with its full size-by-size rectangle, and the doubled raster in a
     * TextureTransform over its full 2 * size rectangle.
     */
    private static ImageSource assemble(final ChooserMark small, final ChooserMark large, final int size) {
        return new ImageSource(
            small,
            new Rect(0, 0, size, size),
            new TextureTransform(large, new Rect(0, 0, size * 2, size * 2))
        );
    }

    @Override
    public long estimatedBytes() {
        return 0L;
    }

    @Override
    public int width() {
        return size;
    }

    @Override
    public int height() {
        return size;
    }

    /**
     * Copies a sub-rectangle row by row; each row is passed as an offset into the shared pixel
     * array, and the sink's row index counts from the top of bounds, not from the top of the
     * image.
     */
    @Override
    public void renderRowsInto(final RasterRowSink rowSink, final Rect bounds) {
        final int left = bounds.left();
        final int top = bounds.top();
        final int width = bounds.width();
        final int height = bounds.height();
        // Comparing left against size - width avoids computing left + width, so the test cannot
        // overflow; at size 16, left 4 passes with width 12 and fails with width 13.
        if (left < 0 || top < 0 || width <= 0 || height <= 0
            || left > size - width || top > size - height) {
            throw new IllegalArgumentException("image rectangle exceeds the chooser mark");
        }
        for (int row = 0; row < height; row++) {
            final int offset = ((top + row) * size) + left;
            rowSink.writeRow(row, pixels, offset, width);
        }
    }

    /**
     * Endpoints are shifted by 0.5 so that strokes run through cell centers. The point is
     * projected onto each segment and the projection is clamped to the segment, which gives
     * rounded ends; a segment with equal endpoints yields NaN and never matches. Example: the
     * segment from (3,8) to (13,8) becomes (3.5,8.5) to (13.5,8.5). Point (5, 8.9) projects to
     * 0.15, its nearest point is (5, 8.5), and distance 0.4 ≤ 0.55 makes it inside. Point (2.5,
     * 8.5) clamps to 0 at distance 1.0, so it is outside.
     */
    private static boolean isInsideStroke(final int[] segments, final double x, final double y) {
        final double radius = 0.55d;
        final double radiusSquared = radius * radius;
        for (int index = 0; index < segments.length; index += 4) {
            final double x0 = segments[index] + 0.5d;
            final double y0 = segments[index + 1] + 0.5d;
            final double x1 = segments[index + 2] + 0.5d;
            final double y1 = segments[index + 3] + 0.5d;
            final double dx = x1 - x0;
            final double dy = y1 - y0;
            final double parameter = ((x - x0) * dx + (y - y0) * dy) / (dx * dx + dy * dy);
            final double clamped = Math.max(0.0d, Math.min(1.0d, parameter));
            final double distanceX = x - x0 - clamped * dx;
            final double distanceY = y - y0 - clamped * dy;
            if (distanceX * distanceX + distanceY * distanceY <= radiusSquared) {
                return true;
            }
        }
        return false;
    }
}
