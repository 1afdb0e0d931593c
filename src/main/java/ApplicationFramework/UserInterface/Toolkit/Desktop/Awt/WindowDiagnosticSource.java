package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Controls.WindowContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticEvent;
import ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics.DiagnosticSink;

import java.util.Objects;

/** The diagnostic sink of one window's frame timing; it forwards to the application's sink. */
final class WindowDiagnosticSource implements DiagnosticSink {
    private final DiagnosticSink destination;

    WindowDiagnosticSource(final WindowContent windowContent, final DiagnosticSink destination) {
        Objects.requireNonNull(windowContent, "windowContent");
        this.destination = Objects.requireNonNull(destination, "destination");
    }

    @Override
    public void report(final DiagnosticEvent event) {
        destination.report(event);
    }

    @Override
    public boolean isEnabled() {
        return destination.isEnabled();
    }
}
