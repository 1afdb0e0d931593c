/*
 * Sink whose report discards every event; DiagnosticSinks holds a shared instance.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

public final class NoOpDiagnostics implements DiagnosticSink
{
    NoOpDiagnostics()
    {
    }

    @Override
    public void report(DiagnosticEvent event)
    {
    }
}
