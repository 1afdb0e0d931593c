package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderExporter;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Exports documents as PDF and single pages as scaled PNG pictures.
 */
public final class DocumentExporter implements RenderExporter {
  /** Default PDF raster density. */
  public static final int DEFAULT_DENSITY = 3;

  /** Greatest accepted PDF raster density. */
  public static final int MAX_DENSITY = 8;

  /** Validated PDF raster density. */
  private final int density;

  /** Creates the default exporter. */
  public DocumentExporter() {
    this(DEFAULT_DENSITY);
  }

  /**
   * Creates an exporter with a validated PDF raster density.
   *
   * @param pdfDensity PDF density from one to eight
   * @throws IllegalArgumentException when the density is out of range
   */
  public DocumentExporter(int pdfDensity) {
    // Densities outside 1..MAX_DENSITY are rejected when the exporter is built, so writeDocument
    // never checks again.
    if (pdfDensity < 1 || pdfDensity > MAX_DENSITY) {
      throw new IllegalArgumentException("pdfDensity must lie from 1 to " + MAX_DENSITY + ": " + pdfDensity);
    }

    density = pdfDensity;
  }

  /**
   * Returns the validated PDF raster density.
   *
   * @return PDF density
   */
  public int getDensity() {
    return density;
  }

  /**
   * Streams a complete document through the PDF writer, page by page.
   *
   * @param document PDF document
   * @param output streaming destination
   * @throws IOException when emission fails
   */
  @Override
  public void writeDocument(PdfDocument document, OutputStream output)
      throws IOException
  {
    PdfDocument checkedDocument = Objects.requireNonNull(document, "document");
    OutputStream checkedOutput = Objects.requireNonNull(output, "output");
    // One renderer in export mode is reused for every page of the document.
    PageRenderer renderer = new PageRenderer();
    renderer.exportMode = true;
    PdfWriter pdfWriter = new PdfWriter(checkedOutput);
    PageSize pageSize = checkedDocument.getPageSize();
    int pages = checkedDocument.getPageCount();

    for (int index = 0; index < pages; index++) {
      RenderSnapshot page = checkedDocument.getPage(index);
      PdfGraphics2D graphics = pdfWriter.beginPage(pageSize, density);
      try {
        renderer.render(page, graphics);
      } catch (WrappedIoException wrapped) {
        throw wrapped.getIoCause();
      } catch (RuntimeException failure) {
        // The page number in the message is one-based.
        throw new IOException(
            "page "
                + (index + 1)
                + " of "
                + pages
                + " could not be drawn",
            failure);
      } finally {
        // The page graphics are disposed even on failure. A failed page skips endPage and finish,
        // so the output stays incomplete.
        graphics.dispose();
      }
      pdfWriter.endPage();
    }
    // With zero pages, finish is called without any page being started.
    pdfWriter.finish();
  }

  /**
   * Rasterizes one retained page at a positive scale and writes a PNG.
   *
   * @param page retained page
   * @param scale pixel-per-point scale
   * @param output PNG destination
   * @throws IOException when validation, drawing, or encoding fails
   */
  @Override
  public void writeScaled(RenderSnapshot page, double scale, OutputStream output)
      throws IOException
  {
    RenderSnapshot checkedPage = Objects.requireNonNull(page, "page");
    OutputStream checkedOutput = Objects.requireNonNull(output, "output");
    // The negated comparison also rejects NaN, zero and negative scales.
    if (!(scale > 0D) || scale > 8D) {
      throw new IOException("a picture's scale lies from above 0 to 8.0, not "
          + scale);
    }

    int width = checkedPage.getWidth();
    int height = checkedPage.getHeight();
    // Rounding up keeps partial pixels. Example: a width of 595 at scale 1.5 gives 892.5, which
    // becomes 893.
    double scaledWidth = Math.ceil(width * scale);
    double scaledHeight = Math.ceil(height * scale);
    // The bound is 16384x16384 pixels, or 1 GiB at 4 bytes per pixel. With both sides at least 1
    // and the product within the bound, each side fits an int, so the casts below are exact.
    if (scaledWidth < 1D
        || scaledHeight < 1D
        || scaledWidth * scaledHeight > 268435456D)
    {
      throw new IOException(
          "a picture of "
              + scaledWidth
              + " by "
              + scaledHeight
              + " pixels lies outside the bound of 268435456 pixels");
    }

    BufferedImage image = new BufferedImage(
        (int) scaledWidth,
        (int) scaledHeight,
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    try {
      // The scale is applied before drawing, so the renderer works in page units and the image
      // comes out in pixels.
      graphics.scale(scale, scale);
      PageRenderer renderer = new PageRenderer();
      renderer.exportMode = true;
      renderer.render(checkedPage, graphics);
    } catch (RuntimeException failure) {
      throw new IOException("the page could not be drawn", failure);
    } finally {
      graphics.dispose();
    }

    Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
    if (!writers.hasNext()) {
      throw new IOException("no PNG image writer is installed");
    }

    ImageWriter imageWriter = writers.next();
    // Closing MemoryCacheImageOutputStream flushes the buffered bytes but does not close
    // checkedOutput, which stays open for the caller.
    try (MemoryCacheImageOutputStream imageOutput =
        new MemoryCacheImageOutputStream(checkedOutput)) {
      imageWriter.setOutput(imageOutput);
      imageWriter.write(image);
    } finally {
      // The writer is disposed whether encoding succeeds or fails.
      imageWriter.dispose();
    }
  }
}
