package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;

/** One print job: the print dialog, the chosen page format, and the printing. */
interface PrintJob {
  /** Shows the print dialog; false when the user cancels. */
  boolean handlePrintRequest(Window parent, String name, PageSize pageSize, int total);

  PageFormat getPageFormat();

  void print(Pageable pageable) throws PrinterException;
}
