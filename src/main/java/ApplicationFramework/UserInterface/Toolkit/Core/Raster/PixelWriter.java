package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Places each decoded pixel of a GIF image at its canvas position, walking the interlaced row order when the image
 * is interlaced.
 *
 * <p>An interlaced image stores its rows in four passes: every eighth row from row zero, every eighth from row four,
 * every fourth from row two, and every second from row one.
 */
final class PixelWriter {
  private final int[] pixels;
  private final int canvasWidth;
  private final int left;
  private final int top;
  private final int frameWidth;
  private final int frameHeight;
  private final boolean interlaced;

  private int column;
  private int row;
  private int pass;
  private int pixelsWritten;

  PixelWriter(int[] pixels, int canvasWidth, int left, int top, int frameWidth, int frameHeight, boolean interlaced) {
    this.pixels = pixels;
    this.canvasWidth = canvasWidth;
    this.left = left;
    this.top = top;
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    this.interlaced = interlaced;
    // Interlaced output begins with pass 0 at row 0.
    this.row = interlaced ? GifDecoder.INTERLACE_START[0] : 0;
  }

  /** Writes one decoded pixel, reporting a stream whose data overfills the image it declared. */
  void writePixel(int pixel) {
    if (isFull()) {
      throw new RasterDecodingException(
          "the GIF image's LZW data expands past its " + capacity() + " pixels: the stream is corrupt");
    }
    // The canvas was sized to contain the frame, so while row is below frameHeight the index stays
    // inside the array.
    int canvasRow = top + row;
    int canvasColumn = left + column;
    pixels[canvasRow * canvasWidth + canvasColumn] = pixel;
    pixelsWritten++;
    column++;
    if (column < frameWidth) {
      return;
    }
    column = 0;
    advanceRow();
  }

  /**
   * Steps to the next row of the image: one at a time when rows run straight, the next step of the current pass
   * when they run interlaced, moving to the following pass once a pass runs out of rows.
   */
  private void advanceRow() {
    if (!interlaced) {
      row++;
      return;
    }
    row += GifDecoder.INTERLACE_STEP[pass];
    // A short image skips passes that have no rows. Example: height 3 writes rows 0, then 2, then
    // 1, and pass 1 (start 4) is empty. The last pass may leave row past the end, but isFull stops
    // further writes.
    while (row >= frameHeight && pass < GifDecoder.INTERLACE_START.length - 1) {
      pass++;
      row = GifDecoder.INTERLACE_START[pass];
    }
  }

  /** Whether every pixel the image declared has been written. */
  boolean isFull() {
    return pixelsWritten >= capacity();
  }

  int capacity() {
    // At most the canvas area, which is bounded by 2^26, so this fits an int.
    return frameWidth * frameHeight;
  }

  int getPixelsWritten() {
    return pixelsWritten;
  }
}
