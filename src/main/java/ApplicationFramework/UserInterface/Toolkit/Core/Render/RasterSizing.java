/*
 * Static helpers deriving a buffer size and a row stride from frame dimensions.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** Shared sizing helpers for ARGB raster work. */
final class RasterSizing {
  private static final long MAX_TILE_BYTES = 2L * 1024L * 1024L;
  private static final int MAX_TILES = 8;

  private RasterSizing() {
  }

  static long bufferBytes(int width, int height) {
    // Two bytes per pixel, clamped to 64..256 KiB; 100x100 gives 20000, raised to 65536.
    return Math.min(256L * 1024L, Math.max(64L * 1024L, (long) width * height * 2L));
  }

  static int rowStride(int bytesPerRow, int width, int height) {
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("frame dimensions must be non-negative");
    }
    final long pixels = (long) width * height;
    // Pixel count over MAX_TILE_BYTES, rounded up and kept within 1..8; 2048x2048 gives 2.
    final long tiles = Math.max(1L, Math.min(
        MAX_TILES, (pixels + MAX_TILE_BYTES - 1L) / MAX_TILE_BYTES));
    return Math.toIntExact(bytesPerRow * tiles);
  }
}
