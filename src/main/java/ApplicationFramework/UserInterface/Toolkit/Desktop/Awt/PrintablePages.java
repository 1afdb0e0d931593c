package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * A stand-in document of a known page count, shown to the print dialog so it offers the right page
 * range; its pages draw nothing.
 */
final class PrintablePages implements Pageable, Printable {
  private final int pageCount;
  private final PageFormat pageFormat;

  PrintablePages(int pageCount, PageFormat pageFormat) {
    this.pageCount = pageCount;
    this.pageFormat = pageFormat;
  }

  @Override
  public int getNumberOfPages() {
    return pageCount;
  }

  @Override
  public PageFormat getPageFormat(int pageIndex) {
    checkIndex(pageIndex);
    return pageFormat;
  }

  @Override
  public Printable getPrintable(int pageIndex) {
    checkIndex(pageIndex);
    return this;
  }

  @Override
  public int print(Graphics graphics, PageFormat format, int pageIndex) {
    return pageIndex < pageCount ? PAGE_EXISTS : NO_SUCH_PAGE;
  }

  private void checkIndex(int pageIndex) {
    if (pageIndex < 0 || pageIndex >= pageCount) {
      throw new IndexOutOfBoundsException("page " + pageIndex + " of " + pageCount);
    }
  }
}
