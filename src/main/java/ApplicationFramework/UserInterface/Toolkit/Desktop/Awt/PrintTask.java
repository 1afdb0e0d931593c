/*
 * The body of the print thread started by AwtPrintJobs.printAsync. It calls printNow with the
 * captured owner, document and job name, then completes the shared future with the outcome or with
 * whatever was thrown.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PrintOutcome;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;

final class PrintTask implements Runnable {

    private final AwtPrintJobs printer;

    private final Window window;

    private final PdfDocument document;

    private final String jobName;

    private final CompletableFuture<PrintOutcome> future;

    PrintTask(AwtPrintJobs printer, Window window, PdfDocument document, String jobName,
            CompletableFuture<PrintOutcome> future) {
        this.printer = printer;
        this.window = window;
        this.document = document;
        this.jobName = jobName;
        this.future = future;
    }

    @Override
    public void run() {
        try {
            PrintOutcome outcome = printer.printNow(window, document, jobName);
            future.complete(outcome);
        } catch (Throwable failure) {
            future.completeExceptionally(failure);
        }
    }
}
