package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bounded LRU cache for repeated blurred rounded-rectangle tiles.
 */
final class BlurredTileCache {
  /** Maximum number of cached tiles. */
  static final int MAX_ENTRIES = 64;

  /** Largest tile bitmap byte size the cache retains. */
  static final long MAX_TILE_BYTES = 1024L * 1024L;

  /** Maximum aggregate bitmap byte size retained by the cache. */
  static final long MAX_CACHE_BYTES = 8L * 1024L * 1024L;

  /** Maximum distinct separable kernels retained by the cache. */
  static final int MAX_KERNELS = 16;

  /** Tile filled with the fill color inside the shape. */
  private static final int SOLID_KIND = 1;

  /** Tile filled with the fill color outside the shape, cleared inside. */
  private static final int CLEAR_KIND = 2;

  /** Reserved tile kind, not referenced here. */
  private static final int UNUSED_KIND = 4;

  /** Divisor from blur radius to one-dimensional Gaussian sigma. */
  private static final double SIGMA_DIVISOR = 2.4D;

  /** Java-heap LRU storage. */
  private final LinkedHashMap<Object, BlurredTile> tiles;

  /** Small separable-kernel cache. */
  private final LinkedHashMap<Integer, BlurKernels> kernels;

  /** Reused exact lookup key. */
  private final MutableTileDescriptor keyBuffer;

  /** Current tile bitmap bytes. */
  private long bytes;

  /** Highest retained tile bitmap bytes. */
  private long peakBytes;

  /** Number of tile misses. */
  private long misses;

  /** Number of tile hits. */
  private long hits;

  /** Number of LRU evictions. */
  private long evictions;

  /** Number of oversized tiles painted but not inserted. */
  private long oversizedRejections;

  /**
   * Creates an empty tile cache.
   */
  BlurredTileCache() {
    // Access order (the third argument) makes iteration start at the least recently used tile, so
    // the iterator head in evictUntilFits is the LRU victim, and a hit in get moves its entry to
    // the tail.
    tiles = new LinkedHashMap<>(16, 0.75F, true);
    // Also access-ordered, so getKernel drops the least recently used blur radius when it removes
    // the first entry.
    kernels = new LinkedHashMap<>(16, 0.75F, true);
    // Lookups reuse this one mutable key to avoid allocating on hits. It must hash and compare
    // like TileKey or stored tiles are never found again.
    keyBuffer = new MutableTileDescriptor();
  }

  /**
   * Obtains a tile filled inside the shape.
   *
   * @param width bounds width in pixels
   * @param height bounds height in pixels
   * @param radius uniform rounded-corner radius
   * @param blurRadius blur radius
   * @param fillArgb straight-alpha fill color
   * @return immutable blurred tile
   */
  BlurredTile solidTile(
      int width,
      int height,
      int radius,
      int blurRadius,
      int fillArgb)
  {
    return getOrCreate(SOLID_KIND, width, height, radius, blurRadius, fillArgb);
  }

  /**
   * Obtains a tile filled outside the shape and cleared inside.
   *
   * @param width bounds width in pixels
   * @param height bounds height in pixels
   * @param radius uniform rounded-corner radius
   * @param blurRadius blur radius
   * @param clearArgb straight-alpha color around the cleared shape
   * @return immutable blurred tile
   */
  BlurredTile clearTile(
      int width,
      int height,
      int radius,
      int blurRadius,
      int clearArgb)
  {
    return getOrCreate(CLEAR_KIND, width, height, radius, blurRadius, clearArgb);
  }

  /**
   * Returns cumulative miss count.
   *
   * @return cumulative misses
   */
  long getMisses() {
    return misses;
  }

  /**
   * Returns cumulative hit count.
   *
   * @return cumulative hits
   */
  long getHits() {
    return hits;
  }

  /**
   * Returns cumulative LRU eviction count.
   *
   * @return evictions
   */
  long getEvictions() {
    return evictions;
  }

  /**
   * Returns cumulative transient tile count.
   *
   * @return transient tile rejections
   */
  long getOversizedRejections() {
    return oversizedRejections;
  }

  /**
   * Returns current tile bytes retained by the cache.
   *
   * @return bytes
   */
  long getBytes() {
    return bytes;
  }

  /**
   * Returns the highest observed retained byte count.
   *
   * @return peak bytes
   */
  long getPeakBytes() {
    return peakBytes;
  }

  /**
   * Returns the current number of retained tiles.
   *
   * @return current tile count
   */
  int getTileCount() {
    return tiles.size();
  }

  /**
   * Returns the current number of retained kernels.
   *
   * @return current kernel count
   */
  int getKernelCount() {
    return kernels.size();
  }

  /**
   * Finds or creates a blurred tile, sustaining the LRU and byte bounds.
   *
   * @param kind lookup tile kind
   * @param width bounds width in pixels
   * @param height bounds height in pixels
   * @param radius uniform rounded-corner radius
   * @param blurRadius blur radius
   * @param fillArgb straight-alpha fill color
   * @return immutable blurred tile
   */
  private BlurredTile getOrCreate(
      int kind,
      int width,
      int height,
      int radius,
      int blurRadius,
      int fillArgb)
  {
    // The buffer is overwritten on every call, so it is used only for get and never stored as a
    // map key.
    keyBuffer.set(kind, width, height, radius, blurRadius, fillArgb);

    BlurredTile tile = tiles.get(keyBuffer);
    if (tile != null) {
      hits++;
      return tile;
    }

    // Invalid arguments throw from createTile before misses is incremented, so rejected requests
    // are not counted.
    tile = createTile(kind, width, height, radius, blurRadius, fillArgb);
    misses++;

    long tileBytes = tile.byteSize();
    // A tile above the per-tile limit is still returned to the caller but never retained. It
    // counts as both a miss and a rejection.
    if (tileBytes > MAX_TILE_BYTES) {
      oversizedRejections++;
      return tile;
    }

    // Eviction runs before insertion so both limits still hold after put. A retained tile is at
    // most MAX_TILE_BYTES, below MAX_CACHE_BYTES, so eviction ends before the map is empty.
    evictUntilFits(tileBytes);
    // A fresh immutable key is stored because keyBuffer changes on the next lookup.
    TileKey key = new TileKey(
        kind,
        width,
        height,
        radius,
        blurRadius,
        fillArgb);
    tiles.put(key, tile);
    // addExact throws instead of wrapping if the byte total ever overflows.
    bytes = Math.addExact(bytes, tileBytes);
    peakBytes = Math.max(peakBytes, bytes);
    return tile;
  }

  /**
   * Evicts LRU tiles until the incoming tile fits both budgets.
   *
   * @param incomingBytes bytes of the tile about to be retained
   */
  private void evictUntilFits(long incomingBytes) {
    // The size test uses >= because one more entry is about to be added, keeping the count at most
    // MAX_ENTRIES.
    while (tiles.size() >= MAX_ENTRIES
        || bytes + incomingBytes > MAX_CACHE_BYTES)
    {
      Iterator<Map.Entry<Object, BlurredTile>> iterator =
          tiles.entrySet().iterator();
      if (!iterator.hasNext()) {
        throw new IllegalStateException("blurred tile cannot fit the empty cache");
      }

      BlurredTile evicted = iterator.next().getValue();
      iterator.remove();
      bytes -= evicted.byteSize();
      evicted.image().flush();
      evictions++;
    }
  }

  /**
   * Composites, blurs, and packages one tile.
   *
   * @param kind exact tile kind
   * @param width bounds width in pixels
   * @param height bounds height in pixels
   * @param radius requested uniform radius
   * @param blurRadius blur radius
   * @param fillArgb straight-alpha fill color
   * @return immutable blurred tile
   */
  private BlurredTile createTile(
      int kind,
      int width,
      int height,
      int radius,
      int blurRadius,
      int fillArgb)
  {
    if (width < 1 || height < 1) {
      throw new IllegalArgumentException("tile dimensions must be positive");
    }
    if (radius < 0) {
      throw new IllegalArgumentException("radius must be non-negative");
    }
    if (blurRadius < 1 || blurRadius > 32) {
      throw new IllegalArgumentException(
          "blurRadius must be between 1 and 32");
    }

    // The blur reaches blurRadius pixels past the shape, and EDGE_NO_OP leaves a border blurRadius
    // wide unconvolved. A blurRadius + 2 margin keeps the shape clear of that border. Example:
    // blurRadius 4, 100x40 gives inset 6, guard 12 and a 112x52 buffer.
    int inset = Math.addExact(Math.max(1, blurRadius), 2);
    int guard = Math.multiplyExact(inset, 2);
    int bufferWidth = Math.addExact(width, guard);
    int bufferHeight = Math.addExact(height, guard);
    long pixels = Math.multiplyExact((long) bufferWidth, bufferHeight);
    // 262144 pixels is 512x512. At 4 bytes each that is 1048576 bytes, equal to MAX_TILE_BYTES.
    if (pixels > 262144L) {
      throw new IllegalArgumentException(
          "blurred rounded-rectangle tile exceeds the supported pixel limit");
    }
    // TYPE_INT_ARGB stores one int per pixel. Example: 112x52 is 5824 pixels, or 23296 bytes.
    long tileBytes = Math.multiplyExact(pixels, Integer.BYTES);

    BufferedImage source = new BufferedImage(
        bufferWidth,
        bufferHeight,
        BufferedImage.TYPE_INT_ARGB);
    paintTile(source, kind, inset, width, height, radius, fillArgb);

    // ConvolveOp cannot filter an image into itself, so the two passes need a separate
    // intermediate and destination.
    BufferedImage horizontal = new BufferedImage(
        bufferWidth,
        bufferHeight,
        BufferedImage.TYPE_INT_ARGB);
    BufferedImage destination = new BufferedImage(
        bufferWidth,
        bufferHeight,
        BufferedImage.TYPE_INT_ARGB);
    BlurKernels blurKernels = getKernel(blurRadius);
    blurKernels.horizontal().filter(source, horizontal);
    blurKernels.vertical().filter(horizontal, destination);
    // Only the destination is kept; the source and intermediate buffers are released.
    source.flush();
    horizontal.flush();

    // The inset is recorded because the shape begins that many pixels inside the padded image.
    return new BlurredTile(destination, inset, tileBytes);
  }

  /**
   * Paints a filled or cleared source shape into a padded tile.
   *
   * @param image padded tile
   * @param kind visual tile kind
   * @param inset fixed source inset
   * @param width bounds width in pixels
   * @param height bounds height in pixels
   * @param radius requested uniform radius
   * @param fillArgb straight-alpha fill color
   */
  private static void paintTile(
      BufferedImage image,
      int kind,
      int inset,
      int width,
      int height,
      int radius,
      int fillArgb)
  {
    Graphics2D surface = image.createGraphics();
    try {
      surface.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      // The second argument keeps the alpha byte of fillArgb instead of forcing opacity.
      surface.setColor(new Color(fillArgb, true));

      // Example: radius 30 on a 100x40 rectangle gives arc min(60, 40) = 40, so the short ends are
      // fully round.
      int clampedRadius = clampRadius(width, height, radius);
      if (kind == SOLID_KIND) {
        fillShape(surface, inset, inset, width, height, clampedRadius);
      } else if (kind == CLEAR_KIND) {
        // The whole padded buffer, guard included, is filled first. The Clear composite then sets
        // the shape's pixels to zero alpha.
        surface.fillRect(0, 0, image.getWidth(), image.getHeight());
        surface.setComposite(AlphaComposite.Clear);
        fillShape(surface, inset, inset, width, height, clampedRadius);
      } else {
        // Any kind other than the two tile kinds is rejected here, after the surface is created
        // but before anything is painted.
        throw new IllegalArgumentException("unknown blurred tile kind");
      }
    } finally {
      surface.dispose();
    }
  }

  /**
   * Fills a rectangle or rounded rectangle in a tile coordinate space.
   *
   * @param surface destination surface
   * @param x source rectangle origin abscissa
   * @param y source rectangle origin ordinate
   * @param width source rectangle width
   * @param height source rectangle height
   * @param radius uniform corner arc size
   */
  private static void fillShape(
      Graphics2D surface,
      int x,
      int y,
      int width,
      int height,
      int radius)
  {
    // An arc of zero means square corners, drawn as a plain rectangle.
    if (radius == 0) {
      surface.fillRect(x, y, width, height);
    } else {
      surface.fillRoundRect(x, y, width, height, radius, radius);
    }
  }

  /**
   * Converts a radius to an arc size clamped to the rectangle's short side.
   *
   * @param width rectangle width
   * @param height rectangle height
   * @param radius requested radius
   * @return short-side-clamped arc size
   */
  private static int clampRadius(int width, int height, int radius) {
    // The doubling is done in long so a large radius cannot overflow. toIntExact cannot fail
    // because the result is at most the short side.
    return Math.toIntExact(
        Math.min(Math.multiplyExact(radius, 2L), Math.min(width, height)));
  }

  /**
   * Obtains separable Gaussian kernels, evicting the small cache.
   *
   * @param radius blur radius
   * @return paired horizontal and vertical kernels
   */
  private BlurKernels getKernel(int radius) {
    Integer key = Integer.valueOf(radius);
    BlurKernels blurKernels = kernels.get(key);
    if (blurKernels != null) {
      return blurKernels;
    }

    blurKernels = createKernel(radius);
    kernels.put(key, blurKernels);
    // Eviction happens after insertion so the new kernel is never the one removed. blurRadius is
    // limited to 1..32, so at most 32 distinct keys can compete for 16 slots.
    if (kernels.size() > MAX_KERNELS) {
      Iterator<Map.Entry<Integer, BlurKernels>> iterator =
          kernels.entrySet().iterator();
      iterator.next();
      iterator.remove();
    }
    return blurKernels;
  }

  /**
   * Creates a normalized one-dimensional Gaussian kernel pair.
   *
   * @param radius blur radius
   * @return paired horizontal and vertical kernels
   */
  static BlurKernels createKernel(int radius) {
    // The kernel has 2r+1 taps centred on the pixel. Example: radius 3 gives 7 taps.
    int length = Math.addExact(Math.multiplyExact(radius, 2), 1);
    float[] values = new float[length];
    // Example: radius 12 gives sigma 5; radius 3 gives sigma 1.25.
    double sigma = radius / SIGMA_DIVISOR;
    double denominator = 2D * sigma * sigma;
    double sum = 0D;

    for (int index = 0; index < length; index++) {
      int displacement = index - radius;
      double value = Math.exp(
          -(displacement * (double) displacement) / denominator);
      values[index] = (float) value;
      sum += value;
    }
    // Normalising makes the taps sum to about 1, so fully opaque regions keep their alpha after
    // the blur.
    for (int index = 0; index < length; index++) {
      values[index] = (float) (values[index] / sum);
    }

    Kernel horizontalKernel = new Kernel(length, 1, values);
    Kernel verticalKernel = new Kernel(1, length, values);
    // EDGE_NO_OP copies border pixels unchanged; the inset keeps painted pixels out of that
    // border. The null argument passes no rendering hints.
    ConvolveOp horizontal = new ConvolveOp(
        horizontalKernel,
        ConvolveOp.EDGE_NO_OP,
        null);
    ConvolveOp vertical = new ConvolveOp(
        verticalKernel,
        ConvolveOp.EDGE_NO_OP,
        null);
    return new BlurKernels(horizontal, vertical);
  }

  /**
   * Computes the exact descriptor hash shared by lookups and insertions.
   *
   * @param descriptor tile descriptor
   * @return hash code
   */
  static int hashKey(TileDescriptor descriptor) {
    // This must combine exactly the fields keysEqual compares, or equal descriptors could hash
    // differently. Multiplying by 31 may overflow, which is harmless for a hash.
    int result = descriptor.kind();
    result = (31 * result) + descriptor.width();
    result = (31 * result) + descriptor.height();
    result = (31 * result) + descriptor.radius();
    result = (31 * result) + descriptor.blurRadius();
    result = (31 * result) + descriptor.fillArgb();
    return result;
  }

  /**
   * Compares two descriptors for exact tile identity.
   *
   * @param first first descriptor
   * @param second second descriptor
   * @return true when all fields match
   */
  static boolean keysEqual(TileDescriptor first, TileDescriptor second) {
    return first.kind() == second.kind()
        && first.width() == second.width()
        && first.height() == second.height()
        && first.radius() == second.radius()
        && first.blurRadius() == second.blurRadius()
        && first.fillArgb() == second.fillArgb();
  }
}
