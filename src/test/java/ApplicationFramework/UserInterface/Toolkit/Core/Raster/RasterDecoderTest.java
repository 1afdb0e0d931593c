package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class RasterDecoderTest {

	/** Three columns, two rows of opaque colours that every format keeps exactly. */
	private static final int[] PIXELS = {
			0xFFFF0000, 0xFF00FF00, 0xFF0000FF,
			0xFFFFFFFF, 0xFF000000, 0xFFFFFF00};

	private static byte[] encode(String format) throws IOException {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 3, 2, PIXELS, 0, 3);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A few leading bytes, so the decoder has to honour the window's offset.
		out.write(new byte[] {7, 7, 7});
		if (!ImageIO.write(image, format, out)) {
			throw new IOException("no writer for " + format);
		}
		return out.toByteArray();
	}

	private static int[] pixelsOf(DecodedRaster raster) {
		int[] pixels = new int[raster.width() * raster.height()];
		raster.renderRowsInto((row, source, offset, width) ->
				System.arraycopy(source, offset, pixels, row * width, width),
				new Rect(0, 0, raster.width(), raster.height()));
		return pixels;
	}

	@Test
	void decodesPngGifAndBmpToTheSameTopDownPixels() throws IOException {
		for (String format : new String[] {"png", "gif", "bmp"}) {
			byte[] file = encode(format);

			DecodedRaster raster = RasterDecoder.decode(file, 3, file.length - 3);

			assertEquals(3, raster.width(), format);
			assertEquals(2, raster.height(), format);
			assertArrayEquals(PIXELS, pixelsOf(raster), format);
		}
	}

	@Test
	void aGifWhosePixelDataIsCutShortIsReportedAsTruncated() throws IOException {
		byte[] file = encode("gif");
		// Drops the trailer, the block terminator and the last bytes of the LZW data.
		byte[] truncated = Arrays.copyOf(file, file.length - 4);

		assertThrows(RasterDecodingException.class,
				() -> RasterDecoder.decode(truncated, 3, truncated.length - 3));
	}
}
