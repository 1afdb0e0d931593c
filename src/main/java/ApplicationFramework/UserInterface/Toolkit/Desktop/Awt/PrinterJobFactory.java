/*
 * Creates a PrintJobImpl around a new platform PrinterJob on every call to create.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import java.awt.print.PrinterJob;

final class PrinterJobFactory implements PrintJobFactory {
  @Override
  public PrintJob create() {
    PrinterJob job = PrinterJob.getPrinterJob();
    return new PrintJobImpl(job);
  }
}
