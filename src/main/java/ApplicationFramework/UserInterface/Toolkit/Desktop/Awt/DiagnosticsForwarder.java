package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;

import java.util.Objects;

/**
 * Forwards diagnostic events to a replaceable delegate sink; events are dropped while no
 * delegate is bound. The delegate is published through a volatile field, so reports take no lock.
 */
final class DiagnosticsForwarder implements DiagnosticSink {

    /** The shared forwarder. */
    static final DiagnosticsForwarder instance = new DiagnosticsForwarder();

    private volatile DiagnosticSink delegate;

    /** Binds the sink that events should reach. */
    void setDelegate(DiagnosticSink sink) {
        delegate = Objects.requireNonNull(sink, "diagnostics");
    }

    /**
     * Returns the current delegate, or the default sink while none is bound.
     */
    DiagnosticSink getDelegate() {
        // Read once, so the null check and the result see the same sink.
        DiagnosticSink current = delegate;
        return current == null ? DiagnosticSink.defaultSink() : current;
    }

    /** Forwards one event, deliberately swallowing diagnostic sink failures. */
    @Override
    public void report(DiagnosticEvent event) {
        DiagnosticSink current = delegate;
        // While unbound, events are dropped; they do not reach the default sink that getDelegate
        // returns.
        if (current == null) {
            return;
        }
        try {
            current.report(event);
        } catch (Throwable ignored) {
            // A failing sink must not disturb the reporting code.
        }
    }
}
