package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.image.BufferedImage;

/** One image cache entry and the bytes it is counted at. */
record CachedImage(BufferedImage image, long byteSize) {
}
