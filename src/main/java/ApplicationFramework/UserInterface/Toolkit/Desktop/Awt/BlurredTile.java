package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.image.BufferedImage;

/** A blurred shape tile: the padded image, the inset at which the shape starts, its byte size. */
record BlurredTile(BufferedImage image, int inset, long byteSize) {
}
