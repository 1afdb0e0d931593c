/*
 * Runnable that hands a stored value and error to a completion handler, but only while the host
 * window's lifecycle reports open. If the handler throws, the failure is logged as an
 * UPDATE_FAILED diagnostic when diagnostics are enabled. The failure then goes to the window's
 * uncaught-error reporting and is not rethrown from run.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticType;
import java.util.Objects;
import java.util.function.BiConsumer;

final class CompletionRunner<Result> implements Runnable {

    final ContentHost host;

    private final BiConsumer<? super Result, ? super Throwable> handler;

    private final Result value;

    private final Throwable error;

    CompletionRunner(ContentHost host, BiConsumer handler, Object value, Throwable error) {
        this.host = Objects.requireNonNull(host);
        this.handler = handler;
        this.value = (Result) value;
        this.error = error;
    }

    @Override
    public void run() {
        // When the window is no longer open, the handler is never called and the stored value and
        // error are dropped.
        if (!this.host.window.lifecycle().isOpen()) {
            return;
        }
        try {
            this.handler.accept(this.value, this.error);
        } catch (Throwable t) {
            if (this.host.window.diagnosticsEnabled) {
                long revision = this.host.window.currentRevision();
                String source = this.host.window.applicationId.canonicalForm();
                String message = "completion handler failed: " + Host.describeError(t);
                this.host.window.logDiagnostic(revision, DiagnosticType.UPDATE_FAILED, source, message, 0L);
            }
            // This runs whether or not diagnostics are enabled, so every handler failure is
            // reported once.
            this.host.window.reportUncaught(t);
        }
    }
}
