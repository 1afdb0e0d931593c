/*
 * Checks that the snapshot and target path are present and the render has a picture, paints the
 * snapshot into an ARGB image with a fresh PageRenderer, then encodes that image with the first
 * PNG writer ImageIO reports. The painter is disposed before encoding starts, and the writer is
 * disposed whether or not encoding fails.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderFileWriter;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Renders a retained display list to a PNG file, without a display.
 */
public final class PngExporter implements RenderFileWriter
{
  @Override
  public void writeToFile(RenderSnapshot snapshot, Path file) throws IOException
  {
    snapshot = Objects.requireNonNull(snapshot, "snapshot");
    file = Objects.requireNonNull(file, "file");

    final int width = snapshot.getWidth();
    final int height = snapshot.getHeight();

    // A zero or negative size would make the BufferedImage constructor throw
    // IllegalArgumentException; here it surfaces as an IOException carrying both dimensions, so
    // callers see one failure type.
    if (width <= 0 || height <= 0)
    {
      throw new IOException("a render of " + width + " by " + height + " pixels has no picture");
    }

    final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D painter = image.createGraphics();
    try
    {
      new PageRenderer().render(snapshot, painter, image);
    }
    finally
    {
      painter.dispose();
    }

    final Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
    if (!writers.hasNext())
    {
      throw new IOException("no PNG image writer is installed");
    }

    final ImageWriter writer = writers.next();
    // Try-with-resources closes the cache stream before the file stream, so buffered PNG bytes
    // reach the file before it is closed.
    try (OutputStream output = Files.newOutputStream(file);
        MemoryCacheImageOutputStream cache = new MemoryCacheImageOutputStream(output))
    {
      writer.setOutput(cache);
      writer.write(image);
    }
    finally
    {
      writer.dispose();
    }
  }
}
