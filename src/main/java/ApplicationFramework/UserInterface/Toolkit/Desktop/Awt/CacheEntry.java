/*
 * Holds one scaled image kept by ScaledImageCache along with what lookup compares before reusing
 * it: the glyph's width, height and source key, the arena slice holding its source pixels, and the
 * request that produced it. It also keeps the bytes store charged for it.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.image.BufferedImage;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Glyph;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RasterArena;

final class CacheEntry
{
    final int width;
    final int height;
    final long sourceKey;
    final RasterArena source;
    final ScaleRequest key;
    final long byteSize;
    final BufferedImage image;

    CacheEntry(final Glyph glyph,
               final RasterArena source,
               final ScaleRequest key,
               final long byteSize,
               final BufferedImage image)
    {
        width = glyph.width();
        height = glyph.height();
        sourceKey = glyph.sourceKey();
        this.source = source;
        this.key = key;
        this.byteSize = byteSize;
        this.image = image;
    }
}
