package ApplicationFramework.UserInterface.Toolkit.Core.Diagnostics;

/**
 * Holds the shared no-op diagnostic sink.
 */
public final class DiagnosticSinks
{
    /**
     * One shared instance, reached from outside through DiagnosticSink.defaultSink.
     */
    static final DiagnosticSink NO_OP_SINK = new NoOpDiagnostics();

    private DiagnosticSinks()
    {
    }
}
