/*
 * Decodes bytes through ImageIO over an in-memory cached stream, returning null when no reader
 * recognizes the data.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

final class ImageIoDecoder
	implements ImageDecoder
{
	@Override
	public Image decode(byte[] data)
		throws IOException
	{
		ByteArrayInputStream input = new ByteArrayInputStream(data);
		MemoryCacheImageInputStream cacheInput = new MemoryCacheImageInputStream(input);
		BufferedImage image = ImageIO.read(cacheInput);
		// Only the null case closes the stream here, because ImageIO.read closes the stream itself
		// when it returns an image.
		if (image == null)
		{
			cacheInput.close();
		}
		return image;
	}
}
