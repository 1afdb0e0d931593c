/*
 * Prints a PDF document through an AWT print job without blocking the caller. printAsync checks
 * the arguments, starts a daemon thread running a PrintTask, and returns a stage that the task
 * settles with the result of printNow. printNow takes a fresh job from the injected factory and
 * hands it the document's page size and page count with the print request. Only when the job
 * accepts does it print a PrintableDocument built with the job's page format.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;
import ApplicationFramework.UserInterface.Toolkit.Desktop.PrintOutcome;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/**
 * Desktop print boundary that runs each print job on its own daemon thread.
 */
final class AwtPrintJobs {

    static final String PRINT_THREAD_NAME = "Toolkit printing";

    /**
     * Shared instance wired to the PrintJobImpl factory.
     */
    static final AwtPrintJobs DEFAULT = new AwtPrintJobs(PrintJobImpl.FACTORY);

    private final PrintJobFactory jobs;

    AwtPrintJobs(PrintJobFactory jobs) {
        this.jobs = Objects.requireNonNull(jobs, "jobs");
    }

    CompletionStage<PrintOutcome> printAsync(Window owner, PdfDocument document, String jobName) {
        PdfDocument checked = Objects.requireNonNull(document, "document");
        String title = Objects.requireNonNull(jobName, "jobName");
        CompletableFuture<PrintOutcome> future = new CompletableFuture<>();
        PrintTask task = new PrintTask(this, owner, checked, title, future);
        Thread thread = new Thread(task, PRINT_THREAD_NAME);
        // As a daemon, the print thread does not keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
        // Callers get a minimal stage, which cannot complete the underlying future, so only the
        // print thread settles it.
        return future.minimalCompletionStage();
    }

    PrintOutcome printNow(Window owner, PdfDocument document, String jobName)
            throws PrinterException {
        PrintJob job = jobs.create();
        // A false answer from the job ends the call with CANCELLED before any page format is read
        // or any page printed.
        if (!job.handlePrintRequest(owner, jobName, document.getPageSize(), document.getPageCount())) {
            return PrintOutcome.CANCELLED;
        }
        PageFormat pageFormat = job.getPageFormat();
        job.print(new PrintableDocument(document, pageFormat));
        return PrintOutcome.PRINTED;
    }
}
