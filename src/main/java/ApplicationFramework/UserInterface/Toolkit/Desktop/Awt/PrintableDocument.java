package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * Prints a paginated document by drawing each page's snapshot fitted to the printable area.
 *
 * <p>{@link #print} reports "No such page" past the last page.
 */
final class PrintableDocument implements Pageable, Printable
{
  /**
   * Points per pixel of a 96 dpi raster.
   */
  private static final double PRINT_SCALE = 72.0 / 96.0;

  /**
   * The size slack, in points, within which a page is treated as fitting the platform format
   * unscaled.
   */
  private static final double FIT_TOLERANCE = 0.5;

  private final PdfDocument document;

  private final PageFormat pageFormat;

  private final PageRenderer renderer = new PageRenderer();

  /**
   * @param document the paginated document to print
   * @param pageFormat the platform page format it was paginated against
   */
  PrintableDocument(PdfDocument document, PageFormat pageFormat)
  {
    this.document = document;
    this.pageFormat = pageFormat;
    // Set once, so every page drawn by this renderer takes its printing path.
    renderer.printing = true;
  }

  @Override
  public int getNumberOfPages()
  {
    return document.pageCount();
  }

  @Override
  public PageFormat getPageFormat(int index)
  {
    checkPageIndex(index);
    return pageFormat;
  }

  /**
   * Every page is printed by this same {@link Printable}.
   */
  @Override
  public Printable getPrintable(int index)
  {
    checkPageIndex(index);
    return this;
  }

  @Override
  public int print(Graphics graphics, PageFormat format, int index)
  {
    // Out-of-range indexes return NO_SUCH_PAGE here, unlike the getters, which throw. The
    // Printable contract signals the end of the job this way.
    if (index < 0 || index >= document.pageCount())
    {
      return Printable.NO_SUCH_PAGE;
    }

    final RenderSnapshot snapshot = document.snapshot(index);
    final PageSize page = document.pageSize();
    final AffineTransform fit = fitTransform(page, format);

    // Works on a copy, so the transform and clip never reach the caller's graphics.
    final Graphics2D painter = (Graphics2D) graphics.create();
    try
    {
      painter.transform(fit);
      // The clip is given in pixels because it is set after the fit transform.
      painter.clipRect(0, 0, page.pixelWidth(), page.pixelHeight());
      renderer.render(snapshot, painter);
    }
    finally
    {
      painter.dispose();
    }

    return Printable.PAGE_EXISTS;
  }

  // Implementation

  /**
   * Maps page points onto the printable area, preserving the aspect and centring the result.
   *
   * <p>A page the format can hold unscaled is held unscaled and centred on the full paper.
   * Anything larger is scaled into the imageable area.
   *
   * @param page the page size
   * @param format the printer's page format
   * @return the transform onto the printable area
   */
  static AffineTransform fitTransform(PageSize page, PageFormat format)
  {
    final double pageWidth = page.pointWidth();
    final double pageHeight = page.pointHeight();
    final double formatWidth = format.getWidth();
    final double formatHeight = format.getHeight();

    final double scale;
    final double dx;
    final double dy;

    // The tolerance absorbs rounding. A 595.3-point page still fits a 595-point format unscaled.
    if (pageWidth <= formatWidth + FIT_TOLERANCE && pageHeight <= formatHeight + FIT_TOLERANCE)
    {
      scale = 1;
      // Centred on the whole paper, so the page may extend past the imageable margins.
      dx = (formatWidth - pageWidth) / 2;
      dy = (formatHeight - pageHeight) / 2;
    }
    else
    {
      final double left = format.getImageableX();
      final double top = format.getImageableY();
      final double width = format.getImageableWidth();
      final double height = format.getImageableHeight();

      // The smaller ratio wins, so the aspect is kept. Example: 842 points into a 720-point-high
      // area gives about 0.855.
      scale = Math.min(width / pageWidth, height / pageHeight);
      dx = left + (width - pageWidth * scale) / 2;
      dy = top + (height - pageHeight * scale) / 2;
    }

    /*
     * A snapshot speaks in raster pixels, a page speaks in points.
     */
    final AffineTransform transform = AffineTransform.getTranslateInstance(dx, dy);
    // The translate is applied after the scale, so pixel p maps to dx + p * scale * 0.75. At scale
    // 1, 96 pixels become 72 points.
    transform.scale(scale * PRINT_SCALE, scale * PRINT_SCALE);
    
    return transform;
  }

  /**
   * Rejects an index outside the document.
   *
   * @param index the requested index
   */
  private void checkPageIndex(int index)
  {
    final int pages = document.pageCount();
    if (index < 0 || index >= pages)
    {
      throw new IndexOutOfBoundsException("page " + index + " of " + pages);
    }
  }
}
