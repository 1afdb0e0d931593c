/*
 * Drives a JDK PrinterJob through a native print dialog and then printing, sharing one attribute
 * set across the steps. handlePrintRequest must run first: it fills the set with the job name,
 * dialog owner, media and orientation, then shows the dialog, which may add the user's choices.
 * getPageFormat and print then reuse the same set.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogOwner;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

final class PrintJobImpl implements PrintJob {
  /**
   * Shared factory; each create call wraps a fresh PrinterJob.
   */
  static final PrintJobFactory FACTORY = new PrinterJobFactory();

  private final PrinterJob printerJob;
  /**
   * add replaces any earlier attribute of the same category, so a repeated request overwrites the
   * name, media and orientation.
   */
  private final PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();

  /**
   * Wraps one JDK print job.
   *
   * @param printerJob platform job controlled by this wrapper
   */
  PrintJobImpl(PrinterJob printerJob) {
    this.printerJob = printerJob;
  }

  @Override
  public boolean handlePrintRequest(Window parent, String name, PageSize pageSize, int total) {
    printerJob.setJobName(name);
    // A placeholder page format; print() installs the real pageable.
    PageFormat placeholder = new PageFormat();
    var pageable = new PrintablePages(total, placeholder);
    printerJob.setPageable(pageable);
    JobName jobName = new JobName(name, null);
    attributes.add(jobName);
    attributes.add(DialogTypeSelection.NATIVE);
    if (parent != null) {
      DialogOwner owner = new DialogOwner(parent);
      attributes.add(owner);
    }
    // PageSize is in 1/72-inch points; the media lookup takes inches.
    var width = pageSize.width();
    var height = pageSize.height();
    // Example: 792 by 612 points gives findMedia(8.5, 11), the closest standard size, and
    // landscape orientation. When findMedia returns null, no media attribute is added.
    MediaSizeName mediaName =
        MediaSize.findMedia(
            (float) (Math.min(width, height) / 72.0),
            (float) (Math.max(width, height) / 72.0),
            MediaSize.INCH);
    if (mediaName != null) attributes.add(mediaName);
    // Landscape when the page is wider than tall.
    var orientation =
        width > height
            ? OrientationRequested.LANDSCAPE
            : OrientationRequested.PORTRAIT;
    attributes.add(orientation);
    // Returns false when the user cancels the dialog.
    return printerJob.printDialog(attributes);
  }

  @Override
  public PageFormat getPageFormat() {
    return printerJob.getPageFormat(attributes);
  }

  @Override
  public void print(Pageable pageable) throws PrinterException {
    printerJob.setPageable(pageable);
    printerJob.print(attributes);
  }
}
